/*
 * Shows the help text in a cancelable dialog with no title: it inflates the setup_help layout,
 * fills help_msg_tv from the helpMsg string through ResManager with the w_45 dimension, and then
 * sets that view as the content.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;
import com.sc.tv.vod.R;

/**
 * 帮助：显示帮助说明（同设置页的帮助）
 */
public class DialogHelp extends BaseDialog {

    public DialogHelp(Context context, int theme) {
        super(context, theme);
        // The title feature has to be dropped before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.setup_help, null);
        TextView help_msg_tv = (TextView) view.findViewById(R.id.help_msg_tv);
        ResManager.setTextNotAddCache(help_msg_tv, R.string.helpMsg, R.dimen.w_45);
        setContentView(view);
        setCancelable(true);
    }
}
