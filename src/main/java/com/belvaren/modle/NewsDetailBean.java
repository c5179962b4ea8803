/*
 * Serializable detail record whose list and video fields hold other record types by reference.
 * Each of them must itself be Serializable at runtime for the bean to serialize.
 */
package com.belvaren.modle;

/**
 * 新闻详情：标题、链接、图集 pic、视频 video、相关新闻 realtion。
 */
public class NewsDetailBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String link;
	/**
	 * Null until set, so callers check it before iterating.
	 */
	private java.util.List<NewsDetailImgList> pic;
	private NewDetailVedioBean video;
	private java.util.List<NewDetailOtherBean> realtion;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public java.util.List<NewsDetailImgList> getPic() {
		return pic;
	}

	public void setPic(java.util.List<NewsDetailImgList> pic) {
		this.pic = pic;
	}

	public NewDetailVedioBean getVideo() {
		return video;
	}

	public void setVideo(NewDetailVedioBean video) {
		this.video = video;
	}

	public java.util.List<NewDetailOtherBean> getRealtion() {
		return realtion;
	}

	public void setRealtion(java.util.List<NewDetailOtherBean> realtion) {
		this.realtion = realtion;
	}

}
