/*
 * Serializable holder for app update data whose getters never return null: each turns a null field
 * into an empty string. The accessor names differ from the fields they use, e.g. getUrl and setUrl
 * read and write link, and getForceUpdate uses isForce.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {

	private String versionCode;
	private String link;
	private String updateContent;
	private String isForce;

	public String getVersionName() {
		return versionCode == null ? "" : versionCode;
	}

	public void setVersionName(String versionName) {
		versionCode = versionName;
	}

	public String getUrl() {
		return link == null ? "" : link;
	}

	public void setUrl(String url) {
		this.link = url;
	}

	public String getUpdateContent() {
		return updateContent == null ? "" : updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getForceUpdate() {
		return isForce == null ? "" : isForce;
	}

	public void setForceUpdate(String forceUpdate) {
		this.isForce = forceUpdate;
	}

}
