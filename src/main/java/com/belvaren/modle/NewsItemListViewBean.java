/*
 * Holds the values shown for one news list row: content, date, pinlun and an img flag.
 */
package com.belvaren.modle;

public class NewsItemListViewBean {

	private String content;
	private String date;
	private String pinlun;
	/**
	 * This is a primitive boolean, so a bean whose setImg was never called reads false from isImg.
	 */
	private boolean img;

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getPinlun() {
		return pinlun;
	}

	public boolean isImg() {
		return img;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setImg(boolean img) {
		this.img = img;
	}

	public void setPinlun(String pinlun) {
		this.pinlun = pinlun;
	}

}
