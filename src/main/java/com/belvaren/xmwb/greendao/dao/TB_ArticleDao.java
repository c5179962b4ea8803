/*
 * Maps TB_Article beans to the SQLite table TB__ARTICLE for greenDAO: eight text columns keyed by
 * the string ID, plus UPDATETIME stored as epoch milliseconds. createTable and dropTable manage
 * the schema. bindValues writes an entity into an insert or update statement, while both
 * readEntity methods and readKey read a cursor row back, all relying on the same column order. The
 * key comes from the entity itself, never from the SQLite row id.
 */
package com.belvaren.xmwb.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.belvaren.xmwb.greendao.entity.TB_Article;

import java.util.Date;

/**
 * DAO for table "TB__ARTICLE" (written in the style of TB_ListViewRefreshDao).
 */
public class TB_ArticleDao extends AbstractDao<TB_Article, String> {

    public static final String TABLENAME = "TB__ARTICLE";

    /** Properties of entity TB_Article; the ordinals follow the column order of createTable and readEntity. */
    public static class Properties {
        /**
         * Id is the only primary-key property, and ordinal 0 makes it the first column, which
         * readKey reads at the cursor offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Pubtime = new Property(3, String.class, "pubtime", false, "PUBTIME");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Creater = new Property(5, String.class, "creater", false, "CREATER");
        public final static Property Headphoto = new Property(6, String.class, "headphoto", false, "HEADPHOTO");
        public final static Property Peoples = new Property(7, String.class, "peoples", false, "PEOPLES");
        /**
         * Updatetime is typed as a Date here but stored in an INTEGER column of milliseconds.
         */
        public final static Property Updatetime = new Property(8, java.util.Date.class, "updatetime", false, "UPDATETIME");
    }

    public TB_ArticleDao(DaoConfig config) {
        super(config);
    }

    public TB_ArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // again on an existing database; with false, an existing table makes it fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TB__ARTICLE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ,"+
                "\"TYPE\" TEXT ,"+
                "\"TITLE\" TEXT ,"+
                "\"PUBTIME\" TEXT ,"+
                "\"IMAGE\" TEXT ,"+
                "\"CREATER\" TEXT ,"+
                "\"HEADPHOTO\" TEXT ,"+
                "\"PEOPLES\" TEXT ,"+
                "\"UPDATETIME\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TB__ARTICLE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TB_Article entity) {
        // Bindings are cleared first because the statement is reused, so a null field binds as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based and follow the column order, so index 1 is ID and
            // index 9 is UPDATETIME.
            stmt.bindString(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String pubtime = entity.getPubtime();
        if (pubtime != null) {
            stmt.bindString(4, pubtime);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        String creater = entity.getCreater();
        if (creater != null) {
            stmt.bindString(6, creater);
        }
        String headphoto = entity.getHeadphoto();
        if (headphoto != null) {
            stmt.bindString(7, headphoto);
        }
        String peoples = entity.getPeoples();
        if (peoples != null) {
            stmt.bindString(8, peoples);
        }
        Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            // A Date is stored as getTime(); a Date one second after the epoch binds as 1000.
            stmt.bindLong(9, updatetime.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which need not be 0 when
        // other columns come first; ID is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TB_Article readEntity(Cursor cursor, int offset) {
        // A SQL NULL is read back as Java null, so null and empty strings stay distinct, and
        // UPDATETIME is rebuilt into a Date from its milliseconds.
        return new TB_Article(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
    }

    @Override
    public void readEntity(Cursor cursor, TB_Article entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPubtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreater(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadphoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPeoples(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatetime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected String updateKeyAfterInsert(TB_Article entity, long rowId) {
        // The rowId is ignored because the TEXT primary key, set before the insert, is already the
        // key.
        return entity.getId();
    }

    @Override
    public String getKey(TB_Article entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity.
        return true;
    }
}
