/*
 * Stores annotated entity classes in SQLite by reflection. getFields picks the stored fields,
 * toColumn names each column, and sqlType gives its SQLite type. Every public call runs getOrm and
 * then open, and open runs CREATE TABLE IF NOT EXISTS before the statement, so no separate setup
 * call is needed. Writes pass each field through putValue into ContentValues, and reads build a
 * fresh instance and fill it column by column in read. The helper and its context are static and
 * shared, and every public method is synchronized on the class, so only one call uses them at a
 * time.
 */
package com.bellefen.fcsdk.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.db.interfaces.OrmClass;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps {@link OrmClass} entities in the SDK's SQLite database. A missing table is created from
 * the entity's fields; String fields are TEXT, whole numbers and booleans INTEGER,
 * float and double REAL. An entity with an existing key replaces the stored row. Failures are
 * logged and answered with false, null or an empty list.
 */
public final class DBFetcher {

    private static final String DB_NAME = "fcsdk.db";
    /**
     * onUpgrade does nothing, so a table keeps the columns it was first created with; CREATE TABLE
     * IF NOT EXISTS adds no column for a field added later.
     */
    private static final int DB_VERSION = 1;

    /**
     * Rebuilt by open whenever the context object differs by identity from helperContext; both are
     * reused across calls otherwise.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private DBFetcher() {
    }

    /**
     * A null entity throws inside the try, so the call returns false. Every stored field is
     * written, and null values become NULL.
     */
    public static synchronized boolean insert(Object entity) {
        try {
            OrmClass orm = getOrm(entity.getClass());
            SQLiteDatabase db = open(entity.getClass(), orm);
            ContentValues values = new ContentValues();
            for (Field field : getFields(entity.getClass())) {
                putValue(values, toColumn(field.getName()), field.get(entity));
            }
            // Returns the new row id, or -1 on error. REPLACE only swaps an old row when the key
            // column was declared PRIMARY KEY in open; otherwise each call adds a new row.
            return db.insertWithOnConflict(orm.table(), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            FCLog.e("Failed to insert into database: " + e.getMessage());
            return false;
        }
    }

    /**
     * The entity whose key is id, or null.
     */
    public static synchronized <T> T query(Class<T> clazz, int id) {
        try {
            OrmClass orm = getOrm(clazz);
            SQLiteDatabase db = open(clazz, orm);
            // The id is bound as text; SQLite's INTEGER affinity on the key column converts '5' so
            // it matches 5.
            try (Cursor cursor = db.query(orm.table(), null, orm.pk() + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null)) {
                // Only the first matching row is read; with a declared primary key there is at
                // most one.
                return cursor.moveToFirst() ? read(clazz, cursor) : null;
            }
        } catch (Exception e) {
            FCLog.e("Failed to query database: " + e.getMessage());
            return null;
        }
    }

    public static synchronized <T> List<T> queryAll(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        try {
            OrmClass orm = getOrm(clazz);
            SQLiteDatabase db = open(clazz, orm);
            try (Cursor cursor = db.query(orm.table(), null, null, null, null, null, null)) {
                // If read throws partway through, the catch logs it and the rows added so far are
                // still returned.
                while (cursor.moveToNext()) {
                    result.add(read(clazz, cursor));
                }
            }
        } catch (Exception e) {
            FCLog.e("Failed to query database: " + e.getMessage());
        }
        return result;
    }

    /**
     * True when a row with key id was deleted.
     */
    public static synchronized boolean delete(Class<?> clazz, int id) {
        try {
            OrmClass orm = getOrm(clazz);
            SQLiteDatabase db = open(clazz, orm);
            // db.delete returns the number of rows removed, so a missing id gives false.
            return db.delete(orm.table(), orm.pk() + " = ?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            FCLog.e("Failed to delete from database: " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the table was emptied, whether or not it held rows.
     */
    public static synchronized boolean deleteAll(Class<?> clazz) {
        try {
            OrmClass orm = getOrm(clazz);
            SQLiteDatabase db = open(clazz, orm);
            db.delete(orm.table(), null, null);
            return true;
        } catch (Exception e) {
            FCLog.e("Failed to delete from database: " + e.getMessage());
            return false;
        }
    }

    private static OrmClass getOrm(Class<?> clazz) {
        // OrmClass is kept at runtime but is not @Inherited, so a subclass of an annotated class
        // has no annotation here and is rejected.
        OrmClass orm = clazz.getAnnotation(OrmClass.class);
        if (orm == null) {
            throw new IllegalArgumentException(clazz.getName() + " is not an @OrmClass");
        }
        return orm;
    }

    private static SQLiteDatabase open(Class<?> clazz, OrmClass orm) {
        Context context = CommonCapabilities.getInstance().getContext();
        if (helper == null || helperContext != context) {
            helperContext = context;
            // onCreate does nothing because each entity's table is created on demand below.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created per entity class when used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opening can throw, for example on storage errors; callers turn that into their failure
        // value.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Running this on every call is what creates a class's table on first use; later runs do
        // nothing.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(orm.table()).append(" (");
        boolean first = true;
        for (Field field : getFields(clazz)) {
            String column = toColumn(field.getName());
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column).append(' ').append(sqlType(field.getType()));
            // The match is exact and case-sensitive against the converted name: pk "ID" marks
            // field id as key, while pk "id" marks nothing.
            if (column.equals(orm.pk())) {
                sql.append(" PRIMARY KEY");
            }
        }
        // With no stored fields the statement becomes "CREATE TABLE T ()", which is invalid SQL,
        // so every call for that class fails through its catch.
        sql.append(')');
        db.execSQL(sql.toString());
        return db;
    }

    /**
     * The stored fields: instance fields of a type with a column type.
     */
    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Only fields declared on the class itself are seen, not superclass fields. Their order
        // sets the CREATE column order only, since reads go by column name.
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Synthetic fields, such as an inner class's reference to its outer instance, and
            // fields of types with no column type are skipped.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || field.isSynthetic() || sqlType(field.getType()) == null) {
                continue;
            }
            // Needed so private fields can be read in insert and set in read.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * Short, Byte, Character, char and other object types get null and so are not stored; for
     * example a short field is stored but a Short field is not.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == long.class || type == short.class
                || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class
                || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    /**
     * "iconResId" becomes "ICON_RES_ID".
     */
    private static String toColumn(String fieldName) {
        // Each uppercase letter after the first gets an underscore before it: "id" becomes "ID",
        // "URL" becomes "U_R_L".
        StringBuilder column = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char c = fieldName.charAt(i);
            if (Character.isUpperCase(c) && i > 0) {
                column.append('_');
            }
            column.append(Character.toUpperCase(c));
        }
        return column.toString();
    }

    /**
     * Integer, Long and boxed short and byte values fall to the long branch; true is stored as 1
     * and false as 0.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static <T> T read(Class<T> clazz, Cursor cursor) throws Exception {
        // Any no-argument constructor is used, whatever its access. Without one the exception
        // makes query return null and stops queryAll.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field field : getFields(clazz)) {
            int index = cursor.getColumnIndex(toColumn(field.getName()));
            // A missing column or NULL value leaves the field at the value the constructor gave
            // it.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class) {
                // Narrowed from int: a stored 200 would read back as -56, though values written
                // from a byte field stay within -128..127.
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Any nonzero value reads as true.
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                // Only double and Double reach here, because getFields admits just the types
                // sqlType knows.
                field.set(entity, cursor.getDouble(index));
            }
        }
        return entity;
    }
}
