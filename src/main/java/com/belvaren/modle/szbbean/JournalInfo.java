/*
 * Serializable holder for one issue's page list and page count; total is set separately from
 * detail, so nothing here keeps it equal to the size of detail.
 */
package com.belvaren.modle.szbbean;

/**
 * 一期数字报：版面列表 detail 与版面总数 total。
 */
public class JournalInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private java.util.List<Indicator> detail;
	private int total;

	public java.util.List<Indicator> getDetail() {
		return detail;
	}

	public void setDetail(java.util.List<Indicator> detail) {
		this.detail = detail;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
