/*
 * Holds one special topic: its sid, title, main photo URL, outline and a list of related NewsBean
 * items, each null until set.
 */
package com.belvaren.modle;

import java.util.List;

public class ZhuanTiListBean {
//	"sid": "810",
//	"title": "专题名称",
//	"mainphoto": "http://pic.png",
//	"outline": "内容摘要",
//	"relation_news": []

	private String sid;
	private String title;
	private String mainphoto;
	private String outline;
	/**
	 * The setter and getter share the same list reference. The sample shows this key arriving as
	 * an empty array, so expect an empty list as well as null.
	 */
	private List<NewsBean> relation_news;
	
	public String getMainphoto() {
		return mainphoto;
	}

	public String getOutline() {
		return outline;
	}

	public List<NewsBean> getRelation_news() {
		return relation_news;
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public void setMainphoto(String mainphoto) {
		this.mainphoto = mainphoto;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public void setRelation_news(List<NewsBean> relation_news) {
		this.relation_news = relation_news;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
}
