/*
 * Serializable pair of caption and image address.
 */
package com.belvaren.modle;

/**
 * 图集里的一张图：说明 subdesc、图片地址 subphoto。
 */
public class ImageListSubBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String subdesc;
	private String subphoto;

	public String getSubdesc() {
		return subdesc;
	}

	public void setSubdesc(String subdesc) {
		this.subdesc = subdesc;
	}

	public String getSubphoto() {
		return subphoto;
	}

	public void setSubphoto(String subphoto) {
		this.subphoto = subphoto;
	}

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public ImageListSubBean() {
	}

	/**
	 * Arguments are taken in caption, address order.
	 */
	public ImageListSubBean(String subdesc, String subphoto) {
		this.subdesc = subdesc;
		this.subphoto = subphoto;
	}

}
