/*
 * Serializable holder for one clickable area on a page: the article ID and search number it leads
 * to, plus its coordinates kept as an unparsed string.
 */
package com.belvaren.modle.szbbean;

/**
 * 数字报版面热区：稿件 ID kid、检索号 ky、坐标 zb。
 */
public class SzbPerBcBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String kid;
	private String ky;
	private String zb;

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getKy() {
		return ky;
	}

	public void setKy(String ky) {
		this.ky = ky;
	}

	public String getZb() {
		return zb;
	}

	public void setZb(String zb) {
		this.zb = zb;
	}

}
