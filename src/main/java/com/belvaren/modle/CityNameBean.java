/*
 * Serializable city record with three text fields. num is kept as text, not a number, so it is
 * stored and compared exactly as given.
 */
package com.belvaren.modle;

/**
 * 城市（天气，hzpd.db 的城市表，assets/citycode.csv）：名称 name、拼音 cname、天气城市代码 num。
 */
public class CityNameBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String cname;
	private String num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
