/*
 * Serializable channel record set once through its constructor. With no setters and no no-argument
 * constructor, all three values are fixed at creation.
 */
package com.belvaren.modle.entity;

/**
 * 视频直播的一个频道（我的视界）：台标 img、频道名 channel、正在播放的节目 playNow。
 */
public class VideoChannelEntity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String channel;
	private String playNow;

	public VideoChannelEntity(String img, String channel, String playNow) {
		this.img = img;
		this.channel = channel;
		this.playNow = playNow;
	}

	public String getImg() {
		return img;
	}

	public String getChannel() {
		return channel;
	}

	public String getPlayNow() {
		return playNow;
	}
}
