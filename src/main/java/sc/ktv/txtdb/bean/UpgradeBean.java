/*
 * Mutable holder of four strings, hardwareVer00, name01, version02 and releasetime03, each with a
 * plain getter and setter.
 */
package sc.ktv.txtdb.bean;

public class UpgradeBean {
	private String hardwareVer00;
	private String name01;
	private String version02;
	/**
	 * Every field stays null until its setter runs, and nothing is parsed or checked, so version02
	 * and releasetime03 stay as the given text.
	 */
	private String releasetime03;

	public String getHardwareVer00() {
		return hardwareVer00;
	}

	public void setHardwareVer00(String hardwareVer00) {
		this.hardwareVer00 = hardwareVer00;
	}

	public String getName01() {
		return name01;
	}

	public void setName01(String name01) {
		this.name01 = name01;
	}

	public String getVersion02() {
		return version02;
	}

	public void setVersion02(String version02) {
		this.version02 = version02;
	}

	public String getReleasetime03() {
		return releasetime03;
	}

	public void setReleasetime03(String releasetime03) {
		this.releasetime03 = releasetime03;
	}
}
