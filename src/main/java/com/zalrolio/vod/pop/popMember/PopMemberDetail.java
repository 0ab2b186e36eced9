/*
 * Shows a small dropdown with the member's expiry date and a button to renew or open membership.
 * getInstance creates a single shared instance. show anchors the popup and calls updateStatus,
 * which picks the text from the MemberResult passed in. Pressing the button closes the popup and
 * posts message 314 to MainActivity's handler.
 */
package com.zalrolio.vod.pop.popMember;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrolio.member.MemberManager;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.webservice.entity.MemberResult;
import com.sc.tv.vod.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopMemberDetail extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = PopMemberDetail.class.getSimpleName();
    private Context mContext;
    private TextView member_detail_expire_tv;
    private Button member_detail_vip_bt;
    private long clickTime = 0;

    /**
     * The shared instance is built with the context of the first getInstance call; later calls
     * ignore their context argument.
     */
    public static PopMemberDetail mPopMemberDetail;

    private PopMemberDetail(Context context) {
        super();
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = (ViewGroup) inflater.inflate(R.layout.pop_member_detail, null, true);
        setContentView(mContentView);
        // The size is given directly in pixels here, not taken from dimension resources.
        setWidth(508);
        setHeight(277);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being outside-touchable and focusable together lets a touch outside close the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        member_detail_expire_tv = (TextView) mContentView.findViewById(R.id.member_detail_expire_tv);
        member_detail_vip_bt = (Button) mContentView.findViewById(R.id.member_detail_vip_bt);

        member_detail_vip_bt.setText(mContext.getString(R.string.MemberRenewal));
        member_detail_vip_bt.setOnClickListener(this);
    }

    
    public static PopMemberDetail getInstance(Context context){
        if(mPopMemberDetail == null){
            mPopMemberDetail = new PopMemberDetail(context);
        }
        return mPopMemberDetail;
    }
    
    
    public void show(View anchor, MemberResult memberInfo) {
        super.showAsDropDown(anchor, -170, 0);
        updateStatus(memberInfo);
    }

    private void updateStatus(MemberResult memberInfo) {
        // A null result changes nothing, so the texts from the previous show stay in place.
        if (memberInfo != null) {
            if (memberInfo.getExpires() > 0) {
                // getExpires is read as milliseconds since the epoch and formatted as
                // year-month-day in the default time zone, then inserted into the memberExprieTime
                // string. A value of 0 or less skips this and shows the unopened text with the
                // OpenMember label instead.
                Date currentTime = new Date(memberInfo.getExpires());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(currentTime);
                String exprieTimeout = mContext.getString(R.string.memberExprieTime, dateString);
                // Code 4 always appends the expired note. Any other code appends the timeout
                // warning only when MemberManager.isShowExpireWarn returns true.
                if (memberInfo.getCode() == 4) {
                    exprieTimeout = exprieTimeout + mContext.getString(R.string.memberExpried);
                } else {
                    if (MemberManager.getInstance().isShowExpireWarn(memberInfo))
                        exprieTimeout = exprieTimeout + mContext.getString(R.string.memberExprieTimeout);
                }

                member_detail_vip_bt.setText(mContext.getString(R.string.MemberRenewal));
                member_detail_expire_tv.setText(exprieTimeout);
            } else {
                member_detail_expire_tv.setText(mContext.getString(R.string.UnOpenMember));
                member_detail_vip_bt.setText(mContext.getString(R.string.OpenMember));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.member_detail_vip_bt:
            this.dismiss();
            HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, 314, 0);
            break;
        default:
            break;
        }
    }
}
