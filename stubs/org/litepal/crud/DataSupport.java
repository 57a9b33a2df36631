// A small working replacement of LitePal's DataSupport: each model class is a SQLite table, one column
// for each of its String, number and boolean fields. The members that the app calls.
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.async.SaveExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    /** The row id that LitePal gives each saved object. */
    protected long id;

    public long getBaseObjId() {
        return id;
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context;
            try {
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m)) continue;
                if (t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String table(Class<?> type) {
        String name = type.getSimpleName().toLowerCase();
        synchronized (tables) {
            if (tables.add(name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns(type)) {
                    // Each column is made as TEXT and every value is kept as its string form,
                    // unlike LitePal, which gives numeric and boolean fields typed columns.
                    sql.append(", ").append(f.getName().toLowerCase()).append(" TEXT");
                }
                db().execSQL(sql.append(")").toString());
            }
        }
        return name;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        for (Field f : columns(getClass())) {
            try {
                Object v = f.get(this);
                values.put(f.getName().toLowerCase(), v == null ? null : String.valueOf(v));
            } catch (IllegalAccessException ignored) {
            }
        }
        return values;
    }

    private static <T> T row(Class<T> type, Cursor cursor) throws Exception {
        T item = type.getDeclaredConstructor().newInstance();
        for (Field f : columns(type)) {
            int i = cursor.getColumnIndex(f.getName().toLowerCase());
            if (i < 0 || cursor.isNull(i)) continue;
            String v = cursor.getString(i);
            Class<?> t = f.getType();
            if (t == String.class) f.set(item, v);
            else if (t == int.class || t == Integer.class) f.set(item, Integer.valueOf(v));
            else if (t == long.class || t == Long.class) f.set(item, Long.valueOf(v));
            else if (t == float.class || t == Float.class) f.set(item, Float.valueOf(v));
            else if (t == double.class || t == Double.class) f.set(item, Double.valueOf(v));
            else if (t == boolean.class || t == Boolean.class) f.set(item, Boolean.valueOf(v));
        }
        if (item instanceof DataSupport) {
            ((DataSupport) item).id = cursor.getLong(cursor.getColumnIndex("id"));
        }
        return item;
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0].toLowerCase();
    }

    public boolean save() {
        String table = table(getClass());
        if (id > 0) {
            return db().update(table, values(), "id = ?", new String[]{String.valueOf(id)}) > 0;
        }
        id = db().insert(table, null, values());
        return id > 0;
    }

    /** Updates the rows that match, or saves this one as new when none does. */
    public boolean saveOrUpdate(String... conditions) {
        String table = table(getClass());
        if (conditions != null && conditions.length > 0 && db().update(table, values(), clause(conditions), args(conditions)) > 0) {
            return true;
        }
        id = 0;
        return save();
    }

    public SaveExecutor saveOrUpdateAsync(String... conditions) {
        // The save runs at once on the calling thread, unlike LitePal, which saves on a background
        // thread and tells the callback afterwards.
        return new SaveExecutor(saveOrUpdate(conditions));
    }

    public int delete() {
        if (id <= 0) return 0;
        int n = db().delete(table(getClass()), "id = ?", new String[]{String.valueOf(id)});
        id = 0;
        return n;
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        return db().delete(table(type), clause(conditions), args(conditions));
    }

    public static boolean isExist(Class<?> type, String... conditions) {
        return clause(conditions) != null && count(type, conditions) > 0;
    }

    static int count(Class<?> type, String... conditions) {
        try (Cursor c = db().query(table(type), null, clause(conditions), args(conditions), null, null, null)) {
            return c.getCount();
        }
    }

    public static <T> T findLast(Class<T> type) {
        List<T> list = new ClusterQuery().order("id DESC").limit(1).find(type);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return new ClusterQuery().find(type);
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery q = new ClusterQuery();
        q.conditions = conditions;
        return q;
    }

    /**
     * The named columns are ignored, so every column is read, unlike LitePal, where select limits
     * the query to the columns given.
     */
    public static ClusterQuery select(String... columns) {
        return new ClusterQuery();
    }

    public static ClusterQuery order(String order) {
        return new ClusterQuery().order(order);
    }

    /** A query that is built up and then run by find. */
    public static class ClusterQuery {
        String[] conditions;
        String order;
        String limit;

        public ClusterQuery where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public ClusterQuery order(String order) {
            this.order = order;
            return this;
        }

        public ClusterQuery limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        public <T> List<T> find(Class<T> type) {
            List<T> list = new ArrayList<>();
            try (Cursor c = db().query(table(type), null, DataSupport.clause(conditions), args(conditions), null, null,
                    order == null ? null : order.toLowerCase(), limit)) {
                while (c.moveToNext()) {
                    list.add(row(type, c));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }
}
