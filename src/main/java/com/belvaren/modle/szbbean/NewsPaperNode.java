/*
 * Serializable holder that pairs a newspaper node ID with its display name; both are unchecked
 * strings that start null, and App.NodeList keeps a list of them.
 */
package com.belvaren.modle.szbbean;

/**
 * 数字报的一个报纸节点：节点 ID nodeid 与名称 name。
 */
public class NewsPaperNode implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String nodeid;
	private String name;

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
