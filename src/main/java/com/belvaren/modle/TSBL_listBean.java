/*
 * Serializable complaint and report record: all fields are text except the images list.
 */
package com.belvaren.modle;

/**
 * 投诉爆料列表项。
 */
public class TSBL_listBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** "1" 投诉, "2" 报料 */
	private String type;
	/** 投诉人 */
	private String name;
	private String title;
	private String content;
	/**
	 * time and dateline are separate text fields, each set on its own; nothing here keeps them in
	 * step.
	 */
	private String time;
	private String dateline;
	private String critics;
	/**
	 * Must hold a Serializable list object for the bean to serialize; the setter stores it without
	 * copying.
	 */
	private java.util.List<String> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getCritics() {
		return critics;
	}

	public void setCritics(String critics) {
		this.critics = critics;
	}

	public java.util.List<String> getImages() {
		return images;
	}

	public void setImages(java.util.List<String> images) {
		this.images = images;
	}

}
