// Stand-in for the LitePal ORM: the base class of the models; save() writes the object's row.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Saves fields listed by LitePal.prepareTable through reflection, inserting a row and keeping its
 * id, or updating once id is positive; unlike LitePal, associated models are never saved.
 */
public class LitePalSupport {

    /** 行 id，未保存时为 0 */
    private long id;

    /** 第一次插入，已保存过的对象更新它的行 */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.prepareTable(getClass())) {
                Object value = field.get(this);
                String name = field.getName();
                if (value instanceof String)
                    values.put(name, (String) value);
                else if (value instanceof Boolean)
                    values.put(name, (Boolean) value);
                else if (value instanceof Float || value instanceof Double)
                    values.put(name, ((Number) value).doubleValue());
                else if (value != null)
                    values.put(name, ((Number) value).longValue());
                else
                    values.putNull(name);
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        String table = getClass().getSimpleName();
        if (id > 0)
            return db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
        long row = db.insert(table, null, values);
        if (row == -1)
            return false;
        id = row;
        return true;
    }
}
