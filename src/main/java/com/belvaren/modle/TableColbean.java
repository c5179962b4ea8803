/*
 * Maps one row of the "collection" table through xUtils annotations, with id as the key and fid
 * and data as columns.
 */
package com.belvaren.modle;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "collection")
public class TableColbean {
	@Id
	private int id;
	@Column(column = "fid")
	private String fid;
	@Column(column = "data")
	private String data;

	/**
	 * The first argument goes to fid and the second to data; the parameter named id never sets the
	 * id field, which stays 0.
	 */
	public TableColbean(String key, String id) {
		this.fid = key;
		this.data = id;

	}

	public TableColbean() {
	}

	public String getData() {
		return data;
	}

	public String getFid() {
		return fid;
	}

	public int getId() {
		return id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setId(int id) {
		this.id = id;
	}

}
