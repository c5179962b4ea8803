// Stand-in for LitePal 1.x's DataSupport (org.litepal.crud), which no registry serves: only the members this
// app calls - static where(...) (-> ClusterQuery.findLast) and the instance saveOrUpdate(...) - doing
// LitePal's real work: a model class that extends DataSupport is a table (named after the class) in the
// SQLite database "litepal.db", its fields (String, numbers, boolean, Date, byte[]) are columns, and an
// auto-increment "id" column identifies rows (copied into a model field named "id", if any). Tables and
// new columns are created on first use. Conditions are LitePal's: the first string is the SQL where clause
// with '?' placeholders, the rest are its arguments.
// The app never calls LitePal.initialize, so the database is opened on the running application's context;
// without one (plain JVM) it lives in memory.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static SQLiteDatabase database;
    private static Context databaseContext;
    private static final Set<Class<?>> tablesReady = new HashSet<Class<?>>();

    /** Row id of this record once stored. */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Updates every stored row that matches the conditions with this record's values, or stores this
     * record as a new row when none matches (or no conditions are given).
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = openTable(getClass());
            ContentValues values = toValues(this);
            db.beginTransaction();
            try {
                List<Long> ids = new ArrayList<Long>();
                if (conditions != null && conditions.length > 0 && conditions[0] != null) {
                    Cursor cursor = db.query(tableName(getClass()), new String[]{ID}, conditions[0],
                            whereArgs(conditions), null, null, ID);
                    try {
                        while (cursor.moveToNext()) {
                            ids.add(cursor.getLong(0));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (ids.isEmpty()) {
                    long id = db.insert(tableName(getClass()), null, values);
                    if (id == -1) {
                        return false;
                    }
                    setId(id);
                } else {
                    for (Long id : ids) {
                        db.update(tableName(getClass()), values, ID + " = ?", new String[]{String.valueOf(id)});
                        setId(id);
                    }
                }
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        }
    }

    static <T> T findLastWhere(Class<T> modelClass, String[] conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = openTable(modelClass);
            String selection = conditions != null && conditions.length > 0 ? conditions[0] : null;
            Cursor cursor = db.query(tableName(modelClass), null, selection, whereArgs(conditions),
                    null, null, ID + " DESC", "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return fromCursor(modelClass, cursor);
            } finally {
                cursor.close();
            }
        }
    }

    private void setId(long id) {
        baseObjId = id;
        for (Field field : modelFields(getClass(), true)) {
            if (ID.equalsIgnoreCase(field.getName())) {
                try {
                    setField(this, field, id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // ---- schema ----

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static SQLiteDatabase database() {
        Context context = currentApplication();
        if (database == null || !database.isOpen() || context != databaseContext) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            databaseContext = context;
            database = context != null
                    ? context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null)
                    : SQLiteDatabase.create(null);
            tablesReady.clear();
        }
        return database;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    /**
     * Tables and missing columns are made here the first time a model class is used, unlike
     * LitePal, which builds its tables from the classes listed in litepal.xml and alters them only
     * when the version set there rises.
     */
    private static SQLiteDatabase openTable(Class<?> modelClass) {
        SQLiteDatabase db = database();
        if (tablesReady.contains(modelClass)) {
            return db;
        }
        String table = tableName(modelClass);
        List<Field> fields = modelFields(modelClass, false);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(field.getName()) + ' '
                        + columnType(field.getType()));
            }
        }
        tablesReady.add(modelClass);
        return db;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** Stored fields of the model, from its own class up to (not including) DataSupport. */
    private static List<Field> modelFields(Class<?> modelClass, boolean withId) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                if (!withId && (ID.equalsIgnoreCase(field.getName()) || "_id".equalsIgnoreCase(field.getName()))) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    // ---- object <-> row ----

    private static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field field : modelFields(model.getClass(), false)) {
            String column = field.getName();
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Character) {
                values.put(column, value.toString());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            }
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
            if (model instanceof DataSupport) {
                ((DataSupport) model).baseObjId = id;
            }
            for (Field field : modelFields(modelClass, true)) {
                if (ID.equalsIgnoreCase(field.getName())) {
                    setField(model, field, id);
                    continue;
                }
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    if (s.length() > 0) {
                        field.set(model, s.charAt(0));
                    }
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else {
                    setField(model, field, cursor.getLong(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal cannot build " + modelClass.getName(), e);
        }
    }

    /** Sets an integral field (int, long, short, byte or their boxes) from a long. */
    private static void setField(Object model, Field field, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(model, (int) value);
        } else if (type == long.class || type == Long.class) {
            field.set(model, value);
        } else if (type == short.class || type == Short.class) {
            field.set(model, (short) value);
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) value);
        }
    }
}
