/*
 * Serializable holder for one newspaper page: its edition, page image reference and date, all
 * stored as unchecked strings that start null.
 */
package com.belvaren.modle.szbbean;

/**
 * 数字报的一个版：版次 bc、版面图 jp、日期 rq。
 */
public class SzbBcBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String bc;
	private String jp;
	private String rq;

	public String getBc() {
		return bc;
	}

	public void setBc(String bc) {
		this.bc = bc;
	}

	public String getJp() {
		return jp;
	}

	public void setJp(String jp) {
		this.jp = jp;
	}

	public String getRq() {
		return rq;
	}

	public void setRq(String rq) {
		this.rq = rq;
	}

}
