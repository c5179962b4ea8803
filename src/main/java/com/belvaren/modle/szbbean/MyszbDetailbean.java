/*
 * Serializable holder for the text of one newspaper article: eight string fields, each with a
 * getter and a setter and no checks. Every field starts null, so readers must expect null for any
 * part the data did not fill, such as a missing subtitle or author.
 */
package com.belvaren.modle.szbbean;

/**
 * 数字报稿件正文：版次 bc、标题 bt、栏目 ct、副题 fb、日期 rq、引题 ts、正文 zw、作者 zz。
 */
public class MyszbDetailbean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String bc;
	private String bt;
	private String ct;
	private String fb;
	/**
	 * Kept as text; nothing here parses or checks the date.
	 */
	private String rq;
	private String ts;
	private String zw;
	private String zz;

	public String getBc() {
		return bc;
	}

	public void setBc(String bc) {
		this.bc = bc;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getFb() {
		return fb;
	}

	public void setFb(String fb) {
		this.fb = fb;
	}

	public String getRq() {
		return rq;
	}

	public void setRq(String rq) {
		this.rq = rq;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getZw() {
		return zw;
	}

	public void setZw(String zw) {
		this.zw = zw;
	}

	public String getZz() {
		return zz;
	}

	public void setZz(String zz) {
		this.zz = zz;
	}

}
