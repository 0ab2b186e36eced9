/*
 * Shows a dialog pinned to the top-right corner that lists either requested or already-sung songs.
 * The two tab labels switch between them by setting the static plyflg to 1 or 3 and the isSelect
 * flag. Every refresh goes through notifyChangeData, which posts SEARCH_SELECT_DATA to mHandler;
 * the handler runs the query on a pool thread, which replaces mSelects and posts REFRESH_DATA_VIEW
 * so the adapter is updated on the handler's thread. Row buttons call back into
 * onHolderClickListener, which edits the selection table or favourites and asks MainActivity to
 * recount. Showing, refreshing while visible, delete clicks and focus changes re-post
 * DISMISS_SELECTED with a 10-second delay.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.SelectedBaseAdapter;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播时弹出的对话框，用于展示已点和已唱的歌曲列表。
 */
public class DialogSelected extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "PopupWindowSelected";
    /**
     * Static, so it is shared by every instance; it is passed as the third argument of
     * SelectedDao.getAllSelected, with 1 for the requested tab and 3 for the sung tab.
     */
    public static int plyflg = 1;

    private static final int SEARCH_SELECT_DATA = 200;
    private static final int REFRESH_DATA_VIEW = 201;

    private Context mContext;
    private List<Kselected> mSelects = new ArrayList<Kselected>();

    private int offset = 0;
    private int kpageNo;
    private ListView selectList;

    private TextView selectTitle;
    private TextView selectView;
    private TextView sungView;

    private View oldItmeView;
    private View mContentView;

    private SelectedBaseAdapter selectedBaseAdapter;

    /**
     * Page size for both queries; the row offset is show_limit times the page number, so page 0
     * reads rows 0 to 99 and page 2 would start at row 200.
     */
    private int show_limit = 100;
    private DLManager mDLManager = DLManager.getInstance();

    /**
     * True on the requested tab. It picks the adapter's display mode and decides what the delete
     * and top buttons of a row do.
     */
    private boolean isSelect = true;

    public DialogSelected(Context context, int theme) {

        super(context, theme);
        mContext = context;
        // The cast requires the context to be an Activity, otherwise construction throws
        // ClassCastException.
        setOwnerActivity((Activity) context);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_select);
        this.setCancelable(true);

        mContentView = findViewById(R.id.dialog_selected);
        initView(mContentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        // Uses a system-alert window type rather than an ordinary application dialog window.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialogWindow.setWindowAnimations(R.anim.slide_out_right);
        // With gravity RIGHT and TOP, x and y are offsets from the top-right corner, so 0 and 0
        // pin the dialog to that corner.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // Showing the dialog, refreshing it and each click or focus change post DISMISS_SELECTED to
        // MainActivity with a 10-second delay. Dismissing cancels any pending one.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MainActivity.handler.hasMessages(MainActivity.DISMISS_SELECTED))
                    MainActivity.handler.removeMessages(MainActivity.DISMISS_SELECTED);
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

        selectTitle = (TextView) contentView.findViewById(R.id.selected_title);
        selectList = (ListView) contentView.findViewById(R.id.selected_list);
        // The adapter starts with the initial empty list; refreshDataView later hands it each
        // newly queried list through setData.
        selectedBaseAdapter = new SelectedBaseAdapter(mSelects, mContext, isSelect);
        selectedBaseAdapter.setOnHolderClickListener(onHolderClickListener);
        selectList.setAdapter(selectedBaseAdapter);
        selectList.setItemsCanFocus(true);
    }

    /**
     * Always resets to the requested tab before showing. notifyChangeData runs after super.show()
     * because the SEARCH_SELECT_DATA case only queries while isShowing() is true.
     */
    public void show(View view, boolean isVideoFull) {
        selectView.requestFocus();
        selectTitle.setText("已点");
        isSelect = true;
        plyflg = 1;
        super.show();
        notifyChangeData();
        HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10 * 1000);
    }

    /**
     * 刷新已点列表。
     */
    public void notifyChangeData() {
        // Re-arms auto-dismiss only while visible, so a refresh of a hidden dialog queues no
        // dismiss message.
        if (isShowing()) {
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10 * 1000);
        }
        // No query runs here; the handler checks visibility again when the message is delivered.
        mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);

    }

    private void refreshDataView() {
        selectedBaseAdapter.setData(mSelects, isSelect);
        selectedBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, which
     * is where refreshDataView and the adapter update run.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_SELECT_DATA:
                    if (isShowing()) {
                        // The database query runs on a pool thread. Its result is stored in
                        // mSelects there and only applied to the adapter after REFRESH_DATA_VIEW
                        // comes back through mHandler.
                        ThreadFactory.getNormalPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                mSelects = querySelectedSongData(0);
                                mHandler.sendEmptyMessage(REFRESH_DATA_VIEW);
                            }
                        });
                    }
                    break;
                case REFRESH_DATA_VIEW:
                    refreshDataView();
                    break;
            }
        }
    };

    /**
     * 查询已点或已唱的歌曲。
     */
    private List<Kselected> querySelectedSongData(int kpageNo) {
        // Example: page 0 with show_limit 100 asks for at most 100 rows from offset 0, filtered by
        // the current plyflg.
        return SelectedDao.getInstance().getAllSelected(show_limit, show_limit * kpageNo, plyflg);
    }

    /**
     * 查询已下载的歌曲。
     */
    private List<Kselected> queryDownloadData(int kpageNo) {
        // Reads downloaded entries with the same paging, using DLManager.ALL as the filter.
        return mDLManager.getAllDownload(show_limit, show_limit * kpageNo, DLManager.ALL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_select) {
            selectTitle.setText("已点");
            isSelect = true;
            plyflg = 1;
            notifyChangeData();
        } else if (v.getId() == R.id.selected_sung) {
            selectTitle.setText("已唱");
            isSelect = false;
            plyflg = 3;
            notifyChangeData();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView passes it to the adapter.
     */
    public SelectedBaseAdapter.OnHolderClickListener onHolderClickListener = new SelectedBaseAdapter.OnHolderClickListener() {

        @Override
        public void onDelClick(Kselected entity) {
            // On the requested list the button deletes the entry and notifies MainActivity with
            // QUERY_SELECT_SONG_COUNT. On the sung list it toggles the song's favourite state instead.
            if (isSelect) {
                SelectedDao.getInstance().deleteByIdSelected(entity.getXH());
                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
            } else {
                if (CollectSongDao.getInstance(mContext).isCollectSong(MyApplication.userNo, entity.getSONGBM())) {
                    CollectSongDao.getInstance(mContext).deleteCollectSong(MyApplication.userNo, entity.getSONGBM());
                    LogUtil.Toast(mContext, "取消收藏");
                } else {
                    // 收藏
                    // 收藏加检测，收藏夹总数不能超过1000个！
                    if (CollectSongDao.getInstance(mContext).exceedThousand()) {
                        LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThanCollections));
                        return;
                    }

                    // The full Ksong is looked up by SONGBM because addCollectSong takes a Ksong,
                    // not the selection entry.
                    Ksong ksong = KsongDao.getInstance().getSongBySONGNO(entity.getSONGBM());
                    if (ksong != null) {
                        KtvAddPlay.addCollectSong(mContext, MyApplication.userNo, ksong);
                        LogUtil.Toast(mContext, "已收藏");
                    } else
                        LogUtil.Toast(mContext, "本地未找到该歌曲！");
                }
            }
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10000L);
        }

        @Override
        public void onTopClick(Kselected entity) {
            if (isSelect) {
                // Gives the entry an XH one below the current minimum. For example, with a minimum
                // of 5 the entry becomes 4, making it the smallest XH in the table.
                SelectedDao.getInstance().updateXH(SelectedDao.getInstance().getMinXH() - 1, entity.getXH());
                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
            } else {
                // On the sung tab the same button plays the song again through selectReplayAdd
                // with SONG_PLAY.
                KtvAddPlay.selectReplayAdd(mContext, entity, KtvAddPlay.SONG_PLAY);
            }

        }

        @Override
        public void onFocus() {
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.DISMISS_SELECTED, 10000L);
        }
    };

}
