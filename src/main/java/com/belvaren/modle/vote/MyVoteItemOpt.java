/*
 * Serializable holder for one vote option. The count arrives as a string while percent is an int;
 * nothing here derives percent from count or keeps it within 0–100, so whoever calls the setter
 * owns that rule.
 */
package com.belvaren.modle.vote;

/**
 * 投票选项：选项 ID optionsId、内容 content、票数 count、百分比 percent（0–100）。
 */
public class MyVoteItemOpt implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String optionsId;
	private String content;
	private String count;
	private int percent;

	public String getOptionsId() {
		return optionsId;
	}

	public void setOptionsId(String optionsId) {
		this.optionsId = optionsId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

}
