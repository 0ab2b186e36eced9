/*
 * Shows a dialog for managing the local song library. Songs come from KsongDao seven rows at a
 * time and can be filtered by the typed song name or spelling. The user can check songs and then
 * delete them or add them to public playback, start a song-library upgrade or database scan, or
 * open the public list. Every query goes through MyGetSongTask: a background thread fills mSongs
 * and the page count from the shared mQuery, then the UI thread updates the page label and the
 * adapter. Bulk delete and add are sent as mHandler messages, run on a pool thread, and then post
 * a re-query; paging is ignored while the loading dialog shows.
 */
package com.zalrolio.vod.dialog.dbManage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.ManageSongAdapter;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.dialog.Dialog_loading;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popUpgrade.SongSingerTxtUpgrade;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.Hanzi2PinYin4j;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.entity.WSY_Result;
import com.sc.tv.vod.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;

public class Dialog_managerSong extends BaseDialog implements View.OnClickListener
{
	private Activity mContext;
	private Activity mActivity;
	private EditText manage_songEditText;
	private ProgressBar progressbar;
	/** 多选 */
	private CheckBox cb_cart;
	private ManageSongAdapter songBaseAdapter;

	private View mView;
	private Dialog_loading mLoadingDialog;
	private SongSingerTxtUpgrade mSongSingerUpgrade;
	/** page_pageNum--当前显示的页码 ，checkedCount--选择上的个数 */
	private TextView page_pageNum;
	private int checkedCount = 0;

	/** kpageNo--总页数 */
	private int kpageNo;
	/**
	 * Holds only the current page of songs and is replaced by each query. Check marks live on
	 * these Ksong objects, so changing page drops them.
	 */
	private List<Ksong> mSongs = new ArrayList<Ksong>();

	/**
	 * Number of songs on the current page, set by initPage; getNumberAndSetAllChecked compares the
	 * checked count against it.
	 */
	private int num;
	/**
	 * Rows per page; it sizes both mQuery and the page arithmetic.
	 */
	private int show_limit = 7;
	private int pageIndex = 0;

	private static final int DELETE_ALL = 1;
	private static final int DATA_CHANGED = 2;
	private static final int ADD_TO_PUBLIC = 3;
	private static final int SHOW_TOAST = 4;
	public static final int DISMISS_LOADING = 0;
	public static final int CHECK_YES = 1;
	public static final int CHECK_NO = 2;

	/**
	 * Query state shared by the text watcher, the paging buttons and the background task;
	 * startIndex is the row offset of the current page.
	 */
	private SongQuery mQuery = new SongQuery(show_limit);

	public Dialog_managerSong(Activity context){
		super(context, R.style.CustomDialog);
		mContext = context;
		mActivity = context;
	}

	/**
	 * Empties the search box and resets the query and the checked count, but leaves pageIndex
	 * unchanged.
	 */
	private void clearValue(){
		if(manage_songEditText != null){
			ResManager.setTextStrNotAddCache(manage_songEditText, "");
		}
		mQuery.reset();
		mQuery.cloud = 0;
		checkedCount = 0;
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_manage_song);

		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Moves the dialog window 15 pixels up from its default vertical position.
		params.y = -15;
		window.setAttributes(params);

		initView();
		// The first query starts before mSongSingerUpgrade exists; the query does not use it, and
		// only the update button and the listener do.
		QuerySongData();

		mSongSingerUpgrade = new SongSingerTxtUpgrade(mContext);
		mSongSingerUpgrade
				.setOnUpgradeListener(onUpgradeListener);
	}

	private void initView(){
		page_pageNum = (TextView)findViewById(R.id.manage_songPage_tv);
		findViewById(R.id.manage_song_previousPage).setOnClickListener(this);
		findViewById(R.id.manage_song_nextPage).setOnClickListener(this);
		mQuery.cloud = 0;
		findViewById(R.id.manage_delete).setOnClickListener(this);
		findViewById(R.id.manage_songUpdate).setOnClickListener(this);
		findViewById(R.id.manage_scanDB).setOnClickListener(this);
		findViewById(R.id.manage_public).setOnClickListener(this);
		findViewById(R.id.manage_addPublic).setOnClickListener(this);
		manage_songEditText = (EditText)findViewById(R.id.manage_songEditText);
		manage_songEditText.addTextChangedListener(mTextWatcher);
		manage_songEditText.setHint(mContext
				.getString(R.string.hintSongNameOrSpell));

		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		cb_cart = (CheckBox)findViewById(R.id.cb_cart);
		cb_cart.setOnClickListener(this);

		// 歌曲表
		RelativeLayout page_body = (RelativeLayout)findViewById(R.id.page_body);
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.include_manage_song_item, null);

		page_body.addView(mView);
		// The adapter draws rows into page_body and reports check toggles back through myListener.
		songBaseAdapter = new ManageSongAdapter(mContext, page_body);
		songBaseAdapter.setonMyDialogListener(myListener);
	}

	/**
	 * 获取格式化的时间
	 * 
	 * @param versionStr 以秒为单位的歌曲版本时间戳
	 * @return 格式化为yyyyMMddHH的值，解析失败则返回原值
	 */
	private String getSongVersion(String versionStr){
		// Starts as the raw string, so a value that does not parse as a long is returned
		// unchanged.
		String version = versionStr;
		try{
			// Turns seconds into milliseconds before formatting; for example, 1 second becomes
			// 1000 ms.
			version = DateUtil.getTimeByFomat(Long.parseLong(version) * 1000, "yyyyMMddHH");
		} catch (Exception e){
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		LogUtil.e("Dialog_managerSong onKeyDown = " + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	//查询本地数据库歌曲信息
	private void QuerySongData(){
		new MyGetSongTask().execute();
	}

	class MyGetSongTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params){

			// Local songs only. This is set again here because the upload path and clearValue also
			// write to cloud.
			mQuery.cloud = 0;
			mSongs = KsongDao.getInstance().querySong(mQuery);

			// Runs on the worker thread, so both the list query and the count query stay off the
			// UI thread.
			initPage();
			return null;
		}

		@Override
		protected void onPostExecute(Object result){
			// Example: with pageIndex 1 and 3 total pages, the label reads "2/3".
			ResManager.setTextStrNotAddCache(page_pageNum, (pageIndex + 1) + "/" + kpageNo);
			dataChanged();
			ViewUtil.isGONE(progressbar, 1);
		}
	}

	private void initPage(){
		//当前页条数
		num = mSongs.size();
		//查询的列表分页数
		int page;
		// This local page value only feeds the log line below; kpageNo is what paging uses.
		if(num < show_limit){
			page = 1;
		} else{
			if(num % show_limit == 0){
				page = num / show_limit;
			} else{
				page = (num / show_limit) + 1;
			}
		}
		//总页数
		int ksum = KsongDao.getInstance().getKsongNum(mQuery);

		// Fewer rows than one page, including zero, still counts as one page, so the label never
		// shows "1/0".
		if(ksum < show_limit){
			kpageNo = 1;
		} else{
			// Rounds up. For example, 15 songs at 7 per page gives 15/7 = 2 with remainder 1, so 3
			// pages; 14 songs gives exactly 2.
			if(ksum % show_limit == 0){
				kpageNo = ksum / show_limit;
			} else{
				kpageNo = (ksum / show_limit) + 1;
			}
		}
		LogUtil.i("num:" + num);
		LogUtil.i("ksum:" + ksum);
		LogUtil.i("查询多少页page:" + page);
	}

	/**数据更新 */
	public void dataChanged(){
		// Dismisses the loading dialog one second after the adapter is refreshed, which ends the
		// spinner that delete and add started.
		songBaseAdapter.updateSongData(mSongs);
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				dismissLoading();
			}
		}, 1000);
	}

	/**
	 * Created with the no-argument constructor, so messages run on the thread that built the
	 * dialog; the worker threads hand UI work back through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case DISMISS_LOADING:
					dismissLoading();
					break;
				case DELETE_ALL:
					showLoading("正在删除…");
					ThreadFactory.getNormalPool().execute(
							new Runnable(){

								@Override
								public void run(){
									KsongDao dao = KsongDao.getInstance();
									// Stops at the first checked song that is currently playing.
									// Songs checked before it have already been removed and those
									// after it are left alone. The refresh posted below still
									// runs, so the list is re-queried.
									for (int i = 0; i < mSongs.size(); i++){
										Ksong ksong = mSongs.get(i);
										// Skips entries whose code is null or the literal text
										// "null".
										if(ksong.isChecked()
												&& ksong.getSONGBM() != null
												&& !ksong.getSONGBM().equals("null")){

											Kselected playingSong = SelectedDao
													.getInstance()
													.getSelectedPlayingSong();
											// Checks the playing song again for each checked
											// entry, because the deletions before it may change
											// the selection table.
											if(playingSong != null
													&& playingSong.getSONGBM()
															.equals(ksong.getSONGBM())){
												mHandler.postDelayed(
														new Runnable(){

															@Override
															public void run(){
																LogUtil.Toast(
																		mContext,
																		"歌曲正在播放，不能删除！");
																dismissLoading();
															}
														}, 1000);
												break;
											}

											// The file path is looked up before the database rows
											// change, so the same path can be passed to
											// updateSongCLOUD and then used to delete the file.
											String path = KtvAddPlay.songPathExists(ksong);

											// User-added songs lose their row entirely; other
											// songs keep their row and are updated through
											// updateSongCLOUD with the found path.
											if(dao.isUserSong(ksong.getSONGBM())){
												dao.deleteManagerSong(ksong
														.getSONGBM());
											} else{
												dao.updateSongCLOUD(
														ksong.getSONGBM(), 1, 0,
														path);
											}
											if(path != null){
												FileUtil.deleteSongFile(path);
											}
											// Removes the song code from the public list, the
											// selected queue and the download manager, so it
											// leaves no references behind.
											PublicSongDao
													.getInstance()
													.deletePublicSongBySongbm(
															ksong.getSONGBM());
											SelectedDao
													.getInstance()
													.deleteSelectedBySongBM(
															ksong.getSONGBM());
											DLManager.getInstance()
													.deleteBySongbm(ksong.getSONGBM());

										}
									}
									mHandler.post(new Runnable(){
										@Override
										public void run(){
											checkedCount = 0;
											cb_cart.setChecked(false);
											QuerySongData();
											// Asks MainActivity to recount its selected songs,
											// since rows may have left the selected table.
											HandlerUtil.sendEmptyMessageDelayed(
													MainActivity.handler, MainActivity.QUERY_SELECT_SONG_COUNT, 0);
										}
									});
								}
							});
					break;
				case DATA_CHANGED:
					// Turns select-all back on after the select-all worker, which disabled it, has
					// finished.
					cb_cart.setEnabled(true);
					dataChanged();
					break;
				case ADD_TO_PUBLIC:
					showLoading("正在添加…");
					ThreadFactory.getNormalPool().execute(
							new Runnable(){

								@Override
								public void run(){
									for (int i = 0; i < mSongs.size(); i++){
										Ksong ksong = mSongs.get(i);
										if(ksong.isChecked()
												&& ksong.getSONGBM() != null
												&& !ksong.getSONGBM().equals("null")){

											// Once the public list reports too many entries, a
											// toast is shown and the rest of the checked songs are
											// not processed.
											if(PublicSongDao.getInstance()
													.exceedThousand()){
												mHandler.sendMessage(mHandler
														.obtainMessage(
																SHOW_TOAST,
																mContext.getResources()
																		.getString(
																				R.string.TheNumberOfMoreThanPublic)));
												break;
											}

											// Songs already on the public list are skipped
											// silently.
											if(!PublicSongDao.getInstance()
													.isPublicSongExist(
															ksong.getSONGBM())){
												String path = KtvAddPlay.songPathExists(ksong);
												// A song with no local file cannot be played
												// publicly, so a toast is shown and the loop moves
												// to the next song.
												if(path == null){
													mHandler.sendMessage(mHandler
															.obtainMessage(
																	SHOW_TOAST,
																	mContext.getResources()
																			.getString(
																					R.string.NoMvResources)));
												} else{
													// setPublicSong takes the song as a
													// Kselected, played from the path found.
													Kselected selected = new Kselected();
													selected.setSONGBM(ksong.getSONGBM());
													selected.setSONGNAME(ksong.getSONGNAME());
													selected.setSINGER(ksong.getSINGER());
													selected.setSONGTYPE(ksong.getSONGTYPE());
													selected.setLANG(ksong.getLANG());
													selected.setMUSICTRACK(ksong.getMUSICTRACK());
													selected.setFILENAME(ksong.getFILENAME());
													selected.setVOLUME(ksong.getVOLUME());
													selected.setSPELL(ksong.getSPELL());
													selected.setZS(ksong.getZS());
													selected.setPATH(path);
													selected.setDANCETYPE(ksong.getDanceType());
													KtvAddPlay.setPublicSong(
															mContext, selected);
												}
											}

										}
									}
									mHandler.post(new Runnable(){
										@Override
										public void run(){
											checkedCount = 0;
											cb_cart.setChecked(false);
											QuerySongData();
										}
									});
								}
							});
					break;
				case SHOW_TOAST:
					String str = (String)msg.obj;
					LogUtil.Toast(mContext, str);
					break;
			}
		}
	};

	/**  更新监听 */
	private SongSingerTxtUpgrade.OnUpgradeListener onUpgradeListener = new SongSingerTxtUpgrade.OnUpgradeListener(){
		public void onUpdate(final WSY_Result result){
			// The static flag set by SongSingerTxtUpgrade decides whether to offer the download or
			// to report that there is no new version.
			if(SongSingerTxtUpgrade.isSongDbUpgrade){
				Dialog_confirmation dialog = new Dialog_confirmation(
						mContext, R.style.Dialog);
				dialog.setMessage(mContext.getString(R.string.songUpgradeMsg,
						getSongVersion(result.getVersion())));
				dialog.setPositiveButton(mContext.getString(R.string.confirm),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,
									int which){
								dialog.dismiss();
								// Closes both the confirmation and this manager before the
								// download begins.
								Dialog_managerSong.this.dismiss();
								mSongSingerUpgrade.startDownload(result);
							}
						});
				dialog.setNegativeButton(mContext.getString(R.string.cancel),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,
									int which){
								dialog.dismiss();
							}
						});
				dialog.show();
			} else{
				LogUtil.Toast(mContext,
						mContext.getString(R.string.no_new_version));
			}
		}
	};

	/** 歌曲名或拼音输入Text监听器 */
	private TextWatcher mTextWatcher = new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before,
				int count){

			// Clearing the text also clears the singer filter, which this watcher never sets.
			if(TextUtils.isEmpty(s)){
				mQuery.spell = "";
				mQuery.songName = "";
				mQuery.singer = "";
			} else if(Hanzi2PinYin4j.isAllHanZhi(s.toString())){
				mQuery.songName = s.toString();
				mQuery.spell = "";
			} else{
				mQuery.spell = s.toString().toUpperCase();
				mQuery.songName = "";
			}
			// Every edit goes back to the first page and starts a new query.
			pageIndex = 0;
			mQuery.startIndex = 0;
			QuerySongData();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after){
		}

		public void afterTextChanged(Editable s){
		}
	};

	/** 监听 */
	ManageSongAdapter.onMyListener myListener = new ManageSongAdapter.onMyListener(){
		@Override
		public void refreshData(int type, int position){
			switch (type) {
				case CHECK_YES:
					mSongs.get(position).setChecked(true);
					break;
				case CHECK_NO:
					mSongs.get(position).setChecked(false);
					break;
				default:
					break;
			}
			getNumberAndSetAllChecked();
		}
	};

	/**
	 * 得到当前歌曲状态数目
	 * 1.选中歌曲数目
	 * 2.是否全选
	 * 3.是否全反选
	 */
	private void getNumberAndSetAllChecked(){
		checkedCount = 0;
		for (int i = 0; i < mSongs.size(); i++){
			if(mSongs.get(i).isChecked()){
				checkedCount++;
			}
		}
		// Ticks select-all only when every row on the page is checked; an empty page counts as all
		// checked because both counts are 0.
		if(checkedCount == num){
			// Only calls setChecked when the state differs, which avoids redundant state changes
			// on the checkbox.
			if(!cb_cart.isChecked()){
				cb_cart.setChecked(true);
			}
		} else{
			if(cb_cart.isChecked()){
				cb_cart.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v){
		if(v.getId() == R.id.manage_song_previousPage){
			// Page changes are ignored while delete or add is running, because those workers loop
			// over mSongs.
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
				return;
			}
			// Stops at the first page; for example, stepping back from pageIndex 2 gives
			// startIndex 1 × 7 = 7.
			if((pageIndex - 1) >= 0){
				pageIndex--;
				LogUtil.i("上一页:" + pageIndex);
				mQuery.startIndex = pageIndex * show_limit;
				QuerySongData();
				cb_cart.setChecked(false);
				checkedCount = 0;
			}
		} else if(v.getId() == R.id.manage_song_nextPage){
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
				return;
			}
			// Stops at the last page, since pageIndex runs from 0 to kpageNo − 1.
			if((pageIndex + 1) < kpageNo){
				pageIndex++;
				LogUtil.i("下一页:" + pageIndex);
				mQuery.startIndex = pageIndex * show_limit;
				QuerySongData();
				cb_cart.setChecked(false);
				checkedCount = 0;
			}
		} else if(v.getId() == R.id.manage_public){
			dismiss();
			DialogPublic dialogPublic = new DialogPublic(mContext);
			dialogPublic.show();
		}
		// 更新歌库
		else if(v.getId() == R.id.manage_songUpdate){
			mSongSingerUpgrade.startUpgrade();
		}
		// 扫描歌库
		else if(v.getId() == R.id.manage_scanDB){
			// Closes this dialog before asking to confirm the scan, so the scan runs with the
			// manager gone.
			dismiss();
			Dialog_confirmation dialog = new Dialog_confirmation(
					mContext, R.style.Dialog);
			dialog.setTitle(MyApplication.getInstance().getString(
					R.string.warmPrompt));
			dialog.setMessage(MyApplication.getInstance().getString(
					R.string.scanSongDatabase));
			dialog.setPositiveButton(null,
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which){
							dialog.dismiss();
							new KtvVodDbScan(
									mContext, true)
											.startScan(R.string.scansong_to);
						}
					});
			dialog.setNegativeButton(null,
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which){
							dialog.dismiss();
						}
					});
			dialog.show();

		}
		// 全选
		else if(v.getId() == cb_cart.getId()){
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
				return;
			}
			// Stays disabled until the DATA_CHANGED message re-enables it, which prevents a second
			// toggle while the worker is still marking rows.
			cb_cart.setEnabled(false);
			ThreadFactory.getNormalPool().execute(
					new Runnable(){
						public void run(){
							// The click has already flipped the checkbox, so its new state decides
							// whether every row is checked or cleared.
							if(cb_cart.isChecked()){
								for (int i = 0; i < mSongs.size(); i++){
									mSongs.get(i).setChecked(true);
								}
								checkedCount = mSongs.size();
							} else{
								for (int i = 0; i < mSongs.size(); i++){
									mSongs.get(i).setChecked(false);
								}
								checkedCount = 0;
							}
							mHandler.sendEmptyMessage(DATA_CHANGED);
						}
					});
		}
		//删除
		else if(v.getId() == R.id.manage_delete){
			// checkedCount is kept up to date by the adapter callback and select-all, and it is
			// cleared after paging and after each bulk action.
			if(checkedCount > 0){

				Dialog_confirmation manageConfirmation = new Dialog_confirmation(
						mContext, R.style.Dialog);
				manageConfirmation.setTitle(mContext
						.getString(R.string.warmPrompt));
				manageConfirmation.setMessage(mContext
						.getString(R.string.deleteCheckedSong));
				manageConfirmation.setPositiveButton(
						mContext.getString(R.string.delete),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which){
								mHandler.sendEmptyMessage(DELETE_ALL);
								dialog.dismiss();
							}
						});
				manageConfirmation.setNegativeButton(null,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which){
								dialog.dismiss();
							}
						});
				manageConfirmation.show();
			} else{
				mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST,
						mContext.getResources().getString(
								R.string.PleaseChooseToOperateOnTheData)));
			}
		}
		// 添加公播
		else if(v.getId() == R.id.manage_addPublic){
			if(checkedCount > 0){

				Dialog_confirmation manageConfirmation = new Dialog_confirmation(
						mContext, R.style.Dialog);
				manageConfirmation.setTitle(mContext
						.getString(R.string.warmPrompt));
				manageConfirmation
						.setMessage("是否添加这" + checkedCount + "首歌到公播？");
				manageConfirmation.setPositiveButton(
						mContext.getString(R.string.add),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which){
								mHandler.sendEmptyMessage(ADD_TO_PUBLIC);
								dialog.dismiss();
							}
						});
				manageConfirmation.setNegativeButton(null,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which){
								dialog.dismiss();
							}
						});
				manageConfirmation.show();
			} else{
				mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST,
						mContext.getResources().getString(
								R.string.PleaseChooseToOperateOnTheData)));
			}
		}

	}

	public void show(){
		super.show();
	}

	private void cleanPage(){
		pageIndex = 0;
		// Resets to the first page; pageIndex is 0 here, so the offset is 0 as well.
		mQuery.startIndex = pageIndex;
	}
	//显示进度对话框 
	private void showLoading(String msg){
		// Does nothing if a loading dialog is already showing, so the first message stays visible.
		if(mLoadingDialog == null || !mLoadingDialog.isShowing()){
			mLoadingDialog = new Dialog_loading(mContext, R.style.Dialog);
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
			// Dismisses the dialog after 20 seconds anyway, in case the normal dismissal never
			// arrives.
			HandlerUtil.sendEmptyMessageDelayed(mHandler, DISMISS_LOADING,
					20000);
		}
	}

	private void dismissLoading(){
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}

	private void setKeyboardHidden(boolean isHidden){
		if(isHidden){
			// Sets the soft keyboard's window-level state first; the per-field focus behaviour is
			// set below.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else{
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		try{
			Method setSoftInputShownOnFocus;
			// Looked up by reflection because setShowSoftInputOnFocus exists only from API level
			// 21; on older systems getMethod throws, and the catch below handles it.
			setSoftInputShownOnFocus = EditText.class.getMethod(
					"setShowSoftInputOnFocus", boolean.class);
			setSoftInputShownOnFocus.setAccessible(true);

			if(isHidden){

				setSoftInputShownOnFocus.invoke(manage_songEditText, false);
			} else{
				setSoftInputShownOnFocus.invoke(manage_songEditText, true);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**改变歌曲数量 */
	private void changeSongCount(){
		// Recomputes the page count on the calling thread, which includes the count query; the
		// page list itself is not reloaded.
		initPage();
		ResManager.setTextStrNotAddCache(page_pageNum, (pageIndex + 1) + "/" + kpageNo);
	}
}
