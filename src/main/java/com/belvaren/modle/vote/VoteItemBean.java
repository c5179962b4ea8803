/*
 * Serializable holder for one vote in the vote list: its text fields, its option list and a local
 * voted flag. Unlike the other fields, votedid is a boolean set on the device rather than a string
 * from the response, and it starts false. isMulti is a raw string, so anything but "1", including
 * null, reads as single choice.
 */
package com.belvaren.modle.vote;

/**
 * 一项投票（getVoteList 的 message 项）：voteId、主题 topic/subject、说明、图片、期限、发布时间、是否多选 isMulti（"1" 多选）、选项 options；votedid 为本机是否已投。
 */
public class VoteItemBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String voteId;
	/**
	 * topic and subject are separate fields; nothing here copies one into the other, so either may
	 * be null while the other is set.
	 */
	private String topic;
	private String subject;
	private String description;
	private String imgurl;
	/**
	 * duration and dateline stay as unparsed strings; any date arithmetic belongs to the caller.
	 */
	private String duration;
	private String dateline;
	private String isMulti;
	private String newsid;
	/**
	 * Starts null rather than empty, so callers that iterate the options must check for null
	 * first.
	 */
	private java.util.List<MyVoteItemOpt> options;
	private boolean votedid;

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getIsMulti() {
		return isMulti;
	}

	public void setIsMulti(String isMulti) {
		this.isMulti = isMulti;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public java.util.List<MyVoteItemOpt> getOptions() {
		return options;
	}

	public void setOptions(java.util.List<MyVoteItemOpt> options) {
		this.options = options;
	}

	public boolean isVotedid() {
		return votedid;
	}

	public void setVotedid(boolean votedid) {
		this.votedid = votedid;
	}

}
