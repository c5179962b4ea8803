/*
 * Serializable holder for one article listed on a newspaper page, joining the page fields (bc, bm)
 * with the article fields (bt, kid, ky, zb). All fields are plain strings that start null, and the
 * coordinates in zb are stored as given and never parsed here.
 */
package com.belvaren.modle.szbbean;

/**
 * 数字报版面上的一篇稿件：版次 bc、版名 bm、标题 bt、稿件 ID kid、检索号 ky、热区坐标 zb。
 */
public class MyszbItemAllBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String bc;
	private String bm;
	private String bt;
	private String kid;
	private String ky;
	private String zb;

	public String getBc() {
		return bc;
	}

	public void setBc(String bc) {
		this.bc = bc;
	}

	public String getBm() {
		return bm;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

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
