/*
 * Holds one news column entry from the list feed, with every field kept as a String. Entries are
 * ordered by the numeric value of sort_order through compareTo, so Collections.sort or a sorted
 * collection puts lower numbers first.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class NewsPageListBean implements Serializable, Comparable<NewsPageListBean> {

	private static final long serialVersionUID = -8736403233689482029L;

	// "sid":"1",               //String 	栏目ID
	// "title":"热点新闻",      //String 	栏目名称
	// "update_time":"",        //String 	更新时间
	// "newid":"12428",
	// "json_url":"",
	// "sort_order":"1",        //String 在栏目中的排序 （应以统一某个排序方式排列，客户端就不用重新排序） 升序或降序 可统一
	// "imgurl":""              //String 	列表图片（引导页专用）

	private String sid;
	private String title;
	private String update_time;
	private String newid;
	private String json_url;
	/**
	 * Holds numeric text that compareTo parses, so "10" sorts after "2" rather than before it as
	 * plain string order would.
	 */
	private String sort_order;
	
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getJson_url() {
		return json_url;
	}

	public String getNewid() {
		return newid;
	}

	public String getSid() {
		return sid;
	}

	public String getSort_order() {
		return sort_order;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setJson_url(String json_url) {
		this.json_url = json_url;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	@Override
	public int compareTo(NewsPageListBean another) {
		int returnFlag = 0;
		// If either sort_order is null or not an integer, parseInt throws; if another is null, the
		// getter call throws. In both cases the catch leaves returnFlag at 0, so that entry
		// compares equal to whatever it meets.
		try {
			int thisSortOrder = Integer.parseInt(sort_order);
			int anotherSortOrder = Integer.parseInt(another.getSort_order());
			if (thisSortOrder > anotherSortOrder) {
				returnFlag = 1;
			} else if (thisSortOrder == anotherSortOrder) {
				returnFlag = 0;
			} else {
				returnFlag = -1;
			}
		} catch (Exception e) {
		}
		return returnFlag;
	}

}
