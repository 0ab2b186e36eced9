/*
 * Shows a centered popup holding a QR code built from the URL of the MemberResult given at
 * construction. show draws the QR code shortly after the window appears. dismiss releases the QR
 * helper before closing. The dismiss listener asks MemberManager for the member result each time
 * the window closes.
 */
package com.zalrolio.vod.pop.popMember;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrolio.member.MemberManager;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.webservice.entity.MemberResult;
import com.sc.tv.vod.R;

public class PopMemberPay extends BasePopupWindow {

    protected Context mContext;
    private ViewGroup mContentView;
    private CreateQRImage createQRImage;
    private MemberResult mMemberResult;

    /**
     * The result is kept for the popup's whole life, so every show encodes the same URL.
     */
    public PopMemberPay(Context ct,MemberResult memberresult) {
        this.mContext = ct;
        this.mMemberResult = memberresult;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = (ViewGroup) inflater.inflate(R.layout.pop_member_pay, null, true);
        this.setContentView(mContentView);
        ct.getResources().getDisplayMetrics();
        
        this.setWidth((int) mContext.getResources().getDimension(R.dimen.w_1200));
        this.setHeight((int) mContext.getResources().getDimension(R.dimen.w_900));
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        ImageView pay_qrcode_iv = (ImageView) mContentView.findViewById(R.id.pay_qrcode_iv);
        createQRImage = new CreateQRImage(pay_qrcode_iv, 342,342,0);
        // Runs on every close, whatever caused it, and calls getMemberResult(true) on the shared
        // MemberManager.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MemberManager.getInstance().getMemberResult(true);
            }
        });
    }

    public void show(View view) {
        if (isShowing())
            return;
        showAtLocation(view, Gravity.CENTER, 0, 0);
        // QR creation is posted to the content view with a 50 ms delay, so it runs only after
        // showAtLocation has returned.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                createQRImage.createQRImage(mMemberResult.getUrl(), mContext, 0);
            }
        }, 50);
    }

    @Override
    public void dismiss() {
        // The helper is dismissed before the window, and the listener set in the constructor fires
        // after that.
        createQRImage.dismiss();
        super.dismiss();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("PopMemberPay", "finalize");
    }
}
