/*
 * Holds one entry of the selected-song list as a plain bean for the web layer: song code, song
 * name, singer and a long XH. getSelected fills it field by field from a Kselected, and clone
 * copies it the same way from another WebSelected.
 */
package com.zalrolio.jetty.entity;

import com.zalrolio.vod.entity.Kselected;

public class WebSelected {
	private String SONGBM;
	private String SONGNAME;
	private String SINGER;
	private long XH;

	@Override
	public String toString() {
		// SONGBM is left out of this text, and each field after the first is printed on its own
		// line.
		return "Select SONGNAME=" + SONGNAME + "\nSINGER=" + SINGER + "\nXH="
				+ XH + "\n";
	}

	@Override
	public WebSelected clone() {
		WebSelected select = new WebSelected();
		select.setSONGBM(SONGBM);
		select.setSONGNAME(SONGNAME);
		select.setSINGER(SINGER);
		select.setXH(XH);
		return select;
	}

	/**
	 * Reads the four getters of select, so a null select throws NullPointerException.
	 */
	public static WebSelected getSelected(Kselected select) {
		WebSelected webSelect = new WebSelected();
		webSelect.setSONGBM(select.getSONGBM());
		webSelect.setSONGNAME(select.getSONGNAME());
		webSelect.setSINGER(select.getSINGER());
		webSelect.setXH(select.getXH());
		return webSelect;
	}

	public String getSONGBM() {
		return SONGBM;
	}

	public void setSONGBM(String sONGBM) {
		SONGBM = sONGBM;
	}

	public String getSONGNAME() {
		return SONGNAME;
	}

	public void setSONGNAME(String sONGNAME) {
		SONGNAME = sONGNAME;
	}

	public String getSINGER() {
		return SINGER;
	}

	public void setSINGER(String sINGER) {
		SINGER = sINGER;
	}

	public long getXH() {
		return XH;
	}

	public void setXH(long xH) {
		XH = xH;
	}
}
