/*
 * Holds one news item tied to a topic, with every value, counts included, kept as a String and
 * left null until set.
 */
package com.belvaren.modle;

/**
 * 专题关联新闻条目
 */
public class ZhuanTiRelatioNews {
//	"nid": "361184",
//	"title": "我鲁网-城事说法：农村房屋“前到线”是怎么回事？",
//	"outline": "",
//	"type": "others",
//	"comcount": "0",
//	"smallimgurl": "..."

	private String nid;
	private String title;
	private String outline;
	/**
	 * In the sample, type reads "others" and outline is empty, so both can hold plain text or an
	 * empty string.
	 */
	private String type;

	/**
	 * The comment count arrives as text such as "0" and must be parsed before any arithmetic.
	 */
	private String comcount;
	private String smallimgurl;
	public String getComcount() {
		return comcount;
	}
	public String getNid() {
		return nid;
	}
	public String getOutline() {
		return outline;
	}
	public String getSmallimgurl() {
		return smallimgurl;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public void setComcount(String comcount) {
		this.comcount = comcount;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setOutline(String outline) {
		this.outline = outline;
	}
	public void setSmallimgurl(String smallimgurl) {
		this.smallimgurl = smallimgurl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
}
