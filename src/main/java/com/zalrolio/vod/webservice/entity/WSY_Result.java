/*
 * Holds a file-download or version-check reply: a state code, the file MD5, the size, the version,
 * the song type, the URL and a message. MessageState starts at -1 and matches none of YES 0, NO 1
 * or SIGNATURE 3 until it is set. The capitalized fields are assigned directly in the setters; the
 * lowercase parameter names keep them from being shadowed.
 */
package com.zalrolio.vod.webservice.entity;

/**
 * 获取文件下载
 * 
 * 
 */
public class WSY_Result {

	public static final int YES = 0; // 有新版本
	public static final int NO = 1; // 没有新版本

	public static final int SIGNATURE = 3; // 签名不匹配

	private int MessageState = -1;

	private String FileMD5; // 文件MD5

	/**
	 * Kept as a String, so callers must parse it to get a number.
	 */
	private String FileSize; // 文件大小

	private String Version; // 版本号

	private String SongType; // 扩展字段 ‘All’ 全部 ‘levelVod’ 男女合并 ‘sexVod’ 男女分离

	private String Url; // 文件url

	private String Message; // 返回消息

	public String getFileMD5() {
		return FileMD5;
	}

	public void setFileMD5(String fileMD5) {
		FileMD5 = fileMD5;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getSongType() {
		return SongType;
	}

	public void setSongType(String songType) {
		SongType = songType;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public int getMessageState() {
		return MessageState;
	}

	public void setMessageState(int messageState) {
		MessageState = messageState;
	}

}
