/*
 * Serializable holder for one news item's vote. All fields are raw strings, so the flags in type
 * and substat are tested by string comparison, and a null from missing data falls into the
 * "otherwise" branch, meaning multiple choice and not yet voted.
 */
package com.belvaren.modle.vote;

/**
 * 一条新闻的投票（Votev2/getvoteinfo 的 data）：投票 ID subjectid、图片、说明、type（"0" 单选，否则多选）、substat（"1" 本用户已投）。
 */
public class VoteBaseInfo implements java.io.Serializable {
	/**
	 * Java serialization compares this value to decide whether stored objects can be read back, so
	 * changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String subjectid;
	private String imgurl;
	private String description;
	private String type;
	private String substat;

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubstat() {
		return substat;
	}

	public void setSubstat(String substat) {
		this.substat = substat;
	}
}
