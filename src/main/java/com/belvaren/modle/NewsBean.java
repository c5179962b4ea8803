/*
 * Serializable news-item record holding text fields plus a list of image addresses. Every field is
 * a string, counts and dates included, so any numeric use needs parsing first.
 */
package com.belvaren.modle;

/**
 * 新闻条目（getContentList 的 message 项）：标题、图片、类型、链接、评论数等；可放进 Intent。
 */
public class NewsBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String nid;
	private String contentIndexId;
	private String sid;
	private String tid;
	private String type;
	private String title;
	private String description;
	/**
	 * A single image address, separate from the images list; the two are set independently.
	 */
	private String image;
	/**
	 * Sending the bean through an Intent serializes it, and that succeeds only if this list object
	 * is itself Serializable. The setter stores the list without copying.
	 */
	private java.util.List<String> images;
	private String link;
	private String date;
	/**
	 * The comment count is text and null until set, so parse it before any arithmetic.
	 */
	private String commentnum;
	private String appType;
	private String appIcon;
	private String editor;
	private String journalist;
	private String keyword;
	private String source;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getContentIndexId() {
		return contentIndexId;
	}

	public void setContentIndexId(String contentIndexId) {
		this.contentIndexId = contentIndexId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public java.util.List<String> getImages() {
		return images;
	}

	public void setImages(java.util.List<String> images) {
		this.images = images;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getJournalist() {
		return journalist;
	}

	public void setJournalist(String journalist) {
		this.journalist = journalist;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
