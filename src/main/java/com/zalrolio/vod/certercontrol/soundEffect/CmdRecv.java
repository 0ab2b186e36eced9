/*
 * Holds a reply frame from the sound-effect side, either built from fields like Cmd (but with
 * header type 0x33) or parsed from received hex text. ControlProtocol parses replies through the
 * string constructor and reads the command and parameters back. A reply that fails the length
 * check leaves parameter null and command zero, so getByte and getHexString then throw.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;

//以下为回复的命令
//SoundEffect
public class CmdRecv {
	//Head
	private byte header = (byte)0xff;
	//Head_Type
	private byte header_type = (byte)0x33;
	//Length
	private byte length;
	//Cmd
	private byte command;
	//Parameters
	private byte[] parameter;
	//CheckSum
	private byte checksum;
	
	public CmdRecv(byte command, byte[] parameter) {
		this.command = command;
		this.parameter = parameter;
		
		length = (byte)(this.parameter.length + 1);
		byte[] buf = new byte[5 + parameter.length]; 
		buf[0] = header;
		buf[1] = header_type;
		buf[2] = length;
		buf[3] = this.command;
		for (int i = 0; i < parameter.length; i++) {
			buf[i + 4] = parameter[i];
		}
		checksum = Util.getCheckSumVal(buf);
	}
	
	public CmdRecv(String recv) {
		// Characters 4 and 5 are the length byte in hex, and subtracting the command byte gives
		// the parameter count: "ff330201.." gives 2, then 1. Text shorter than six characters, or
		// non-hex text there, throws.
		int parLen = Integer.parseInt(recv.substring(4,6),16);
		parLen = parLen-1;
		LogUtil.i("EffectSerialManager len="+parLen+" recv="+recv);
		byte [] array = StringUtil.hex2byte(recv);
		//  数据包长度不大于 5 时不去解析
		if ( array.length > 5 && parLen >= 0 && parLen + 4 < array.length){
			this.command = array[3];
			this.length = array[2];
			// A frame whose length byte does not fit the received data is not parsed. Header and header
			// type keep their defaults, whatever was received.
			this.parameter = new byte[parLen];
			for (int i = 0; i < parameter.length; i++) {
				parameter[i] = array[i + 4];
				LogUtil.i("EffectSerialManager for param="+parameter[i]);
			}
			// The checksum is read from the last received byte, not from the slot after the
			// parameters, and it is not compared with a computed value.
			this.checksum = array[array.length-1];
			LogUtil.i("EffectSerialManager checksum="+checksum);
		}
	}
	
	//得到可发送的字节串
	public byte[] getByte() {
		byte[] buf = new byte[5 + parameter.length]; 
		buf[0] = header;
		buf[1] = header_type;
		buf[2] = length;
		buf[3] = command;
		for (int i = 0; i < parameter.length; i++) {
			buf[i + 4] = parameter[i];
		}
		Util.putCheckSum(buf);
		return buf;
	}
	
	//得到可发送的字符串
	public String getHexString() {
		byte[] buf = getByte();
		return StringUtil.byte2hex(buf, buf.length);
	}

	public byte getHeader() {
		return header;
	}

	public void setHeader(byte header) {
		this.header = header;
	}

	public byte getHeader_type() {
		return header_type;
	}

	public void setHeader_type(byte header_type) {
		this.header_type = header_type;
	}

	public byte getLength() {
		return length;
	}

	public void setLength(byte length) {
		this.length = length;
	}

	public byte getCommand() {
		return command;
	}

	public void setCommand(byte command) {
		this.command = command;
	}

	public byte[] getParameter() {
		return parameter;
	}

	public void setParameter(byte[] parameter) {
		this.parameter = parameter;
	}

	public byte getChecksum() {
		return checksum;
	}

	public void setChecksum(byte checksum) {
		this.checksum = checksum;
	}

}
