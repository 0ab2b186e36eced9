/*
 * Declares the serial control operations that CmdSend implements, one per lighting, echo, service,
 * alarm, mode, mic or amplifier command. The void methods give callers no sign of whether the
 * command went out immediately or was throttled and queued.
 */
package com.zalrolio.vod.certercontrol.command;

/**发送命令接口*/
public interface CmdSendInterface{
	
	
	public void sendHX_CJ();
	
	public void sendHX_MY();
	
	public void sendHX_XC();
	
	public void sendHX_KTV();
	/**
	 * 颜色
	 */
	public void sendLIGHT_YM();
	/**
	 * 流水
	 */
	public void sendLIGHT_RH();
	/**
	 * 慢流
	 */
	public void sendLIGHT_ML();
	/**
	 * 大GO
	 */
	public void sendLIGHT_DG();
	/**
	 * 猩响灭示
	 */
	public void sendLIGHT_XXMS();
	/**
	 * 自动灭示
	 */
	public void sendLIGHT_ZDMS();
	/**
	 * 开灯
	 */
	public void sendLIGHT_OPEN();
	/**
	 * 关灯
	 */
	public void sendLIGHT_CLOSE();
	/**
	 * 紧急服务
	 */
	public void sendSERVE_HJ();
	/**
	 * 取消服务
	 */
	public void sendSERVE_CANCEL();
	/**
	 * 消火栓
	 */
	public void sendFIRE_ALARM();
	
	
	/**
	 * The mode methods return a flag. In CmdSend, true means the command was written now and false
	 * means it was delayed by throttling and will be retried.
	 */
	boolean sendKTVMode();

	boolean sendMovieMode();

	boolean sendAndroidAppMode();

	boolean sendTVMode();

	boolean sendDISCOMode();

	boolean sendRomanceMode();

	boolean sendFeelingsMode();

	boolean sendStopMode();
	/**
	 * mic音量+
	 */
	public void sendMicVolUp();
	/**
	 * mic音量-
	 */
	public void sendMicVolDown();
	/**
	 * 功放音量+
	 */
	public void sendAmpVolUp();
	/**
	 * 功放音量-
	 */
	public void sendAmpVolDown();
	/**
	 * 升降调+
	 */
	public void sendAmpToneUp();
	/**
	 * 升降调-
	 */
	public void sendAmpToneDown();
	/**
	 * 升降调复位
	 */
	public void sendAmpToneReset();
	
	
	
	
	
	
}
