/*
 * Holds one image record: its own id, an aid naming the article it belongs to, and the subphoto
 * path. OfflineDownListBean carries a list of these as its picture set.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class NewsDetailImgList implements Serializable{
//	id	string	图片ID
//	aid	string	相关联的文章id
//	subphoto	string	图片路径
	
	private static final long serialVersionUID = 2546343653886781035L;
	private String id;
	private String aid;
	private String subphoto;
	public String getAid() {
		return aid;
	}
	public String getId() {
		return id;
	}
	public String getSubphoto() {
		return subphoto;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSubphoto(String subphoto) {
		this.subphoto = subphoto;
	}

}
