/*
 * Describes one song found on a USB disk by its file path, song name and singer, with a
 * setter-based copy method.
 */
package com.zalrolio.jetty.entity;

public class WebUsbSong {
	private String PATH;
	private String SONGNAME;
	private String SINGER;

	@Override
	public WebUsbSong clone() {
		WebUsbSong WebUsbSong = new WebUsbSong();
		WebUsbSong.setSONGNAME(SONGNAME);
		WebUsbSong.setSINGER(SINGER);
		WebUsbSong.setPATH(PATH);
		return WebUsbSong;
	}

	public String getSINGER() {
		return SINGER;
	}

	public void setSINGER(String sINGER) {
		SINGER = sINGER;
	}

	public String getSONGNAME() {
		return SONGNAME;
	}

	public void setSONGNAME(String sONGNAME) {
		SONGNAME = sONGNAME;
	}

	public String getPATH() {
		return PATH;
	}

	public void setPATH(String pATH) {
		PATH = pATH;
	}

}
