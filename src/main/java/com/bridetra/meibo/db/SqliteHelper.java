package com.bridetra.meibo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; its table json_cache (id, name, json) keeps JSON replies by name.
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public SqliteHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE json_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS json_cache");
		onCreate(db);
	}
}
