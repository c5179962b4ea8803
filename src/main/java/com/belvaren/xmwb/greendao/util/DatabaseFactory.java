package com.belvaren.xmwb.greendao.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvaren.xmwb.common.application.MyApplication;

/**
 * Owns the app's local database. resetDatabase chooses (and, on a new name, closes the previous)
 * database; it is opened on first use.
 */
public class DatabaseFactory {
    private static DatabaseFactory instance;
    private String databaseName;
    private SQLiteOpenHelper helper;

    private DatabaseFactory() {
    }

    public static synchronized DatabaseFactory getInstance() {
        if (instance == null) {
            instance = new DatabaseFactory();
        }
        return instance;
    }

    public synchronized void resetDatabase(String name) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        databaseName = name;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(MyApplication.getInstance(), databaseName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The tables are created by the DAOs that use them.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
