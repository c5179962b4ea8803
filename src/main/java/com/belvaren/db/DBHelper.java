/*
 * SQLite helper for the file xmwb.db at version 1. On first creation it makes two tables: a store
 * table of saved news items and a column table of channel entries. Each table is keyed by an
 * autoincrement uuid.
 */
package com.belvaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private final static int DATABASE_VERSION = 1;
	private final static String DATABASE_NAME = "xmwb.db";
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists store(uuid integer primary key autoincrement, contentIndexId varchar,title varchar,editor varchar,journalist varchar,source varchar,description varchar, image varchar,link varchar,date varchar,keyword varchar,appType varchar,appIcon varchar,commentnum varchar)");
		// SQLite picks column affinity by substring, so the vachar types contain CHAR and get TEXT
		// affinity like varchar.
		db.execSQL("create table if not exists column(uuid integer primary key autoincrement,barId integer,style vachar,channel vachar, name vachar, url varchar,orderId integer,flag integer)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
