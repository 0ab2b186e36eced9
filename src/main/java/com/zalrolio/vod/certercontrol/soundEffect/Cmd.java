/*
 * Builds one outgoing sound-effect frame: header 0xff, header type 0x55, a length byte, the
 * command byte, the parameter bytes and a trailing checksum byte. The constructor sets the length
 * and a checksum field. getByte rebuilds the frame from the current header, type, length, command
 * and parameter fields on every call and has Util.putCheckSum fill it, so getHexString reflects
 * setters called after construction.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

import com.zalrolio.vod.util.StringUtil;

//以下为发送的命令
//SoundEffect
public class Cmd {
	//Head
	private byte header = (byte)0xff;
	//Head_Type
	private byte header_type = (byte)0x55;
	//Length
	private byte length;
	//Cmd
	private byte command;
	//Parameters
	private byte[] parameter;
	//CheckSum
	private byte checksum;
	
	public Cmd(byte command, byte[] parameter) {
		this.command = command;
		this.parameter = parameter;
		
		// Length counts the command byte plus the parameters, so one parameter gives 2. A null
		// parameter throws here, and setParameter does not recompute this value.
		length = (byte)(this.parameter.length + 1);
		// Five fixed slots plus the parameters; the last slot is still zero when the checksum is
		// taken.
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
