/*
 * Static helpers that each build a new event object, fill its public fields from the arguments and
 * post it on the default EventBus. Senders and receivers then share only the event classes in this
 * package, not references to each other. Because every call creates a fresh object, a subscriber
 * never sees field values left over from an earlier post. Nothing is queued or cached here, and
 * delivery to subscribers is left entirely to the bus.
 */
package com.zalrolio.vod.util.eventbus;

import com.ypy.eventbus.EventBus;

public class EventBusManager {
	/**
	 * Type codes for notifyMainActivityChange: SHOW_HOME_VIEW is 1 and OPEN_SCREENSHOT is 2.
	 * Receivers compare NotifyMainActivityChange.type against these values.
	 */
	public final static int SHOW_HOME_VIEW = 1;
	public final static int OPEN_SCREENSHOT = 2;

	/**
	 * In this overload isImmediately keeps its default of false, so a receiver cannot tell this
	 * call apart from the two-argument form called with false.
	 */
	public static void enableScrollText(boolean isScroll){
		ScrollTextEvent scrollTextEvent = new ScrollTextEvent();
		scrollTextEvent.isScroll = isScroll;
		EventBus.getDefault().post(scrollTextEvent);
	}

	/**
	 * Same as the one-argument form, except that it also sets isImmediately for the receiver.
	 */
	public static void enableScrollText(boolean isScroll,boolean isImmediately){
		ScrollTextEvent scrollTextEvent = new ScrollTextEvent();
		scrollTextEvent.isScroll = isScroll;
		scrollTextEvent.isImmediately = isImmediately;
		EventBus.getDefault().post(scrollTextEvent);
	}

	public static void notifyFragmentChange(String name){
		NotifyFragChange notifyFragChange = new NotifyFragChange();
		notifyFragChange.fragName = name;

		EventBus.getDefault().post(notifyFragChange);
	}

	public static void sendDanmuEvent(String string){
		NotifyDanmuEvent message = new NotifyDanmuEvent();
	    message.string = string;
		EventBus.getDefault().post(message);
	}
	
	public static void notifyGLSurfaceView(boolean isShow){
		GLSurfaceViewEvent gLSurfaceViewEvent = new GLSurfaceViewEvent();
		gLSurfaceViewEvent.isShow = isShow;
		EventBus.getDefault().post(gLSurfaceViewEvent);
	}
	
	/**
	 * The event has no fields, so its class alone is the whole message. The same holds for the
	 * other no-argument notify methods below.
	 */
	public static void notifyUdiskChange(){
		NotifyUdiskChangeEvent notifyUdiskChangeEvent = new NotifyUdiskChangeEvent();
		EventBus.getDefault().post(notifyUdiskChangeEvent);
	}
	
	public static void notifyPlayedChange(){
		NotifyPlayedChange notifyPlayedChange = new NotifyPlayedChange();
		EventBus.getDefault().post(notifyPlayedChange);
	}

	public static void notifyCloudDataChange(){
		NotifyCloudSongChange notifyCloudChangeEvent = new NotifyCloudSongChange();
		EventBus.getDefault().post(notifyCloudChangeEvent);
	}

	public static void notifyCloudStatusChange(String songBm){
		NotifyCloudStatusChange notifyCloudStatusChange = new NotifyCloudStatusChange();
		notifyCloudStatusChange.songBm = songBm;

		EventBus.getDefault().post(notifyCloudStatusChange.songBm);
	}
	
	public static void notifySongDataChange(){
		NotifySongChangeEvent notifySongChangeEvent = new NotifySongChangeEvent();
		EventBus.getDefault().post(notifySongChangeEvent);
	}
	
	public static void notifyCollectSongDataChange(){
		NotifyCollectSongChangeEvent notifyCollectSongChangeEvent = new NotifyCollectSongChangeEvent();
		EventBus.getDefault().post(notifyCollectSongChangeEvent);
	}
	///声音学习控制
	public static void SendControlLearnMsg(String msg){
		// The string is posted as given; no null or format check is made here.
		SendControlLearnMsg message = new SendControlLearnMsg();
		message.msg = msg;
		EventBus.getDefault().post(message);
	}
	///声音控制
	public static void SendControlMsg(int msg){
		// msg is an int code and is passed through unchanged.
		NotifyControlMsg message = new NotifyControlMsg();
	    message.msg = msg;
		EventBus.getDefault().post(message);
	}
	
	public static void notifyApkDataChange(){
		NotifyApkDataChangeEvent notifyApkDataChangeEvent = new NotifyApkDataChangeEvent();
		EventBus.getDefault().post(notifyApkDataChangeEvent);
	}
	
	/**
	 * count is passed through unchanged, with no range check.
	 */
	public static void notifyMainFragSelectNumChange(int count) {
		NotifyMainFragSelectNum notifyMainFragSelectNum = new NotifyMainFragSelectNum();
		notifyMainFragSelectNum.count = count;
		EventBus.getDefault().post(notifyMainFragSelectNum);
	}
	/**
	 * 提供其他Activity通知第一个界面的回调，类型如下。
	 * SHOW_HOME_VIEW:切换到首页。
	 * OPEN_SCREENSHOT:开启截屏播放。
	 * @param type
	 */
	public static void notifyMainActivityChange(int type) {
		// type is not checked against SHOW_HOME_VIEW or OPEN_SCREENSHOT, so any int is posted.
		NotifyMainActivityChange notifyMainActivityChange = new NotifyMainActivityChange();
		notifyMainActivityChange.type = type;
		EventBus.getDefault().post(notifyMainActivityChange);
	}
	///语音
	public static void notifySpeechChange(){
		NotifySpeechChange notifySpeechChange = new NotifySpeechChange();
		EventBus.getDefault().post(notifySpeechChange);
	}
}
