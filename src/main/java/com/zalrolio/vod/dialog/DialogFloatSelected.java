/*
 * Shows a floating window in the top right listing up to 100 selected songs (plyflg 1) or sung
 * songs (plyflg 3), with one tab for each. Data loads on a pool thread and comes back through
 * mHandler, and a result is dropped if the tab changed meanwhile. The window closes itself through
 * a DISMISS_SELECTED message sent to MainActivity.handler ten seconds out. That message is sent
 * again on show, on each refresh, on item focus and after deletes, and any pending one is removed
 * on dismiss. Row buttons act on the song database in selected mode, and toggle collection or
 * re-add with priority in sung mode.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.SelectedFloatBaseAdapter;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已点或已唱功能---列表窗口
 */
public class DialogFloatSelected extends BaseDialog implements View.OnClickListener{
    /**
     * Message codes handled only by mHandler.
     */
    private static final int SEARCH_SELECT_DATA = 200 ;
    private static final int REFRESH_DATA_VIEW = 201 ;

    public static final String TAG="PopupWindowSelected";
    TextView selectTitle;
    /**已点**/
    TextView selectView;
    /**已唱**/
    TextView sungView;
    ListView selectList;
    SelectedFloatBaseAdapter selectedBaseAdapter;

    private List<Kselected> mSelects = new ArrayList<Kselected>();
    private int offset = 0;
    private int show_limit = 100;//固定显示100条数据;

    private DLManager mDLManager;
    /**
     * Static, so the mode is shared by every instance; show resets it to 1.
     */
    public static int plyflg=1;// 1已点;记录当前是查看已点1还是已唱3

    private Context mContext;
    private int kpageNo;

    private View mContentView;
    private View oldItmeView;

    public DialogFloatSelected(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The context must be an Activity, or this cast throws.
        setOwnerActivity((Activity)context);
        mDLManager = DLManager.getInstance();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_float_select);
        setCancelable(true);
        mContentView = findViewById(R.id.dialog_selected);
        initView(mContentView);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.RIGHT|Gravity.TOP);
        // A system-alert window shows above other windows; Android requires the
        // system-alert-window permission for this type.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialogWindow.setWindowAnimations(R.anim.slide_out_right);

        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标

        dialogWindow.setAttributes(lp);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops a pending DISMISS_SELECTED so it cannot fire after the dialog has closed.
                if (MainActivity.handler.hasMessages(MainActivity.DISMISS_SELECTED)) {
                    MainActivity.handler.removeMessages(MainActivity.DISMISS_SELECTED);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View contentView) {
        selectView = (TextView) contentView.findViewById(R.id.selected_select);
        sungView = (TextView) contentView.findViewById(R.id.selected_sung);
        selectView.setOnClickListener(this);
        sungView.setOnClickListener(this);
        ResManager.getInstance().setText(selectView, R.string.select,R.dimen.w_30);
        ResManager.getInstance().setText(sungView, R.string.sung,R.dimen.w_30);

        selectTitle = (TextView)contentView.findViewById(R.id.selected_title);

        selectList = (ListView) contentView.findViewById(R.id.selected_list);
        // The adapter gets its initial mode from plyflg at construction; refreshDataView updates
        // it later.
        selectedBaseAdapter = new SelectedFloatBaseAdapter(mSelects, mContext , plyflg ==1);
        selectedBaseAdapter.setOnHolderClickListener(onHolderClickListener);
        selectList.setAdapter(selectedBaseAdapter);
        selectList.setItemsCanFocus(true);
    }

    public void show(View view, boolean isVideoFull) {
        // The selected tab gets focus and plyflg is reset before showing, so each opening starts
        // on the selected list.
        selectView.requestFocus();
        plyflg= 1;
        super.show();
        // Must follow super.show(), because notifyChangeData and the handler check isShowing and
        // would otherwise skip the timer and the load.
        notifyChangeData();
        HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10 * 1000);
    }

    public void notifyChangeData(){
        if (isShowing()) {
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10 * 1000);
        }
        if(plyflg == 1){
            selectTitle.setText(mContext.getString(R.string.select));
        }else{
            selectTitle.setText(mContext.getString(R.string.sung));
        }
        // The query is deferred to mHandler, which checks isShowing again when the message runs.
        mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the dialog, where
     * posted results are applied.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case SEARCH_SELECT_DATA:
                    if(isShowing()){
                        // The mode is captured before going to the pool thread, so the result can
                        // be checked against the current tab.
                        final int flag = plyflg;
                        ThreadFactory.getNormalPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                final List<Kselected> result = SelectedDao.getInstance().getAllSelected(show_limit, 0, flag);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A stale result is dropped. Clicking selected and then
                                        // sung quickly yields a flag 1 result while plyflg is 3,
                                        // and that result is discarded.
                                        if (flag == plyflg) {
                                            mSelects = result;
                                            refreshDataView();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                case REFRESH_DATA_VIEW:
                    refreshDataView();
                    break;
                default:
                    break;
            }
        }
    };


    private void refreshDataView(){
        selectedBaseAdapter.setData(mSelects, plyflg == 1);
        selectedBaseAdapter.notifyDataSetChanged();
    }

    private List<Kselected> querySelectedSongData(int currPage) {
        // Offset is page times 100: page 1 reads from row 100.
        return SelectedDao.getInstance().getAllSelected(show_limit, show_limit * currPage,plyflg);
    }

    /**
     * 查询离线数据
     */
    private List<Kselected> queryDownloadData(int currPage){
        return mDLManager.getAllDownload(show_limit, show_limit * currPage, DLManager.ALL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_select) {
            plyflg = 1;
            notifyChangeData();
        }else if(v.getId()==R.id.selected_sung){
            plyflg = 3;
            notifyChangeData();
        }
    }


    /**按钮的点击回调接口**/
    public SelectedFloatBaseAdapter.OnHolderClickListener onHolderClickListener = new SelectedFloatBaseAdapter.OnHolderClickListener() {

        @Override
        public void onDelClick(Kselected kselected) {
            // In selected mode the button deletes the entry, and MainActivity is asked to recount.
            if(plyflg ==1){
                SelectedDao.getInstance().deleteByIdSelected(kselected.getXH());
                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
            }else if (CollectSongDao.getInstance(mContext).isCollectSong(MyApplication.userNo, kselected.getSONGBM())) {
                CollectSongDao.getInstance(mContext).deleteCollectSong(MyApplication.userNo, kselected.getSONGBM());
                LogUtil.Toast(mContext, mContext.getString(R.string.CancelCollect));
            } else {
                if (CollectSongDao.getInstance(mContext).exceedThousand()) {
                    LogUtil.Toast(mContext,mContext.getResources().getString(R.string.TheNumberOfMoreThanCollections));
                    // Returning here skips the timer reset at the end of the method.
                    return;
                }
                // The song code is looked up to get a full Ksong; when none is found, a
                // no-resource toast is shown instead of collecting.
                Ksong ksong = KsongDao.getInstance().getSongBySONGNO(kselected.getSONGBM());
                if (ksong != null) {
                    KtvAddPlay.addCollectSong(mContext, MyApplication.userNo, ksong);
                    LogUtil.Toast(mContext, mContext.getString(R.string.Collected));
                } else {
                    LogUtil.Toast(mContext,mContext.getString(R.string.NoMvResources));
                }
            }
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10 * 1000);
        }

        @Override
        public void onTopClick(Kselected kselect) {
            if(plyflg ==1){//已点置顶
                // Gives the entry an XH one below the current smallest: a minimum of 5 gives 4, so
                // it comes before every other entry when ordered by XH.
                SelectedDao.getInstance().updateXH(SelectedDao.getInstance().getMinXH() - 1, kselect.getXH());
                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
            }else{
                // In sung mode the song is added back to the queue with priority.
                KtvAddPlay.selectReplayAdd(mContext, kselect, KtvAddPlay.SONG_PRIORITY);
            }
        }

        @Override
        public void onFocus() {
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10 * 1000);//十秒消失
        }
    };

}
