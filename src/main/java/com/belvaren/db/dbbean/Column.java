/*
 * Plain record whose fields are public and also have matching accessors, so callers may read and
 * write it either way.
 */
package com.belvaren.db.dbbean;

/**
 * 栏目（数据库 column 表的一行，也是 getNavigationBarByAndroid 返回的栏目）：
 * flag 1 为用户栏目、0 为其他栏目，orderId 为排列顺序。
 */
public class Column {

	public int uuid;
	public int barId;
	public int style;
	public String channel;
	public String name;
	public String url;
	/**
	 * A boxed Integer, unlike the other numbers, so an unset order is null and unboxing it into an
	 * int would throw.
	 */
	public Integer orderId;
	public int flag;

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public int getBarId() {
		return barId;
	}

	public void setBarId(int barId) {
		this.barId = barId;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
