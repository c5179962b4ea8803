/*
 * Maps TB_SystemMsg beans to the SQLite table TB__SYSTEM_MSG, which holds a uid and msgid text
 * pair under an autoincrementing numeric ID. Unlike the string-keyed DAOs, the key here is the
 * SQLite row id. An entity inserted with a null id gets the new row id written back into it after
 * the insert.
 */
package com.belvaren.xmwb.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.belvaren.xmwb.greendao.entity.TB_SystemMsg;

import java.util.Date;

/**
 * DAO for table "TB__SYSTEM_MSG" (written in the style of TB_ListViewRefreshDao).
 */
public class TB_SystemMsgDao extends AbstractDao<TB_SystemMsg, Long> {

    public static final String TABLENAME = "TB__SYSTEM_MSG";

    /** Properties of entity TB_SystemMsg; the ordinals follow the column order of createTable and readEntity. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Msgid = new Property(2, String.class, "msgid", false, "MSGID");
    }

    public TB_SystemMsgDao(DaoConfig config) {
        super(config);
    }

    public TB_SystemMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creation can be repeated on an existing database
        // without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TB__SYSTEM_MSG\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "\"UID\" TEXT ,"+
                "\"MSGID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TB__SYSTEM_MSG\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TB_SystemMsg entity) {
        // Bindings are cleared because the statement is reused. An unset id then binds as NULL,
        // which lets AUTOINCREMENT choose the next value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(3, msgid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads ID at the entity's starting offset in the cursor, as a Long, or as null when the
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TB_SystemMsg readEntity(Cursor cursor, int offset) {
        // Column 0 is ID, 1 is UID and 2 is MSGID, matching createTable and the Properties
        // ordinals.
        return new TB_SystemMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, TB_SystemMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(TB_SystemMsg entity, long rowId) {
        // The new row id is copied into the entity so later updates and deletes find the row; for
        // example, the first insert into an empty table sets id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TB_SystemMsg entity) {
        // A null entity gives a null key, and so does an entity that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
