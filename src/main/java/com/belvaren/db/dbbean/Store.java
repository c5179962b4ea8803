/*
 * Plain data holder whose public fields any code may read or write directly; it has no behaviour.
 */
package com.belvaren.db.dbbean;

public class Store {
	public int uuid;
	public String id;
	public String type;
	public String typename;
	public String title;
	public String date;
	public String replyFlag;
	public String content;
}
