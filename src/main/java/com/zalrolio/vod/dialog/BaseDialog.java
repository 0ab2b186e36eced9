/*
 * Dialog base that loads registered background bitmaps when the dialog becomes visible and
 * releases them when it is dismissed. It keeps MyApplication's dialog count in step with that
 * visibility.
 */
package com.zalrolio.vod.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LoadBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗基类：addReleaseView登记的背景图在显示时加载、关闭时释放（同BasePopupWindow），
 * 并计入MyApplication的弹窗数
 */
public class BaseDialog extends Dialog {

    private LoadBitmap mLoadBitmap;
    //登记的{viewId, drawableId}，每次显示时重新加载
    private List<int[]> mReleaseViews = new ArrayList<int[]>();

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mLoadBitmap = new LoadBitmap(context);
    }

    /**
     * 登记一个以位图作背景的View
     * @param viewId
     * @param drawableId
     */
    protected void addReleaseView(int viewId, int drawableId) {
        mReleaseViews.add(new int[]{viewId, drawableId});
    }

    @Override
    public void show() {
        // Only a change from hidden to shown loads bitmaps and counts up, so calling show on an
        // open dialog adds nothing twice. A registered view id that is missing from the layout is
        // skipped.
        boolean wasShowing = isShowing();
        super.show();
        if (!wasShowing && isShowing()) {
            for (int[] item : mReleaseViews) {
                View view = findViewById(item[0]);
                if (view != null) {
                    mLoadBitmap.add(view, item[1], false);
                }
            }
            mLoadBitmap.loadView();
            MyApplication.upDialog();
        }
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        // Counts down only when the dialog was visible, matching the single count-up in show.
        if (wasShowing) {
            mLoadBitmap.release();
            MyApplication.downDialog();
        }
    }
}
