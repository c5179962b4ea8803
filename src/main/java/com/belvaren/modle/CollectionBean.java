/*
 * Serializable favourite record with four text fields. update_time holds seconds as text, so it
 * needs parsing and multiplying by 1000 before use as a millisecond time; fidtype is compared as a
 * string.
 */
package com.belvaren.modle;

/**
 * 收藏的一项（CollectionAdapter）：标题 title、图片 imgurl、收藏时间 update_time（秒）、类型 fidtype（"2" 为图集）。
 */
public class CollectionBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String imgurl;
	private String update_time;
	private String fidtype;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getFidtype() {
		return fidtype;
	}

	public void setFidtype(String fidtype) {
		this.fidtype = fidtype;
	}
}
