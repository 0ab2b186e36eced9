/*
 * Concrete main-screen view built by MainActivityFactory. It binds the logo, Wi-Fi icon and the
 * mute, pause and original/accompaniment labels, and turns play-state changes into label text,
 * backgrounds and WebSend notifications. Several base hooks are left empty. setWifiImg remembers
 * the last applied level so the same background is not set again.
 */
package com.zalrolio.vod.activity.mainActivityView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.dialog.DialogFloatControl;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ui.Pic;
import com.zalrolio.vod.util.ui.PicManager;
import com.zalrolio.vod.util.volume.VolumeUtil;
import com.zalrolio.vod.websocket.service.WebSend;
import com.sc.tv.vod.R;

import java.io.File;

public class MainActivityView_SK extends MainActivityViewBase {

	private static final int LOGO_TIME = 600;
	private TextView main_mute;// 静音
	private TextView main_pause;// 暂停
	private TextView main_yc;// 原唱伴唱

	public MainActivityView_SK(Context context, View root,
			DialogFloatControl.OnPlayControlListener openPlayControlListener) {
		super(context, root, openPlayControlListener);
	}

	@Override
	public void initViewSub() {
		// Runs inside the base constructor, before this class's field initializers. These fields
		// have none, so their values stay; adding an initializer would overwrite them after
		// binding.
		main_logo = (ImageView) mRoot.findViewById(R.id.main_logo);
		main_top = mRoot.findViewById(R.id.main_top);
		main_wifi = (ImageView) mRoot.findViewById(R.id.main_wifi_view);
		main_mute = (TextView) mRoot.findViewById(R.id.main_mute_tv);
		main_pause = (TextView) mRoot.findViewById(R.id.main_pause_tv);
		main_yc = (TextView) mRoot.findViewById(R.id.main_trick_tv);
		LogUtil.i("test 主页Fragment logo path=" + Pic.Logo.getDir()
				+ "logo.png state="
				+ new File(Pic.Logo.getDir() + "logo.png").exists());
		// The custom logo is applied only when logo.png exists in Pic.Logo's directory; otherwise
		// the layout's own image stays.
		if (new File(Pic.Logo.getDir() + "logo.png").exists()) {
			PicManager.setImageView(main_logo, Pic.Logo.class, "logo.png");
		}
	}

	@Override
	public AnimationDrawable getLogoPicture() {
		return null;
	}

	/**
	 * Last level whose background was applied; starts at 0.
	 */
	public int oldWifiState = 0;

	@Override
	public void clearQuery() {
	};

	@Override
	public void setHideTitleLayout(String stack) {
	}

	@Override
	public void setVideoSeekBarMaxSub(int progress) {
	};

	@Override
	public void setVideoSeekBarPosSub(int progress) {
	}

	@Override
	public void setVideoNameSub(Kselected kkselected) {
	};

	@Override
	public void setScoreSwitch() {
	}

	@Override
	public void setWifiImg(boolean isEthernet, int wifistate) {
		// Levels 3 and 4 share one image and count as the same state, so 4 followed by 3 draws
		// once, while level 0 is redrawn on every call. For example, 3 then 1 switches to the
		// one-bar image. Values outside 0 to 4 change nothing.
		switch (wifistate) {
		case 0: // 信号太差或者未连接 图片为无信号
			main_wifi.setBackgroundResource(R.drawable.selected_main_wifi_no);
			oldWifiState = wifistate;
			break;
		case 1: // 当图标显示为一格信号 图片为一格信号
			if (oldWifiState != 1) {
				main_wifi.setBackgroundResource(R.drawable.selected_main_wifi3);
				oldWifiState = wifistate;
			}
			break;
		case 2: // 当图标显示为两格信号 图片为两格信号
			if (oldWifiState != 2) {
				main_wifi.setBackgroundResource(R.drawable.selected_main_wifi2);
				oldWifiState = wifistate;
			}
			break;
		case 3: // 当图标显示为三格信号 图片为三格信号
		case 4: // 当图标显示为四格信号 图片为满格信号
			if (oldWifiState != 3 && oldWifiState != 4) {
				main_wifi.setBackgroundResource(R.drawable.selected_main_wifi);
				oldWifiState = wifistate;
			}
			break;
		}
	}

	@Override
	public void setVideoPause() {
		main_pause.setText("暂停");
		main_pause.setBackgroundResource(R.drawable.selected_main_pause);
		// sendPause gets true here and false from setVideoPlay.
		WebSend.getInstance().sendPause(true);
	}

	@Override
	public void setVideoPlay() {
		main_pause.setText("播放");
		main_pause.setBackgroundResource(R.drawable.selected_main_play);
		WebSend.getInstance().sendPause(false);
	}

	@Override
	public void setVideoRePlay() {
	}

	@Override
	public void setVideoYC() {
		main_yc.setText("原唱");
		main_yc.setBackgroundResource(R.drawable.selected_main_trick);
		// sendYcBc gets true for original vocals and false from setVideoBC.
		WebSend.getInstance().sendYcBc(true);
	}

	@Override
	public void setVideoBC() {
		main_yc.setText("伴唱");
		main_yc.setBackgroundResource(R.drawable.selected_main_untrick);
		WebSend.getInstance().sendYcBc(false);
	}

	@Override
	public void setVideoSkip(String currentName, String combinTitle,
			boolean publicAudio) {
	}

	@Override
	public void setVideoNoMute() {
		main_mute.setBackgroundResource(R.drawable.selected_main_mute);
		mAwFloatingWindow.setFloatUnmute();
		// The mute flag sent is true when unmuting and false when muting, each time with the
		// current volume from VolumeUtil.
		WebSend.getInstance().sendMute(true, VolumeUtil.getVolume());
	}

	@Override
	public void setVideoMute() {
		main_mute.setBackgroundResource(R.drawable.selected_main_unmute);// 静音
		mAwFloatingWindow.setFloatMute();
		WebSend.getInstance().sendMute(false, VolumeUtil.getVolume());
	}
}
