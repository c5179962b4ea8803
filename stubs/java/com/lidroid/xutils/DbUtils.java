// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
// A SQLite database file dir/dbName; an entity class maps to the table named by @Table (else its class name with
// '.' replaced by '_'), its fields to the columns named by @Column (else the field name).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbDir, String dbName) {
        File dir = new File(dbDir);
        dir.mkdirs();
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public boolean tableIsExist(Class<?> entityType) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(entityType)});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** The first row the selector matches, as an entity, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) {
        Class<?> type = selector.getEntityType();
        String sql = "SELECT * FROM \"" + tableName(type) + "\""
                + (selector.whereClause().isEmpty() ? "" : " WHERE " + selector.whereClause()) + " LIMIT 1";
        // If the table is missing, this query throws SQLiteException, whereas xUtils checks
        // tableIsExist first and returns null.
        Cursor c = db.rawQuery(sql, selector.whereArgs());
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    Column col = f.getAnnotation(Column.class);
                    int i = c.getColumnIndex(col != null ? col.column() : f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    f.setAccessible(true);
                    // Only the six types below are filled and fields of other types keep their
                    // defaults, whereas xUtils also converts types such as Date and byte[] through
                    // its column converters.
                    Class<?> ft = f.getType();
                    if (ft == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (ft == int.class || ft == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (ft == long.class || ft == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (ft == double.class || ft == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (ft == float.class || ft == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (ft == boolean.class || ft == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    }
                }
            }
            return (T) entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        } finally {
            c.close();
        }
    }

    private static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null && !t.name().isEmpty() ? t.name() : type.getName().replace('.', '_');
    }
}
