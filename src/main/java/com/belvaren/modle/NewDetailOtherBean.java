/*
 * Holds a related entry of type "other" as three Strings (type, title and nid), each null until
 * set; Serializable lets instances go through Java serialization.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class NewDetailOtherBean implements Serializable {
//	"type": "other",
//  "title": "钢化琉璃酱紫控你看够不够炫酷",
//  "nid": "27501"

	private String type;
	private String title;
	private String nid;
	
	public String getNid() {
		return nid;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
