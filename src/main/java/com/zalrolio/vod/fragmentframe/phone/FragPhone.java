/*
 * Shows a QR code and a numeric connection code so a phone can connect to this device. Both are
 * built from the device's active IP address, converted to a number by PhoneInfo.ipToLong; the QR
 * code holds that number as the connCode parameter of a fixed page URL. onCreateView must run
 * before notifyShowDataFragment, because it creates the QR generator and the code label that the
 * latter fills. When the page becomes visible again, it registers itself with FragmentUtil and
 * moves focus to the back button.
 */
package com.zalrolio.vod.fragmentframe.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.sc.tv.vod.R;

/**
 * 手机连接Ktv页面,查看连接的二维码,二维码中含有连接码
 */
public class FragPhone extends FrBaseFragment implements View.OnClickListener{
	
	private ImageView			phoneCode;
	private TextView			phoneBack;
	private TextView            phoneCodeTv;
	private CreateQRImage		mCreateQRImage;
	private View             mView;
	private String oldIp = "";
	private String oldLocaleKey = "";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_phone, container, false);
		phoneCode=(ImageView) mView.findViewById(R.id.phone_code_img);
		// The QR generator draws each code into phoneCode at 150 by 150.
		mCreateQRImage=new CreateQRImage(phoneCode,150,150,1);
		phoneBack=(TextView)mView.findViewById(R.id.phone_back);
		phoneBack.setOnClickListener(this);
		phoneCodeTv=(TextView)mView.findViewById(R.id.phone_code_tv);
		return mView;
	}
	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
		String url = "http://data.ktv.example/KTV/product/phone_sc/app/app.html";
		// The address is looked up and converted here and again for the label, so both give the
		// same value only if the active address does not change between the two calls.
		url+="?connCode="+PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress());
		LogUtil.i("KtvPhoneQRCode 扫描二维码:" + url);
		mCreateQRImage.createQRImage(url);
		phoneCodeTv.setText("手机连接码:"+PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress()));
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Re-registering on each show, before focusing the back button, gives key handling in
			// FragmentUtil this fragment again.
			FragmentUtil.setFragment(this);
			phoneBack.requestFocus();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.phone_back){
			// Back is the only click this fragment handles.
			popToBack();
		}
	}
}
