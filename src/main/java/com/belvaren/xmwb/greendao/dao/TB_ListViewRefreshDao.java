/*
 * Maps TB_ListViewRefresh objects to rows of one three-column table keyed by the text column
 * CACHEFILEPATH, with an integer UPDATETIME and a nullable REFRESHTIME. createTable and dropTable
 * manage the table itself, bindValues writes an entity into a prepared statement, and readKey and
 * readEntity read it back from a cursor. Column positions agree throughout: a property's ordinal
 * is its cursor column counted from offset, and the ordinal plus one is its statement parameter,
 * since SQLite parameters count from 1.
 */
package com.belvaren.xmwb.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.belvaren.xmwb.greendao.entity.TB_ListViewRefresh;

/** 
 * DAO for table "TB__LIST_VIEW_REFRESH".
*/
public class TB_ListViewRefreshDao extends AbstractDao<TB_ListViewRefresh, String> {

    public static final String TABLENAME = "TB__LIST_VIEW_REFRESH";

    /**
     * Properties of entity TB_ListViewRefresh.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property passes true as the primary-key flag, so the cache file path string is
         * the entity's identity.
         */
        public final static Property Cachefilepath = new Property(0, String.class, "cachefilepath", true, "CACHEFILEPATH");
        public final static Property Updatetime = new Property(1, long.class, "updatetime", false, "UPDATETIME");
        public final static Property Refreshtime = new Property(2, String.class, "refreshtime", false, "REFRESHTIME");
    }

    /**
     * Only the two-argument constructor sets this field, and attachEntity passes it to every
     * loaded entity. A DAO built with the one-argument constructor therefore passes null.
     */
    private DaoSession daoSession;


    public TB_ListViewRefreshDao(DaoConfig config) {
        super(config);
    }
    
    public TB_ListViewRefreshDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement begins CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TB__LIST_VIEW_REFRESH\" (" +
                "\"CACHEFILEPATH\" TEXT PRIMARY KEY NOT NULL ," + // 0: cachefilepath
                "\"UPDATETIME\" INTEGER NOT NULL ," + // 1: updatetime
                "\"REFRESHTIME\" TEXT);"); // 2: refreshtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TB__LIST_VIEW_REFRESH\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TB_ListViewRefresh entity) {
        // The bindings are cleared first because null strings are skipped below. Without this, a
        // statement reused for the next entity would keep the previous entity's value in that
        // slot, whereas cleared slots bind as NULL. A null cachefilepath therefore reaches the NOT
        // NULL primary key as NULL, and SQLite rejects the row.
        stmt.clearBindings();
 
        String cachefilepath = entity.getCachefilepath();
        if (cachefilepath != null) {
            stmt.bindString(1, cachefilepath);
        }
        stmt.bindLong(2, entity.getUpdatetime());
 
        String refreshtime = entity.getRefreshtime();
        if (refreshtime != null) {
            stmt.bindString(3, refreshtime);
        }
    }

    @Override
    protected void attachEntity(TB_ListViewRefresh entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with an offset of 3 the
        // key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TB_ListViewRefresh readEntity(Cursor cursor, int offset) {
        TB_ListViewRefresh entity = new TB_ListViewRefresh(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cachefilepath
            cursor.getLong(offset + 1), // updatetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // refreshtime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TB_ListViewRefresh entity, int offset) {
        entity.setCachefilepath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdatetime(cursor.getLong(offset + 1));
        entity.setRefreshtime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected String updateKeyAfterInsert(TB_ListViewRefresh entity, long rowId) {
        return entity.getCachefilepath();
    }
    
    @Override
    public String getKey(TB_ListViewRefresh entity) {
        if(entity != null) {
            return entity.getCachefilepath();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
