/*
 * Serializable gallery record that keeps its text fields beside a list of its pictures.
 */
package com.belvaren.modle;

/**
 * 图集（tuji 栏目）：图集 ID pid、标题、创建时间、数据地址 json_url、图片 subphoto。
 */
public class ImgListBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String pid;
	private String title;
	private String create_time;
	private String json_url;
	private String image;
	/**
	 * Typed only as List, so the bean serializes only if the list object assigned is itself
	 * Serializable. The setter stores the given list without copying, and the field is null until
	 * set.
	 */
	private java.util.List<ImageListSubBean> subphoto;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getJson_url() {
		return json_url;
	}

	public void setJson_url(String json_url) {
		this.json_url = json_url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public java.util.List<ImageListSubBean> getSubphoto() {
		return subphoto;
	}

	public void setSubphoto(java.util.List<ImageListSubBean> subphoto) {
		this.subphoto = subphoto;
	}

}
