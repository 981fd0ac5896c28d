// Stand-in for the LitePal ORM: a small store on Android's SQLite, one table per model class
// (named after the class), one column per private field, and an id column.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LitePal {

    private static final Map<Class<?>, String> COLUMN_TYPES = new HashMap<>();

    static {
        COLUMN_TYPES.put(String.class, "TEXT");
        COLUMN_TYPES.put(long.class, "INTEGER");
        COLUMN_TYPES.put(int.class, "INTEGER");
        COLUMN_TYPES.put(boolean.class, "INTEGER");
        COLUMN_TYPES.put(float.class, "REAL");
        COLUMN_TYPES.put(double.class, "REAL");
    }

    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, List<Field>> tables = new HashMap<>();

    /**
     * The database is always litepal.db at version 1 and no model list is read; LitePal takes the
     * name, version and mapped classes from litepal.xml and upgrades the tables when the version
     * rises.
     */
    public static synchronized void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** 返回模型类的列（私有、非静态、支持类型的字段），第一次用到时建表 */
    public static synchronized List<Field> prepareTable(Class<?> model) {
        // Only private non-static String, long, int, boolean, float and double fields become
        // columns, and an existing table never gains new ones; LitePal also maps wrapper types and
        // Date.
        List<Field> columns = tables.get(model);
        if (columns != null)
            return columns;
        columns = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + model.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : model.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isPrivate(modifiers) || Modifier.isStatic(modifiers) || !COLUMN_TYPES.containsKey(field.getType()))
                continue;
            field.setAccessible(true);
            columns.add(field);
            sql.append(", ").append(field.getName()).append(' ').append(COLUMN_TYPES.get(field.getType()));
        }
        getDatabase().execSQL(sql.append(')').toString());
        tables.put(model, columns);
        return columns;
    }

    public static Query order(String order) {
        return new Query(order);
    }

    public static class Query {
        private final String order;

        Query(String order) {
            this.order = order;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<Field> columns = prepareTable(modelClass);
            List<T> list = new ArrayList<>();
            try (Cursor cursor = getDatabase().query(modelClass.getSimpleName(), null, null, null, null, null, orderBy(columns))) {
                Field idField = LitePalSupport.class.getDeclaredField("id");
                idField.setAccessible(true);
                while (cursor.moveToNext()) {
                    T item = modelClass.getDeclaredConstructor().newInstance();
                    idField.setLong(item, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                    for (Field field : columns)
                        field.set(item, read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field.getType()));
                    list.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }

        /** "列名 [asc|desc], ..." 只放行已知列名和 asc/desc */
        private String orderBy(List<Field> columns) {
            StringBuilder orderBy = new StringBuilder();
            // LitePal puts the order text into the query unchecked, so an expression it accepts
            // throws IllegalArgumentException here.
            for (String term : order.split(",")) {
                String[] words = term.trim().split("\\s+");
                String column = null;
                for (Field field : columns)
                    if (field.getName().equalsIgnoreCase(words[0]))
                        column = field.getName();
                if ("id".equalsIgnoreCase(words[0]))
                    column = "id";
                if (column == null || words.length > 2 || (words.length == 2 && !words[1].matches("(?i)asc|desc")))
                    throw new IllegalArgumentException("bad order: " + order);
                orderBy.append(orderBy.length() > 0 ? ", " : "").append(column)
                        .append(words.length == 2 ? " " + words[1].toUpperCase() : "");
            }
            return orderBy.toString();
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class)
            return cursor.getString(index);
        if (type == long.class)
            return cursor.getLong(index);
        if (type == int.class)
            return cursor.getInt(index);
        if (type == boolean.class)
            return cursor.getInt(index) != 0;
        if (type == float.class)
            return cursor.getFloat(index);
        return cursor.getDouble(index);
    }
}
