/*
 * Mutable holder pairing a songbm00 string with an ordertime01 string; setters store any value,
 * null included, and getters return it unchanged.
 */
package sc.ktv.txtdb.bean;

public class SongOrdertimeBean {
	private String songbm00;
	private String ordertime01;

	public String getSongbm00() {
		return songbm00;
	}

	public void setSongbm00(String songbm00) {
		this.songbm00 = songbm00;
	}

	public String getOrdertime01() {
		return ordertime01;
	}

	public void setOrdertime01(String ordertime01) {
		this.ordertime01 = ordertime01;
	}
}
