/*
 * Serializable focus-item record with text fields and an int sort key, ordered by that key.
 */
package com.belvaren.modle;

/**
 * 看点（cms_json Focus/list 的 data 项）：ID、标题、摘要、图片、专题数据地址 json_url、排序号 sort_order（小的在前）。
 */
public class KanDianListBean implements java.io.Serializable, Comparable<KanDianListBean> {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String outline;
	private String imgurl;
	private String json_url;
	private int sort_order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getJson_url() {
		return json_url;
	}

	public void setJson_url(String json_url) {
		this.json_url = json_url;
	}

	public int getSort_order() {
		return sort_order;
	}

	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}

	@Override
	public int compareTo(KanDianListBean another) {
		// Ascending by sort_order using comparisons rather than subtraction, which avoids int
		// overflow. For example, 3 against 7 gives -1, so sorting puts 3 first; equal orders give
		// 0, and a stable sort keeps their relative order.
		return sort_order < another.sort_order ? -1 : (sort_order == another.sort_order ? 0 : 1);
	}
}
