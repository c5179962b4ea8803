/*
 * Serializable holder for an ID and a name; the two fields are independent, start null and change
 * only through their setters.
 */
package com.belvaren.modle.szbbean;

/**
 * 数字报版面（或其中一篇稿件）的 ID 与名称。
 */
public class Indicator implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
