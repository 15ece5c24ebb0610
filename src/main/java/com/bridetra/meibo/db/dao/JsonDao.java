/*
 * Contract for a store of JSON text keyed by name, with insert-or-update, lookup by name, id
 * lookup, clearing and closing.
 */
package com.bridetra.meibo.db.dao;

import android.content.ContentValues;

public interface JsonDao {
	public long insert(ContentValues values);

	public String query(String name);

	public int update(String id, ContentValues values);

	public void clear();

	public String getId(String name);

	public void close();
}
