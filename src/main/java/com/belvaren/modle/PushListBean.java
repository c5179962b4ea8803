/*
 * Serializable push-message record whose fields are all strings, codes and counts included.
 */
package com.belvaren.modle;

/**
 * 推送消息（Push/getPushList 的 data 项）：推送日期 time（按它分组）、文章 articleid、打开方式 atype（"1" 新闻详情）、
 * 标题、评论数、专题 sid、小图、类型 type（"3" 视频）。
 */
public class PushListBean implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text, so any grouping or ordering by it works on the string, not on a parsed date.
	 */
	private String time;
	private String articleid;
	/**
	 * A code compared as a string ("1"), like type ("3"), not as an int.
	 */
	private String atype;
	private String title;
	/**
	 * The comment count is text; parse it before any arithmetic.
	 */
	private String comcount;
	private String sid;
	private String smallimgurl;
	private String type;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComcount() {
		return comcount;
	}

	public void setComcount(String comcount) {
		this.comcount = comcount;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSmallimgurl() {
		return smallimgurl;
	}

	public void setSmallimgurl(String smallimgurl) {
		this.smallimgurl = smallimgurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
