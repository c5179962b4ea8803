package com.belvaren.modle.entity;

/**
 * 直播列表的一条（LiveItemAdapter）：编号 id、发布人 author、时间 time、文字 text、图片 img。
 */
public class LiveItemEntity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String author;
	private String time;
	private String text;
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
