/*
 * Plain bean for one song row sent to the web pages: song code, song name and singer, filled from
 * a Song by buildSong or set through the setters.
 */
package com.zalrolio.jetty.entity;

import sc.ktv.external.db.Song;

// 定义一个歌曲实体类
public class WebSong {
	private String SONGBM;
	private String SONGNAME;
	private String SINGER;


	public WebSong() {
		// Unlike WebSinger, a fresh WebSong starts with all three fields null, not empty strings.
		reset();
	}

	public WebSong(String SONGBM, String songName, String singer) {
		this.SONGBM = SONGBM;
		SONGNAME = songName;
		SINGER = singer;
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

	@Override
	public String toString() {
		return "SONGBM=" + SONGBM + "  songName=" + SONGNAME + "  singer="
				+ SINGER;
	}

	public void reset() {
		SONGBM = null;
		SONGNAME = null;
		SINGER = null;
	}

	/**
	 * Writes the private fields directly from ksong's public fields, after the no-arg constructor
	 * has already nulled them through reset.
	 */
	public static WebSong buildSong(Song ksong) {
		WebSong song = new WebSong();
		song.SONGBM = ksong.songBM;
		song.SONGNAME = ksong.songName;
		song.SINGER = ksong.singer;
		return song;
	}
}
