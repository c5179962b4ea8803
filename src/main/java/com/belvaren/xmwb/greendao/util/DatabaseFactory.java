/*
 * Keeps one lazily built link to the app's SQLite database and greenDAO session. The calls have to
 * come in order: resetDatabase sets the file name and drops any open helper and session. The first
 * getDatabase or getDaoSession then opens that file, and getDaoSession creates the five tables if
 * they are missing and builds one DAO config per table. All three methods share the helper and
 * session fields and are synchronized on the instance, so a reset cannot interleave with an open.
 */
package com.belvaren.xmwb.greendao.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.greendao.dao.DaoSession;
import com.belvaren.xmwb.greendao.dao.TB_ArticleDao;
import com.belvaren.xmwb.greendao.dao.TB_ListViewRefreshDao;
import com.belvaren.xmwb.greendao.dao.TB_SystemMsgDao;
import com.belvaren.xmwb.greendao.dao.TB_UserDao;
import com.belvaren.xmwb.greendao.dao.TB_UserLocationDao;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Owns the app's local database. resetDatabase chooses (and, on a new name, closes the previous)
 * database; it is opened on first use.
 */
public class DatabaseFactory {
    private static DatabaseFactory instance;
    private String databaseName;
    private SQLiteOpenHelper helper;
    private DaoSession daoSession;

    private DatabaseFactory() {
    }

    /**
     * Creating the instance lazily under the class lock gives one instance per process, even when
     * several threads make the first call.
     */
    public static synchronized DatabaseFactory getInstance() {
        if (instance == null) {
            instance = new DatabaseFactory();
        }
        return instance;
    }

    public synchronized void resetDatabase(String name) {
        // The helper is closed on every call, even when the name is unchanged, so the next
        // getDatabase always reopens the file.
        if (helper != null) {
            helper.close();
            helper = null;
        }
        // DAOs from the old session still point at the closed database, so after a reset they must
        // be fetched again through getDaoSession.
        daoSession = null;
        databaseName = name;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            // The version is fixed at 1, so onUpgrade is not called for files this helper created.
            // If databaseName is still null because resetDatabase was never called, Android opens
            // an in-memory database whose contents are lost on close.
            helper = new SQLiteOpenHelper(MyApplication.getInstance(), databaseName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The tables are created by getDaoSession (IF NOT EXISTS).
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opens or creates the file on the first call and then returns the same open database
        // until the helper is closed.
        return helper.getWritableDatabase();
    }

    /**
     * The greenDAO session over this database (one DAO per TB_ table); its tables are created when missing.
     */
    public synchronized DaoSession getDaoSession() {
        // The tables are created before any DaoConfig is built, so no DAO ever runs against a
        // missing table, and IF NOT EXISTS keeps existing rows in later sessions.
        if (daoSession == null) {
            SQLiteDatabase db = getDatabase();
            TB_UserDao.createTable(db, true);
            TB_UserLocationDao.createTable(db, true);
            TB_ArticleDao.createTable(db, true);
            TB_ListViewRefreshDao.createTable(db, true);
            TB_SystemMsgDao.createTable(db, true);
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs =
                    new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
            configs.put(TB_UserDao.class, new DaoConfig(db, TB_UserDao.class));
            configs.put(TB_UserLocationDao.class, new DaoConfig(db, TB_UserLocationDao.class));
            configs.put(TB_ArticleDao.class, new DaoConfig(db, TB_ArticleDao.class));
            configs.put(TB_ListViewRefreshDao.class, new DaoConfig(db, TB_ListViewRefreshDao.class));
            configs.put(TB_SystemMsgDao.class, new DaoConfig(db, TB_SystemMsgDao.class));
            // IdentityScopeType.Session makes the session cache loaded entities by key, so two
            // loads of the same key return the same object until the session is replaced.
            daoSession = new DaoSession(db, IdentityScopeType.Session, configs);
        }
        return daoSession;
    }
}
