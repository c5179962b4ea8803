/*
 * Serializable search result holding two text fields, title and time, both null until set.
 */
package com.belvaren.modle;

/**
 * 搜索结果的一条（SearchListViewAdapter）：标题 title、时间 time。
 */
public class SearchBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
