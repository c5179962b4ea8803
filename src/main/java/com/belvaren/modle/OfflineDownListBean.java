/*
 * Holds one full article for offline reading: title, body content, time, source, link, summary,
 * ids for the column, form and article, a thumbnail, a video id, and a pic list of
 * NewsDetailImgList images. Every field except pic is a plain String. Nothing is parsed or
 * checked, so each field stays null until its setter runs.
 */
package com.belvaren.modle;

import java.util.List;

public class OfflineDownListBean {
	 //	 title	string	标题
	 //	 type	string	文章形式  文章形式
	 //	 link	string	网页连接
	 //	 content	string	文章内容
	 //	 time	string	文章发布时间
	 //	 copyfrom	string	文章来源
	 //	 smallimgurl	string	缩略图
	 //	 videoid	string	优酷视频id
	 //	 outline	string	摘要
	 //	 sid	string	栏目id
	 //	 tid	string	文章形式id
	 //	 nid	string	文章id
	 //	 pic	array	关联图集



	 private String title;
	 private String copyfrom;
	 private String smallimgurl;
	 /**
	  * Publish time is kept as text, and nothing here parses it.
	  */
	 private String time;
	 private String videoid;
	 private String sid;
	 private String type;
	 private String outline;
	 private String nid;
	 private String content;
	 /**
	  * The header pairs tid with type: type holds the article form as text and tid holds its id.
	  */
	 private String tid;
	 private String link;
	 /**
	  * The getter and setter pass the same list reference in and out, so changes made through
	  * either one are seen by the bean.
	  */
	 private List<NewsDetailImgList> pic;
	public String getContent() {
		return content;
	}
	public String getCopyfrom() {
		return copyfrom;
	}
	public String getLink() {
		return link;
	}
	public String getNid() {
		return nid;
	}
	public String getOutline() {
		return outline;
	}
	public List<NewsDetailImgList> getPic() {
		return pic;
	}
	public String getSid() {
		return sid;
	}
	public String getSmallimgurl() {
		return smallimgurl;
	}
	public String getTid() {
		return tid;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setOutline(String outline) {
		this.outline = outline;
	}
	public void setPic(List<NewsDetailImgList> pic) {
		this.pic = pic;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setSmallimgurl(String smallimgurl) {
		this.smallimgurl = smallimgurl;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	 
 
}
