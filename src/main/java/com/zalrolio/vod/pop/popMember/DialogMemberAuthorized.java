/*
 * Shows a modal dialog with a prompt, an exit button and the device's software version, Android ID
 * and SN. The constructor records an Activity context as the owner. onCreate builds the window and
 * calls initView to fill in the texts. The exit button dismisses the dialog and posts message 219
 * to MainActivity's handler.
 */
package com.zalrolio.vod.pop.popMember;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class DialogMemberAuthorized extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView nonactivated_btn;

    public DialogMemberAuthorized(Context context, int theme) {
        super(context, theme);
        this.mContext = context;

        // Only an Activity context can own the dialog; any other context leaves the owner unset.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

    }

    @Override
    public void show() {
        // Repeated show calls are ignored while the dialog is visible.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor a touch outside cancels it.
        this.setCancelable(false);
        setContentView(R.layout.dialog_member_authorized);

        View root = findViewById(R.id.nonactivated_root);
        initView(root);

        // Returning false leaves every key to the dialog's default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }

    public void initView(View root) {

        ResManager.setTextNotAddCache((TextView) findViewById(R.id.nonactivated_value), R.string.memberNonactivatedPrompt,
                R.dimen.font_dialogLogin_title_size);

        nonactivated_btn = (TextView) findViewById(R.id.nonactivated_btn);
        nonactivated_btn.setOnClickListener(this);
        ResManager.setTextNotAddCache(nonactivated_btn, R.string.exit, R.dimen.font_dialogLogin_btn_size);

        // Each info line is the localized label followed directly by its value, with no separator
        // added here.
        ResManager.setTextStrNotAddCache((TextView) findViewById(R.id.setup_version_tv), mContext.getString(R.string.softwareVersions)
                + PhoneInfo.getVersionName(mContext));
        ResManager.setTextStrNotAddCache((TextView) findViewById(R.id.setup_machineNo_tv), mContext.getString(R.string.machineNumber)
                + PhoneInfo.getANDROID_ID());
        ResManager.setTextStrNotAddCache((TextView) findViewById(R.id.setup_SN_tv), mContext.getString(R.string.sn)
                + MyApplication.getSn());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == nonactivated_btn.getId()) {
           // The dialog is closed first, and only then is the message posted with zero delay.
           dismiss();
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, 219, 0); 
            
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs the class name when the object is finalized, then defers to the superclass.
        KtvLog.d(getClass().getSimpleName() + " finalize");
        super.finalize();
    }
}
