/*
 * A process-wide singleton that wraps one writable SQLite connection, storing channel entries in
 * the column table and saved news items in the store table. init must run with a context before
 * any other method, because db stays null until then. Channel rows carry flag 1 for the user's
 * channels and flag 0 for the rest, plus an orderId taken from list position. Readers rebuild
 * Column or NewsBean objects from cursor rows by column name. Inserts run inside a transaction and
 * report success as a boolean.
 */
package com.belvaren.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvaren.db.dbbean.Column;
import com.belvaren.modle.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	static DBManager INSTANCE = null;
	private SQLiteDatabase db;
	private DBHelper helper;
	
	public void init(Context context) {
		helper = new DBHelper(context);
		// Opens or creates the database file, running DBHelper.onCreate on first creation. This
		// one connection serves every method until closeDB.
		db = helper.getWritableDatabase();
	}
	
	public boolean addColumn(Column col){
		boolean f = true;
		db.beginTransaction();
		try{
			// The null first value lets SQLite assign the autoincrement uuid. The seven
			// placeholders map in order to barId, style, channel, name, url, orderId and flag.
			db.execSQL("INSERT INTO column VALUES(null, ?, ?, ?,?,?,?,?)", new Object[] { col.barId, col.style, col.channel,
					col.name,col.url,col.orderId,col.flag });
			db.setTransactionSuccessful();
		}catch (Exception e) {
			f = false;
		}finally{
			// endTransaction commits only if setTransactionSuccessful was reached. After an
			// exception it rolls back, and the method returns false.
			db.endTransaction();
		}
		return f;
		
	}
	
	public void deleteColumn(){
		db.beginTransaction();
		try{
			// Removes every channel row. On failure the stack trace is printed and the transaction
			// rolls back.
			db.execSQL("delete from column");
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DBManager() {

	}

	// 栏目查重
	public Column checkColumn(String cid) {
		Column col = null;
		try {
			Cursor c = db.rawQuery("SELECT * FROM column where barId=? and flag = 1", new String[] { cid });
			// When several rows match, each one overwrites col, so the last row wins. The result
			// is null when nothing matches or the query throws.
			while (c.moveToNext()) {
				col = new Column();
				col.uuid = c.getInt(c.getColumnIndex("uuid"));
				col.barId = c.getInt(c.getColumnIndex("barId"));
				col.style = c.getInt(c.getColumnIndex("style"));
				col.name = c.getString(c.getColumnIndex("name"));
				col.orderId = c.getInt(c.getColumnIndex("orderId"));
				col.url = c.getString(c.getColumnIndex("url"));
				col.channel = c.getString(c.getColumnIndex("channel"));
				col.flag = c.getInt(c.getColumnIndex("flag"));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return col;
	}
	
	public List<Column> queryColumn(){
		List<Column> columnlist = new ArrayList<Column>();
		Cursor c = queryTheCursor();
		// Unlike checkColumn, this loop does not copy orderId from the row.
		while (c.moveToNext()) {
			Column col = new Column();
			col.uuid = c.getInt(c.getColumnIndex("uuid"));
			col.barId = c.getInt(c.getColumnIndex("barId"));
			col.style = c.getInt(c.getColumnIndex("style"));
			col.name = c.getString(c.getColumnIndex("name"));
			col.url = c.getString(c.getColumnIndex("url"));
			col.channel = c.getString(c.getColumnIndex("channel"));
			col.flag = c.getInt(c.getColumnIndex("flag"));
			columnlist.add(col);
		}
		c.close();
		return columnlist;
	}
	
	
	
	// 读取用户栏目
	public List<Column> getUserChannel() {
		List<Column> columnlist = new ArrayList<Column>();
		// Rows come back in uuid order, which is the order saveUserChannel inserted them.
		Cursor c = db.rawQuery("SELECT * FROM column where flag = 1 order by uuid asc", null);
		while (c.moveToNext()) {
			Column col = new Column();
			col.uuid = c.getInt(c.getColumnIndex("uuid"));
			col.barId = c.getInt(c.getColumnIndex("barId"));
			col.style = c.getInt(c.getColumnIndex("style"));
			col.name = c.getString(c.getColumnIndex("name"));
			col.url = c.getString(c.getColumnIndex("url"));
			col.channel = c.getString(c.getColumnIndex("channel"));
			col.flag = c.getInt(c.getColumnIndex("flag"));
			columnlist.add(col);
		}
		c.close();
		return columnlist;
	}
	
	// 读取其他栏目
	public List<Column> getOtherChannel() {
		List<Column> columnlist = new ArrayList<Column>();
		Cursor c = db.rawQuery("SELECT * FROM column where flag = 0 order by uuid asc", null);
		while (c.moveToNext()) {
			Column col = new Column();
			col.uuid = c.getInt(c.getColumnIndex("uuid"));
			col.barId = c.getInt(c.getColumnIndex("barId"));
			col.style = c.getInt(c.getColumnIndex("style"));
			col.name = c.getString(c.getColumnIndex("name"));
			col.url = c.getString(c.getColumnIndex("url"));
			col.channel = c.getString(c.getColumnIndex("channel"));
			col.flag = c.getInt(c.getColumnIndex("flag"));
			columnlist.add(col);
		}
		c.close();
		return columnlist;
	}

	// 保存用户栏目
	public void saveUserChannel(List<Column> userList) {
		for (int i = 0; i < userList.size(); i++) {
			Column channelItem = userList.get(i);
			// The passed objects are changed in place. Stored rows are kept, so saving the same
			// list twice stores every entry twice.
			channelItem.setOrderId(i);
			channelItem.setFlag(1);
			addColumn(channelItem);
		}
	}

	// 保存其他栏目
	public void saveOtherChannel(List<Column> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			Column channelItem = otherList.get(i);
			channelItem.setOrderId(i);
			channelItem.setFlag(0);
			addColumn(channelItem);
		}
	}
	
	/** return a Cursor of all columns. */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and has to close it.
		Cursor c = db.rawQuery("SELECT * FROM column order by uuid asc", null);
		return c;
	}
	
	
	public boolean addStore(NewsBean bean){
		boolean f = true;
		db.beginTransaction();
		try{
			// The thirteen placeholders follow the store column order after uuid, from
			// contentIndexId to commentnum.
			db.execSQL("INSERT INTO store VALUES(null, ?, ?, ?,?,?,?,?,?,?,?,?,?,?)", new Object[] { bean.getContentIndexId(), bean.getTitle(), bean.getEditor(), bean.getJournalist(), bean.getSource() ,
					bean.getDescription(),bean.getImage(),bean.getLink(),bean.getDate(),bean.getKeyword(),bean.getAppType(),bean.getAppIcon(),bean.getCommentnum()});
			db.setTransactionSuccessful();
		}catch (Exception e) {
			f = false;
		}finally{
			db.endTransaction();
		}
		return f;
		
	}
	
	public void deletestore(String contentIndexId){
		// Removes every row with that id, since the schema does not make contentIndexId unique.
		db.delete("store", "contentIndexId= ?", new String[]{contentIndexId});
	}
	
	public void deleteallstore(){
		db.delete("store", null, null);
	}
	
	public boolean checkstore(String contentIndexId){
		// Starts true, so a query that throws is reported as already stored. The result is false
		// only when the query runs and finds no rows.
		boolean f=true;
		try{
			Cursor c = db.rawQuery("SELECT * FROM store where contentIndexId=? ", new String[] { contentIndexId });
			if(c.getCount()==0){
				f=false;
			}
			c.close();
		}catch (Exception e) {
			
		}
		return f;
	}
	
	public List<NewsBean> querystore(int size, int index){
		List<NewsBean> storelist = new ArrayList<NewsBean>();
		// Newest first by uuid, with size as the page length and index as the row offset: size 10
		// and index 20 return the 21st to 30th newest items.
		Cursor c = db.rawQuery("SELECT * FROM store order by uuid desc limit ? offset ?", new String[]{size+"",index+""});
		while (c.moveToNext()) {
			NewsBean bean = new NewsBean();
			bean.setContentIndexId(c.getString(c.getColumnIndex("contentIndexId")));
			bean.setTitle(c.getString(c.getColumnIndex("title")));
			bean.setEditor(c.getString(c.getColumnIndex("editor")));
			bean.setJournalist(c.getString(c.getColumnIndex("journalist")));
			bean.setSource(c.getString(c.getColumnIndex("source")));
			bean.setDescription(c.getString(c.getColumnIndex("description")));
			bean.setImage(c.getString(c.getColumnIndex("image")));
			bean.setLink(c.getString(c.getColumnIndex("link")));
			bean.setDate(c.getString(c.getColumnIndex("date")));
			bean.setKeyword(c.getString(c.getColumnIndex("keyword")));
			bean.setAppType(c.getString(c.getColumnIndex("appType")));
			bean.setAppIcon(c.getString(c.getColumnIndex("appIcon")));
			bean.setCommentnum(c.getString(c.getColumnIndex("commentnum")));
			storelist.add(bean);
		}
		c.close();
		return storelist;
	}
	
	

	public void closeDB() {
		// db still points at the closed connection, so later calls fail until init opens a new
		// one.
		db.close();
	}

	public static DBManager getInstance() {
		if (INSTANCE == null)
			INSTANCE = new DBManager();
		return INSTANCE;
	}

	public DBHelper getHelper() {
		return helper;
	}

	public void setHelper(DBHelper helper) {
		// Replaces only the helper reference. db keeps the connection that init opened.
		this.helper = helper;
	}
}
