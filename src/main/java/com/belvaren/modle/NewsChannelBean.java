/*
 * Serializable channel record that mixes numbers and text. type and barId are ints that stay 0
 * when unset, while tid, style and the other fields are strings that stay null.
 */
package com.belvaren.modle;

/**
 * 新闻栏目：栏目代码 channel、名称 cnname、样式 type（AppConstant.TYPE_*）、栏目 ID barId、网页地址 url；title.dat 里的 tid/style。
 */
public class NewsChannelBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String tid;
	private String channel;
	private String cnname;
	private int type;
	private int barId;
	/**
	 * Text here, unlike Column.style, which is an int, so moving a value between the two needs
	 * parsing.
	 */
	private String style;
	private String url;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBarId() {
		return barId;
	}

	public void setBarId(int barId) {
		this.barId = barId;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
