/*
 * Holds a video entry's title, video URL, source and main picture as Strings, each null until set,
 * and is Serializable. The sample's "type" key has no field here, so this bean keeps no type
 * value.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class NewDetailVedioBean implements Serializable {
//	"type": "video",
//  "title": "视频：钢化琉璃酱紫控你看够不够炫酷",
//  "videourl": "http://player.youku.com/player.php/sid/XNzA3OTM2MjEy/v.swf",
//  "copyfrom": "",
//  "mainpic": "..."
	
	private String title;
	private String videourl;
	/**
	 * Copyfrom can be an empty string, as in the sample, rather than null.
	 */
	private String copyfrom;
	private String mainpic;
	
	public String getCopyfrom() {
		return copyfrom;
	}
	public String getMainpic() {
		return mainpic;
	}
	public String getTitle() {
		return title;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}
	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	
}
