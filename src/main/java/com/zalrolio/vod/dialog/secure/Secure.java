/*
 * Stores a password masked with the device's Android ID in a fixed file and reads it back. Each
 * hex digit of the password is added to the matching hex digit from the tail of the Android ID,
 * and every bit is then inverted before writing. decrypt undoes the inversion and the subtraction
 * with the same ID digits, so a file only reads back correctly under the same ID. savePassword
 * copies the main file to a backup path, and wirtePwd(String) deletes that backup after a
 * successful write.
 */
package com.zalrolio.vod.dialog.secure;

import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sc.common.lib.ScFile;

/**加密
 * 
 *
 */
public class Secure{
	final static public String PATH="/mnt/private/file";
	final static public String PASSWORD_PATH="/mnt/private/file_right";
	final public static String DEFAULT_PASS = "12345678";
    static String TAG = "Secure";

    public final static String BG_PATH = "/mnt/sdcard/pwd";
	
	/**判断文件名（去掉扩展名后）是否以_vod结尾
	 * @return 是加密文件则返回true
	 */
	public static boolean isEncryptFile(String filePath){
	    // Only the file name is checked. A name with no dot gives -1, and a base name shorter than
	    // four characters cannot end in the suffix, so both return false.
	    File file = new File(filePath);
	    String fileName = file.getName();
	    int lastIndex = fileName.lastIndexOf(".");
	    if(lastIndex >= 4){
	        if(fileName.substring(0, lastIndex).endsWith("_vod")) 
	            return true;
	    }
	    return false;
	}
	
	/**将输入的密码加密后保存在文件内，密码为0-9或a-f组成的字符串
	 * @param password 为需要保存的密码
	 * @return 加密成功则返回true，否则返回false
	 */
	public static boolean wirtePwd(String password){
		
		// Exactly eight characters are accepted, each 0-9 or lowercase a-f; uppercase hex fails in
		// the loop below.
		if(password==null||password.length()!=8){
			KtvLog.d("pwd="+password+"  is illegal!!");
			return false;
		}
		File file = new File(PATH);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			// With ownerOnly false these calls grant the permission to all users, not just the
			// owner.
			file.setReadable(true, false);
			file.setExecutable(true, false);
			file.setWritable(true, false);
		}else if(!file.canWrite()){
			file.setWritable(true,false);
		}
		int[] pwdInt = new int[password.length()];
		for(int i=0;i<password.length();i++){
			char temp = password.charAt(i);
			if(temp>='0'&&temp<='9'){
				pwdInt[i]=temp-48;
			}else if(temp>='a'&&temp<='f'){
				pwdInt[i]=temp+10-97;
			}else {
				KtvLog.d("err");
				return false;
			}
		}
		
		//输入的密码要与设备ID的低位相加，再加4次
		String chinanadId=PhoneInfo.getANDROID_ID(null);
		// Takes the last eight characters of the Android ID, and each must be a hex digit or
		// parseInt throws NumberFormatException.
		String subId = chinanadId.substring(chinanadId.length()-password.length(), chinanadId.length());
		int [] idInt=new int[subId.length()];
		for(int i=0;i<subId.length();i++){
			idInt[i] = Integer.parseInt(String.valueOf(subId.charAt(i)), 16);
		}
		
		byte[] byteArray = new byte[password.length()*4];
		// Writes the same eight sums into each of the four 8-byte blocks, so the 32-byte file
		// repeats one block four times. Example: digit c (12) plus ID digit a (10) gives 22, or
		// 0x16, which the inversion below turns into 0xE9.
		for(int k=0;k<4;k++){
			for(int i=0;i<byteArray.length/4;i++){
				byteArray[k*8+i]= (byte) (pwdInt[i]+idInt[i]&0xff);
			}		
		}
		for(int i=0;i<byteArray.length;i++){
			byteArray[i]=(byte)(byteArray[i]^0xffffffff);
		}
		bytesToHexString(byteArray);
		try {
			writeFile(PATH,byteArray);
			// The old backup no longer matches the new file, so it is removed, and savePassword
			// will copy the new file next time.
			File temp = new File(PASSWORD_PATH);
	        if(temp.exists()){
	            temp.delete();
	        }
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	/**将输入的密码加密后保存在文件内，密码为字节组成的数组
	 * @param password 为需要保存的密码
	 * @return 加密成功则返回true，否则返回false
	 */
	public static boolean wirtePwd(byte[] password){
		
		if(password==null||password.length!=16){
			LogUtil.d(TAG+" "+"pwd is illegal!!");
			return false;
		}		
			
		// Splits each of the 16 bytes into its high and then its low nibble, giving 32 values from
		// 0 to 15; for example, 0x3C yields 3 and 12.
		int[] pwdInt = new int[password.length*2];
		for(int i=0;i<password.length;i++){
			pwdInt[i*2]=(password[i]>>4)&0xf;
			pwdInt[i*2+1]=password[i]&0xf;
		}
		File file = new File(PATH);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			file.setReadable(true, false);
			file.setExecutable(true, false);
			file.setWritable(true, false);
		}else if(!file.canWrite()){
			file.setWritable(true,false);
		}
		//输入的密码要与设备ID的低位相加，再加4次
		String chinanadId=PhoneInfo.getANDROID_ID(null);
		String subId = chinanadId.substring(chinanadId.length()-8, chinanadId.length());
		int [] idInt=new int[subId.length()];
		for(int i=0;i<subId.length();i++){
			idInt[i] = Integer.parseInt(String.valueOf(subId.charAt(i)), 16);
		}
		byte[] byteArray = new byte[pwdInt.length];
		for(int k=0;k<4;k++){
			for(int i=0;i<byteArray.length/4;i++){
				// Unlike the string variant, all 32 nibbles are kept, and ID digit i is added at
				// position i of every 8-byte block.
				byteArray[k*8+i]= (byte) (pwdInt[k*8+i]+idInt[i]&0xff);
			}		
		}
		for(int i=0;i<byteArray.length;i++){
			byteArray[i]=(byte)(byteArray[i]^0xffffffff);
		}
		bytesToHexString(byteArray);
		try {
			writeFile(PATH,byteArray);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
		
	}
	/**解密
	 * @return 返回解密后的字符串，文件读取失败或长度不为32时返回null
	 */
	public static String decrypt(){
	    String password=null;
		byte[] pwdByte=FileUtil.readFileToByte(PATH);
		if(pwdByte==null){
			KtvLog.d("pwdByte=null");
		}
		// A file that is missing or not exactly 32 bytes long yields null.
		if(pwdByte==null||pwdByte.length!=32){
			return password;
		}
		for(int j=0;j<pwdByte.length;j++){
			pwdByte[j]=(byte)(pwdByte[j]^0xffffffff);//取反
		}
		String chinanadId = PhoneInfo.getANDROID_ID(null);
		String subId = chinanadId.substring(chinanadId.length()-8, chinanadId.length());
		int [] idInt=new int[subId.length()];
		for(int i=0;i<subId.length();i++){
			idInt[i] = Integer.parseInt(String.valueOf(subId.charAt(i)), 16);
		}
		for(int k=0;k<4;k++){
			for(int i=0;i<pwdByte.length/4;i++){
				// Reverses the addition block by block: 0xE9 from the earlier example inverts back
				// to 0x16, and minus 10 gives 12.
				pwdByte[k*8+i] = (byte) (pwdByte[k*8+i]-idInt[i]&0xff);
			}		
		}
		password="";
		// Appends each byte's decimal value with no separators, so values 3 and 12 become "312"
		// rather than hex digits.
		for(int z=0;z<pwdByte.length;z++){
		    password=password+pwdByte[z];
		}
		
		return password;
	}
	
	/**
	 * 保存原始密码文件
	 */
	public static void savePassword(){
	    // The backup is only made when none exists and the main file holds a full 32-byte record.
	    if(!ScFile.exist(PASSWORD_PATH)){
	    	byte[] pwdByte=FileUtil.readFileToByte(PATH);
	    	if(pwdByte!=null && pwdByte.length==32){
		        FileUtil.copyFile(PATH, PASSWORD_PATH, null);
	    	}
	    }
	}
	
	public static boolean isSetPwd(){
	    File file = new File(PATH);
        // A file that exists but cannot be written counts as no password set.
        if(!file.exists() || !file.canWrite()){
            return false;
        }else{
            return true;
        }
	}
	
	private static boolean isNumeric(String str) {
		
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	private static String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv);   
        }   
        return stringBuilder.toString();   
    }
	
	/**
	 * Write errors are printed and rethrown so callers can return false; the finally block closes
	 * the stream even when the write fails.
	 */
	private static void writeFile(String fileName, byte[] bytes) throws IOException{
		FileOutputStream fout = null;
		try{
			fout =new FileOutputStream(fileName);
			fout.write(bytes);
			fout.close();		
		}catch(IOException e){
			e.printStackTrace();
			throw e;
		}finally{
			if(fout!=null){
				try{
					fout.close();
				}catch(IOException ignored){
				}
			}
		}
	}
	
	
	/**
	 * Uses the same digit rules as wirtePwd(String), but with any length and a single pass, no
	 * repetition and no backup handling. An empty string writes an empty file, and a password
	 * longer than the Android ID makes substring throw.
	 */
	public static boolean saveBgPwd(String password){
		
		if(password==null){
			KtvLog.d("pwd="+password+"  is illegal!!");
			return false;
		}
		File file = new File(BG_PATH);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			file.setReadable(true, false);
			file.setExecutable(true, false);
			file.setWritable(true, false);
		}else if(!file.canWrite()){
			file.setWritable(true,false);
		}
		int[] pwdInt = new int[password.length()];
		for(int i=0;i<password.length();i++){
			char temp = password.charAt(i);
			if(temp>='0'&&temp<='9'){
				pwdInt[i]=temp-48;
			}else if(temp>='a'&&temp<='f'){
			    pwdInt[i]=temp+10-97;
			}else {
				KtvLog.d("err");
				return false;
			}
		}
		
		//输入的密码要与设备ID的低位相加
		String chinanadId=PhoneInfo.getANDROID_ID(null);
		String subId = chinanadId.substring(chinanadId.length()-password.length(), chinanadId.length());
		int [] idInt=new int[subId.length()];
		for(int i=0;i<subId.length();i++){
			idInt[i] = Integer.parseInt(String.valueOf(subId.charAt(i)), 16);
		}
		
		byte[] byteArray = new byte[password.length()];
		for(int i=0;i<byteArray.length;i++){
			byteArray[i] = (byte) (pwdInt[i]+idInt[i]&0xff);
		}
		for(int i=0;i<byteArray.length;i++){
			byteArray[i]=(byte)(byteArray[i]^0xffffffff);
		}
		bytesToHexString(byteArray);
		try {
			writeFile(BG_PATH,byteArray);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}

}
