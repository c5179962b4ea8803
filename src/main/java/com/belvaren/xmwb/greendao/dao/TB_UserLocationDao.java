/*
 * Maps TB_UserLocation objects to rows of a five-column SQLite table and back for greenDAO's
 * AbstractDao, which calls these methods during insert, update, load and delete. createTable and
 * dropTable build or remove the table. bindValues writes an entity into a prepared statement, and
 * the two readEntity methods and readKey read a cursor row. updateKeyAfterInsert copies the
 * generated row id back into the entity. The column order is the contract they all share: the
 * Properties ordinals, the CREATE TABLE column list, the bind positions 1 to 5 and the cursor
 * offsets 0 to 4 must agree, so a new column has to be added at the same place in each of them.
 */
package com.belvaren.xmwb.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.belvaren.xmwb.greendao.entity.TB_UserLocation;

import java.util.Date;

/**
 * DAO for table "TB__USER_LOCATION" (written in the style of TB_ListViewRefreshDao).
 */
public class TB_UserLocationDao extends AbstractDao<TB_UserLocation, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which write the name out
     * instead of using this constant.
     */
    public static final String TABLENAME = "TB__USER_LOCATION";

    /** Properties of entity TB_UserLocation; the ordinals follow the column order of createTable and readEntity. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Lat = new Property(2, String.class, "lat", false, "LAT");
        public final static Property Lng = new Property(3, String.class, "lng", false, "LNG");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
    }

    public TB_UserLocationDao(DaoConfig config) {
        super(config);
    }

    public TB_UserLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table and its rows are kept, so DatabaseFactory can
        // call this at every session start without losing data.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TB__USER_LOCATION\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "\"USERID\" TEXT ,"+
                "\"LAT\" TEXT ,"+
                "\"LNG\" TEXT ,"+
                "\"LOCATION\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TB__USER_LOCATION\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TB_UserLocation entity) {
        // The statement is reused between entities and a null field is skipped below; without this
        // clear that position would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, so SQLite's AUTOINCREMENT picks the key and updateKeyAfterInsert
        // writes it back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(3, lat);
        }
        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(4, lng);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, and it is non-zero when
        // other columns come before it in the row; for example, offset 3 reads ID from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TB_UserLocation readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+4 in the Properties order; with offset 2, LOCATION comes
        // from column 6. A NULL column gives a null field, not 0 or an empty string.
        return new TB_UserLocation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, TB_UserLocation entity, int offset) {
        // Reads the columns the same way as the other readEntity but fills an existing object in
        // place, so greenDAO can refresh an instance it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLng(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(TB_UserLocation entity, long rowId) {
        // Receives the row id SQLite returned for the insert. ID is an INTEGER PRIMARY KEY, so
        // that row id is the key itself, and a new object gets its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TB_UserLocation entity) {
        // A null entity gives a null key instead of a NullPointerException.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh existing rows of this entity.
        return true;
    }
}
