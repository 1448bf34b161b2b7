// Stand-in for LitePal 1.x's DataSupport (the library isn't served here): each model class is a SQLite table (created
// when first used) with an auto id column and a column per non-static, non-transient field; values go as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    /** The row's id, 0 until saved (LitePal's name for it). */
    private long baseObjId;

    /** Inserts the row, or updates it when this object was saved or read before. */
    public synchronized boolean save() {
        try {
            ContentValues v = new ContentValues();
            for (Field f : fields(getClass())) {
                Object o = f.get(this);
                String k = f.getName();
                if (o == null) v.putNull(k);
                else if (o instanceof Boolean) v.put(k, (Boolean) o ? 1 : 0);
                else if (o instanceof Double || o instanceof Float) v.put(k, ((Number) o).doubleValue());
                else if (o instanceof Number) v.put(k, ((Number) o).longValue());
                else v.put(k, String.valueOf(o));
            }
            SQLiteDatabase db = db(getClass());
            String t = getClass().getSimpleName();
            if (baseObjId > 0 && db.update(t, v, "id = ?", new String[]{"" + baseObjId}) > 0) return true;
            baseObjId = db.insert(t, null, v);
            return baseObjId > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        ClusterQuery q = new ClusterQuery();
        q.columns = columns;
        return q;
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
    }

    /** With no conditions every row of the table goes. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> c, String[] columns, String[] conditions) {
        if (columns != null) {
            String[] all = new String[columns.length + 1];
            all[0] = "id";
            System.arraycopy(columns, 0, all, 1, columns.length);
            columns = all;
        }
        List<Field> fields = fields(c);
        List<T> list = new ArrayList<>();
        Cursor cur = db(c).query(c.getSimpleName(), columns, clause(conditions), args(conditions), null, null, "id");
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            while (cur.moveToNext()) {
                T o = k.newInstance();
                ((DataSupport) o).baseObjId = cur.getLong(cur.getColumnIndex("id"));
                for (Field f : fields) {
                    int i = cur.getColumnIndex(f.getName());
                    if (i >= 0 && !cur.isNull(i)) f.set(o, value(f.getType(), cur, i));
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cur.close();
        }
        return list;
    }

    private static Object value(Class<?> t, Cursor cur, int i) {
        if (t == String.class) return cur.getString(i);
        if (t == int.class || t == Integer.class) return cur.getInt(i);
        if (t == long.class || t == Long.class) return cur.getLong(i);
        if (t == double.class || t == Double.class) return cur.getDouble(i);
        if (t == float.class || t == Float.class) return cur.getFloat(i);
        if (t == boolean.class || t == Boolean.class) return cur.getInt(i) != 0;
        if (t == short.class || t == Short.class) return cur.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) cur.getInt(i);
        return cur.getString(i).charAt(0);
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String type(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) return "REAL";
        if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> l = new ArrayList<>();
        for (; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of any other type, such as a Date, an associated model or a list, get no
                // column and are skipped, while LitePal also stores dates and maps associations to
                // foreign keys or join tables.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || type(f.getType()) == null) continue;
                f.setAccessible(true);
                l.add(f);
            }
        }
        return l;
    }

    /** The database, with the model's table made if it isn't there yet. */
    private static SQLiteDatabase db(Class<?> c) {
        SQLiteDatabase db = LitePal.getDatabase();
        // The table is made on first use from the current fields and never altered after, so a
        // field added later gets no column, while LitePal builds tables from litepal.xml and
        // upgrades them when its version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c)) sql.append(", \"").append(f.getName()).append("\" ").append(type(f.getType()));
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
