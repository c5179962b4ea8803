/*
 * Holds one article entry as eight String fields. Each field is read and written through a plain
 * getter and setter with no checks or conversion, so every field stays null until it is set. The
 * sample after the class shows a "data" array whose objects carry keys spelled exactly like these
 * fields.
 */
package com.belvaren.modle;

public class MyOriginalBean {
	
	private String articletype;
	private String comment;
	private String coverpic;
	private String dateline;
	/**
	 * In the sample, message, subject and title have identical values, but the bean keeps them as
	 * three separate fields.
	 */
	private String message;
	private String nid;
	private String subject;
	private String title;
	public String getArticletype() {
		return articletype;
	}
	public String getComment() {
		return comment;
	}
	public String getCoverpic() {
		return coverpic;
	}
	public String getDateline() {
		return dateline;
	}
	public String getMessage() {
		return message;
	}
	public String getNid() {
		return nid;
	}
	public String getSubject() {
		return subject;
	}
	public String getTitle() {
		return title;
	}
	public void setArticletype(String articletype) {
		this.articletype = articletype;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
//  "data":[{
//		    "articletype":"1",
//		    "comment":"0",
//		    "coverpic":"...", 
//		    "dateline":"2560", 
//		    "message":"神族开发electingles",
//		    "nid":"81064",
//		    "subject":"神族开发electingles",
//		    "title":"神族开发electingles",
//		}]
