/*
 * Shows a small popup with two upgrade rows, one for the song and singer database and one for the
 * app, each with a new-version badge. The constructor builds both upgrade helpers and sets each
 * badge from the helpers' static flags. The two listeners refresh the badges when a check reports
 * back. Clicking a row closes the popup and starts the matching check, and a song upgrade is then
 * confirmed in a dialog before its download begins.
 */
package com.zalrolio.vod.pop.popUpgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.webservice.entity.WSY_Result;
import com.sc.tv.vod.R;

public class PopupWindowUpgrade extends BasePopupWindow implements View.OnClickListener
{
    /**
     * 自定义布局。
     */
    protected TextView setup_songNew_tv, setup_appNew_tv;

    /**
     * view的上下文。
     */
    private Context mContext;

    private SongSingerTxtUpgrade mSongSingerUpgrade;

    private ApkUpgradeManage mApkUpgradeManage;

    /**
     * 构造函数。
     * 
     * @param context
     */
    public PopupWindowUpgrade(Context context)
    {
        super();
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the update layout. Its size comes from dimension resources and its background
        // is fully transparent, while outside touch and focus let the popup take key input and
        // close on taps outside it.
        View contentView = inflater.inflate(R.layout.pop_setup_update, null, true);
        setContentView(contentView);
        setWidth((int) mContext.getResources().getDimension(R.dimen.w_580));
        setHeight((int) mContext.getResources().getDimension(R.dimen.h_350));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        initView(contentView);
        // Passes the layout and this to OnclickUtil so row clicks reach onClick, which dispatches
        // on the view id.
        OnclickUtil.registerOnClickListener(contentView, this);

        mSongSingerUpgrade = new SongSingerTxtUpgrade(mContext);
        mSongSingerUpgrade.setOnUpgradeListener(onUpgradeListener);
        // Badges start from the static flags, so they show whatever the last check decided even
        // before a new one runs.
        if (SongSingerTxtUpgrade.isSongDbUpgrade) {
            setup_songNew_tv.setVisibility(View.VISIBLE);
        } else {
            setup_songNew_tv.setVisibility(View.GONE);
        }
        mApkUpgradeManage = new ApkUpgradeManage(mContext);
        mApkUpgradeManage.setOnApkUpgradeListener(onApkUpgradeListener);
        if (ApkUpgradeManage.shouldUpgrade) {
            setup_appNew_tv.setVisibility(View.VISIBLE);
        } else {
            setup_appNew_tv.setVisibility(View.GONE);
        }
    }

    private void initView(View contentView)
    {
        setup_songNew_tv = (TextView) contentView.findViewById(R.id.setup_songNew_txt);
        setup_appNew_tv = (TextView) contentView.findViewById(R.id.setup_apkNew_txt);
    }

    private ApkUpgradeManage.OnApkUpgradeListener onApkUpgradeListener = new ApkUpgradeManage.OnApkUpgradeListener() {

        @Override
        public void onUpdate(ApkUpgradeConfig.AppInfo result)
        {
            // Called by ApkUpgradeManage after its check. The result argument is not used; the
            // shared shouldUpgrade flag alone decides the badge.
            if (ApkUpgradeManage.shouldUpgrade) {
                setup_appNew_tv.setVisibility(View.VISIBLE);
            } else {
                setup_appNew_tv.setVisibility(View.GONE);
            }
        }
    };

    private SongSingerTxtUpgrade.OnUpgradeListener onUpgradeListener = new SongSingerTxtUpgrade.OnUpgradeListener() {
        @Override
        public void onUpdate(final WSY_Result result)
        {
            // When a newer song database exists, a confirmation shows result's version. Confirming
            // closes this popup and starts the download with the same result, while cancel only
            // closes the dialog. Otherwise the badge is hidden and a no-new-version toast appears.
            if (SongSingerTxtUpgrade.isSongDbUpgrade) {
                setup_songNew_tv.setVisibility(View.VISIBLE);
                Dialog_confirmation confirmationDialog = new Dialog_confirmation(mContext,R.style.Dialog);
                confirmationDialog.setMessage(mContext.getString(R.string.songUpgradeMsg, result.getVersion()));
                confirmationDialog.setPositiveButton(mContext.getString(R.string.confirm),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            PopupWindowUpgrade.this.dismiss();
                            mSongSingerUpgrade.startDownload(result);
                        }
                    });
                confirmationDialog.setNegativeButton(mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                confirmationDialog.show();
            } else {
                setup_songNew_tv.setVisibility(View.GONE);
                LogUtil.Toast(mContext, mContext.getString(R.string.no_new_version));
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.setup_close_img:
                dismiss();
                break;
            case R.id.setup_songUpdate_ll:
                dismiss();
                mSongSingerUpgrade.startUpgrade();
                break;
            case R.id.setup_apkUpdate_ll:
                // false makes the check visible: a loading dialog and result toasts are shown.
                dismiss();
                mApkUpgradeManage.startUpgrade(false);
                break;
            default:
                break;
        }
    }

    public void show(View v)
    {
        // Shows only when not already visible, centred on v's window and shifted right by w_573
        // and up by h_50.
        if (!isShowing()) {
            // 设置显示偏移量
            int popWidth = (int) mContext.getResources().getDimension(R.dimen.w_573);
            int popHeight = (int) mContext.getResources().getDimension(R.dimen.h_50) * (-1);
            showAtLocation(v, Gravity.CENTER, popWidth, popHeight);
        }
    }
}
