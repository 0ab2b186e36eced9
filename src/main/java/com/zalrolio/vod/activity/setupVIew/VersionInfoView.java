/*
 * Builds the "about" page of the setup screen. The first show inflates the stub and sets the fixed
 * labels, the brand number, the serial number, the authorisation code and a QR image of both, and
 * keeps the value labels that change. Each show then re-reads the song version and song type from
 * shared preferences, the upgraded-song count and three song counts from KsongDao, so these values
 * are current every time the page appears.
 */
package com.zalrolio.vod.activity.setupVIew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SPUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.sc.tv.vod.R;

import sc.ktv.external.db.SongQuery;

/**功能：设置 关于*/
public class VersionInfoView extends ViewStubBase {

    private Context mContext;

    /**ViewStub实例*/
    private ViewStub viewStub;

	private View mView;
	private ResManager mResManager;
	private TextView info_songVersion_value,info_updateNumber_value,info_songNumber_value,info_localNumber_value,info_cloudNumber_value;

	public VersionInfoView(Context mContext,ViewStub viewStub) {
		this.mContext = mContext;
		this.viewStub = viewStub;
		mResManager = ResManager.getInstance();
	}
	
	@Override
	public void showView() {
		// Stub inflation is allowed once, so labels, the QR image and view lookups happen only on
		// the first show.
		if(mView == null){
			mView = viewStub.inflate();
			//info_songVersion
			TextView info_songVersion = (TextView) mView.findViewById(R.id.info_songVersion);
			mResManager.setText(info_songVersion, R.string.songVersion, R.dimen.w_45);
			//info_songNumber
			TextView info_songNumber = (TextView) mView.findViewById(R.id.info_songNumber);
			mResManager.setText(info_songNumber, R.string.songSumNumber, R.dimen.w_45);
			//info_localNumber
			TextView info_localNumber = (TextView) mView.findViewById(R.id.info_localNumber);
			mResManager.setText(info_localNumber, R.string.native_songNumber, R.dimen.w_45);
			//info_cloudNumber
			TextView info_cloudNumber = (TextView) mView.findViewById(R.id.info_cloudNumber);
			mResManager.setText(info_cloudNumber, R.string.cloud_songNumber, R.dimen.w_45);
			//info_updateNumber
			TextView info_updateNumber = (TextView) mView.findViewById(R.id.info_updateNumber);
			mResManager.setText(info_updateNumber, R.string.update_song_title, R.dimen.w_45);
			
			TextView info_sn = (TextView) mView.findViewById(R.id.info_sn);
			mResManager.setText(info_sn, R.string.sn, R.dimen.w_45);
			TextView info_machineNo = (TextView) mView.findViewById(R.id.info_machineNo);
			mResManager.setText(info_machineNo, R.string.machineNumber, R.dimen.w_45);
			
			TextView info_brands = (TextView)mView.findViewById(R.id.info_brands);
			ResManager.setTextStrNotAddCache(info_brands, "品牌商编号:", R.dimen.w_45);
			TextView info_brands_value = (TextView)mView.findViewById(R.id.info_brands_value);
			// The brand number is "4", then zeros padding MEMBER_AUID to seven digits, then the
			// id: an id of 123 gives len 4 and "40000123"; an id of seven or more digits gets no
			// zeros, since len is zero or negative.
			String currId = new StringBuilder().append(WSY_WebService.MEMBER_AUID).toString();
	        int len = 7-currId.length();
	        String currIdStr = "4";
	        for (int i =0; i<len;i++) {
	        	currIdStr += "0";
			}
	        currIdStr += currId;
			ResManager.setTextStrNotAddCache(info_brands_value, currIdStr, R.dimen.w_45);
			
			
			TextView info_machineNo_scan = (TextView) mView.findViewById(R.id.info_machineNo_scan);
			mResManager.setText(info_machineNo_scan, R.string.ScanMachineNo, R.dimen.w_45);
			TextView info_sn_value = (TextView)mView.findViewById(R.id.info_sn_value);
			ResManager.setTextStrNotAddCache(info_sn_value, MyApplication.getSn(), R.dimen.w_45);
			TextView info_machineNo_value = (TextView)mView.findViewById(R.id.info_machineNo_value);
			ResManager.setTextStrNotAddCache(info_machineNo_value, PhoneInfo.getAccreditCode(), R.dimen.w_45);
			ImageView info_machineNo_iv = (ImageView)mView.findViewById(R.id.info_machineNo_iv);
			CreateQRImage createQRImage = new CreateQRImage(info_machineNo_iv, 300, 300);
			// The QR content joins the serial number and authorisation code shown above, drawn at
			// 300 by 300 into info_machineNo_iv.
			createQRImage.createQRImage("sn="+MyApplication.getSn()+"&machineNo="+PhoneInfo.getAccreditCode());
			
			info_songVersion_value = (TextView)mView.findViewById(R.id.info_songVersion_value);
			info_updateNumber_value = (TextView)mView.findViewById(R.id.info_updateNumber_value);
			info_songNumber_value = (TextView)mView.findViewById(R.id.info_songNumber_value);
			info_localNumber_value = (TextView)mView.findViewById(R.id.info_localNumber_value);
			info_cloudNumber_value = (TextView)mView.findViewById(R.id.info_cloudNumber_value);
			
		}
		mView.setVisibility(View.VISIBLE);
		
		// 歌曲版本
		String timeStr = (String)SPUtil.get(mContext, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", "");
		// X歌曲
		String songType = (String)SPUtil.get(mContext, "/mnt/sdcard/VodSharedPre/weixin_vod", "song_type", "");
		// -1 marks a missing or non-numeric song type, which leaves the suffix empty; a stored "0"
		// becomes "_X1" and "2" becomes "_X3".
		int songTypeInt = -1;
		if (!TextUtils.isEmpty(songType) && StringUtil.isNumeric(songType)) {
			songTypeInt = Integer.parseInt(songType);
		}
		
		if (songTypeInt >= 0) {
			songType = "_X" + (songTypeInt + 1);
		} else {
			songType = "";
		}
		
		// vod_version holds seconds, multiplied by 1000 to milliseconds before formatting as
		// yyyyMMddHH and prefixing "V"; if it is empty or fails to parse, the version label keeps
		// whatever text it had.
		if(!TextUtils.isEmpty(timeStr)){
			try {
				long time = Long.parseLong(timeStr)*1000;
				timeStr = DateUtil.getTimeByFomat(time, "yyyyMMddHH");
				ResManager.setTextStrNotAddCache(info_songVersion_value, "V"+timeStr + songType, R.dimen.w_45);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		String each = mContext.getString(R.string.each);
		// info_updateNumber
		ResManager.setTextStrNotAddCache(info_updateNumber_value, MySharedPreUtil.getUpgradeSongNumber(mContext) + each, R.dimen.w_45);
		
		// One query object is reused and only its cloud field changes, to -1, 0 and 1 in turn, to
		// fill the total, local and cloud count rows, each followed by the localized unit string.
		SongQuery query = new SongQuery();
		query.cloud =  -1;
		int allCount = KsongDao.getInstance().getKsongNumCount(query);
		ResManager.setTextStrNotAddCache(info_songNumber_value, allCount + each, R.dimen.w_45);
		
		query.cloud =  0;
		int localCount = KsongDao.getInstance().getKsongNumCount(query);
		ResManager.setTextStrNotAddCache(info_localNumber_value, localCount + each, R.dimen.w_45);
		
		query.cloud =  1;
		int cloudCount = KsongDao.getInstance().getKsongNumCount(query);
		ResManager.setTextStrNotAddCache(info_cloudNumber_value, cloudCount + each, R.dimen.w_45);
		
	}
	@Override
	public void hideView() {
		if(mView != null){
			mView.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean isShow() {
		// True only after the first show has inflated the view and while hideView has not set it
		// to GONE.
		if(mView != null && mView.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
}
