/*
 * Serializable comment record with all-text fields. CheckCommentAdapter shows nickname, time and
 * content, while uid is carried but not displayed there.
 */
package com.belvaren.modle;

/**
 * 评论列表（CheckCommentActivity）的一条评论：评论人 uid、昵称 nickname、内容 content、时间 time。
 */
public class CheckCommentList implements java.io.Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickname;
	private String content;
	private String time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

}
