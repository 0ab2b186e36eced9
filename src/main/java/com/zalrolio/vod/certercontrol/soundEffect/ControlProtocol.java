/*
 * Turns each sound-effect operation into a hex frame string by building a Cmd with a fixed command
 * byte and parameter bytes. It also pulls the command or parameters out of received hex text
 * through CmdRecv. The port name and baud rate are constants for whoever opens the serial line,
 * and every method here is static and keeps no state. Replies the device expects, such as
 * acknowledging shutdown or pair, reuse command 0x01 with the acknowledged code as the parameter.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;

//MCU通信协议  “1234”  ->  0x01  0x02  0x03  0x04
public class ControlProtocol {
	//与MCU通信的串口名
	public static final String EFFECT_PORT_NAME = "/dev/ttyS3";
	//与MCU通信串口的波特率
	public static final int EFFECT_PORT_BAUD = 115200;

	/*** 回复和shutdown与pair的不同回复码
	 * 按键判断出来的数据：
	 *  0x09代表shutdown；
	 *  0x0b代表pair；
	 *  
	 *  回复：
	 *  0x03为shutdown回复码；
	 *  0x0b为pair回复码；
	 *  */
	
	public final static byte RECV_RESPONSE = (byte)0x01;
	public final static byte RECV_SUC = (byte)0x00;
	public final static byte RECV_FAILED = (byte)0x01;
	public final static byte RECV_SHUTDOWN = (byte)0x03;
	public final static byte RECV_QUERY_MCU = (byte)0x04;
	public final static byte RECV_PAIR = (byte)0x02;


/** 功能描述：对返回命令和数据解析后提取
 * @param data
 * @return byte
 */	//得到待解析数据中命令信息
	public static byte  getRecvCmdData(String data) {
		 // Each call parses the whole string again; a reply that fails the length check yields
		 // command 0.
		 CmdRecv cmdRecv = new CmdRecv(data );
		 return cmdRecv.getCommand() ;
	}

	/** 功能描述：对返回命令和数据解析后提取
	 * @param data
	 * @return byte[]
	 */	//得到待解析数据中数据信息
	public static byte [] getRecvParamData(String data ) {
		 CmdRecv cmdRecv = new CmdRecv(data );
		 // Returns null when the reply fails the length check in CmdRecv.
		 return cmdRecv.getParameter() ;
	}
	
	//主板的开机命令
	public static String startupCmd() {
		Cmd cmd = new Cmd((byte)0xa5, new byte[] {0x01});
		return cmd.getHexString();
	}
	
	//不需要回复
	//关机
	public static String shutdownCmd() {
		Cmd cmd = new Cmd((byte)0x09, new byte[] {0x00});
		return cmd.getHexString();
	}	
	
	//背景音乐音量调节命令
	//0x00~0x64 (十进制：0~100)
	public static String musicCmd(int val) {
		// The value goes through a hex string to bytes, so the number of bytes hex2byte yields
		// sets the frame's length byte.
		String hex = StringUtil.ten2hexString(val);
		byte[] toS51 = StringUtil.hex2byte(hex);
		Cmd cmd = new Cmd((byte)0x02, toS51);
		return cmd.getHexString();
	}
	
	//麦克风音量调节命令
	//0x00~0x64 (十进制：0~100)
	public static String micCmd(int val) {
		String hex = StringUtil.ten2hexString(val);
		byte[] toS51 = StringUtil.hex2byte(hex);
		Cmd cmd = new Cmd((byte)0x03, toS51);
		return cmd.getHexString();
	}

	/** 功能描述：mic回响变化值
	 * @param val
	 * @return String
	 */
	public static String micEchoCmd(int val){
		String hex = StringUtil.ten2hexString( val );
		byte [] toS51 = StringUtil.hex2byte( hex );
		Cmd cmd = new Cmd((byte) 0x04,toS51) ;
		return cmd.getHexString() ;
	}
	
	//低音 (-6~6)
	public static String bassCmd(byte val) {
		LogUtil.i(EffectSerialManager.TAG+" "+"bassCmd value="+val);
		// Negative levels travel as two's complement, so -6 becomes 0xfa.
		Cmd cmd = new Cmd((byte)0x05, new byte[] {val});
		return cmd.getHexString();
	}
	
	//高音
	public static String trebleCmd(byte val) {
		LogUtil.i(EffectSerialManager.TAG+" "+"trebleCmd value="+val);
		Cmd cmd = new Cmd((byte)0x06, new byte[] {val});
		return cmd.getHexString();
	}
	
	//查询配对是否存在
	public static String pairExistCmd() {
		// Command 0x0b serves this query and the two methods below, which differ only in parameter
		// 0x00, 0x01 or 0x02.
		Cmd cmd = new Cmd((byte)0x0b, new byte[] {0x00});
		return cmd.getHexString();
	}
	
	//进入配对
	public static String pairCHACmd() {
		Cmd cmd = new Cmd((byte)0x0b, new byte[] {0x01});
		return cmd.getHexString();
	}
	
	//进入配对
	public static String pairCHBCmd() {
		Cmd cmd = new Cmd((byte)0x0b, new byte[] {0x02});
		return cmd.getHexString();
	}
	
	//闪避开
	public static String dodgeONCmd() {
		// Command 0x0a takes 0x01 to turn dodging on and 0x00 to turn it off.
		Cmd cmd = new Cmd((byte)0x0a, new byte[] {0x01});
		return cmd.getHexString();
	}
	
	//闪避关
	public static String dodgeOFFCmd() {
		Cmd cmd = new Cmd((byte)0x0a, new byte[] {0x00});
		return cmd.getHexString();
	}
	
	//询问是否连接状态
	public static String QueryStateCmd() {
		Cmd cmd = new Cmd((byte)0x11, new byte[] {0x01});
		return cmd.getHexString();
	}

	//对应51返回命令 ，发送回复
	public static String sendResponseShutdownCmd(){
		// Acknowledges a shutdown by echoing code 0x03 under command 0x01; sendResponsePairCmd
		// does the same with 0x0b.
		Cmd cmd = new Cmd((byte) 0x01,new byte[] {0x03});
		return cmd.getHexString() ;
	}

	//对应51返回命令 ，发送回复
	public static String sendResponsePairCmd(){
		Cmd cmd = new Cmd((byte) 0x01,new byte[] {0x0b});
		return cmd.getHexString() ;
	}


}
