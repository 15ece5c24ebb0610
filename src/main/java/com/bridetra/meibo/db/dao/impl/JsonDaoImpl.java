/*
 * Caches JSON text in one table whose rows are found by a name column. insert calls getId first,
 * then either adds a row or passes the existing id to update, so writes through insert keep one
 * row per name. query reads the json column back as a string, and clear empties the table. close
 * releases the last database handle kept in db and then the helper.
 */
package com.bridetra.meibo.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.db.SqliteHelper;
import com.bridetra.meibo.db.dao.JsonDao;
import com.bridetra.meibo.util.Globle;

/**
 * Every method except close fetches a database from the helper and keeps it in db.
 */
public class JsonDaoImpl implements JsonDao {
    SqliteHelper helper;
    SQLiteDatabase db;

    public JsonDaoImpl() {
        // The helper is built over the application instance and the configured database name.
        helper = new SqliteHelper(MeiboApplication.getInstance(), Globle.DB_NAME);
    }

    @Override
    public long insert(ContentValues values) {
        long result = 0;
        db = helper.getWritableDatabase();
        String name = values.getAsString("name");
        // getId returns "-1" when no row has this name, and that value selects the insert branch.
        String id = getId(name);
        if (id.equals("-1")) {
            result = db.insert(Globle.JSON_CACHE_TABLE, null, values);
        } else {
            // This branch leaves result at 0, so 0 means an existing row was updated, while
            // db.insert gives the new row id or -1 on failure.
            update(id, values);
        }
        return result;
    }

    @Override
    public String query(String name) {
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(Globle.JSON_CACHE_TABLE, null, "name=?",
                new String[]{name}, null, null, null);
        String result = null;
        // Only the first matching row is read, and only its json column.
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        // A missing row (null) and a stored empty string both come back as "", so callers cannot
        // tell them apart.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public int update(String id, ContentValues values) {
        db = helper.getWritableDatabase();
        // Returns the number of rows changed, which is 0 when no row has this id.
        return db.update(Globle.JSON_CACHE_TABLE, values, "id=?",
                new String[]{id});
    }

    @Override
    public void clear() {
        db = helper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete(Globle.JSON_CACHE_TABLE, null, null);
    }

    @Override
    public String getId(String name) {
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(Globle.JSON_CACHE_TABLE, null, "name=?",
                new String[]{name}, null, null, null);
        String result = "-1";
        if (cursor.moveToFirst()) {
            // Reads the first column of the first matching row as text.
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    @Override
    public void close() {
        // db holds only the handle from the most recent call, and it stays null if no other method
        // has run.
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
    }
}
