/*
 * Maps TB_User beans to the SQLite table TB__USER: a text UID primary key followed by mobile,
 * email, login name and password text columns. createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement, and readEntity and readKey read it back, all using
 * the column order UID, MOBILE, EMAIL, LOGINNAME, PASSWORD. The key is the entity's own uid.
 */
package com.belvaren.xmwb.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.belvaren.xmwb.greendao.entity.TB_User;

import java.util.Date;

/**
 * DAO for table "TB__USER" (written in the style of TB_ListViewRefreshDao).
 */
public class TB_UserDao extends AbstractDao<TB_User, String> {

    public static final String TABLENAME = "TB__USER";

    /** Properties of entity TB_User; the ordinals follow the column order of createTable and readEntity. */
    public static class Properties {
        /**
         * Uid is the primary key, so a row is identified by it rather than by a numeric id.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Mobile = new Property(1, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property Loginname = new Property(3, String.class, "loginname", false, "LOGINNAME");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
    }

    public TB_UserDao(DaoConfig config) {
        super(config);
    }

    public TB_UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if TB__USER already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TB__USER\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ,"+
                "\"MOBILE\" TEXT ,"+
                "\"EMAIL\" TEXT ,"+
                "\"LOGINNAME\" TEXT ,"+
                "\"PASSWORD\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TB__USER\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TB_User entity) {
        // Clearing first makes any null field bind as NULL instead of the value left over from the
        // previous entity on this reused statement.
        stmt.clearBindings();
        String uid = entity.getUid();
        if (uid != null) {
            // Indexes 1 to 5 follow the column order, so a uid of "u1" binds to UID at index 1.
            stmt.bindString(1, uid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(2, mobile);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
        String loginname = entity.getLoginname();
        if (loginname != null) {
            stmt.bindString(4, loginname);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, read at offset, which can be non-zero when
        // a query returns other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TB_User readEntity(Cursor cursor, int offset) {
        // The arguments go to the TB_User constructor in column order, and a SQL NULL becomes Java
        // null.
        return new TB_User(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, TB_User entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMobile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected String updateKeyAfterInsert(TB_User entity, long rowId) {
        // The rowId is ignored because uid, set before the insert, is already the key.
        return entity.getUid();
    }

    @Override
    public String getKey(TB_User entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getUid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
