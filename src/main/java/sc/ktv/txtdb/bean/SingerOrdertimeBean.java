/*
 * Mutable holder pairing an id00 string with an ordertime01 string, set and read through plain
 * accessors without any checks.
 */
package sc.ktv.txtdb.bean;

public class SingerOrdertimeBean {
	private String id00;
	private String ordertime01;

	public String getId00() {
		return id00;
	}

	public void setId00(String id00) {
		this.id00 = id00;
	}

	public String getOrdertime01() {
		return ordertime01;
	}

	public void setOrdertime01(String ordertime01) {
		this.ordertime01 = ordertime01;
	}
}
