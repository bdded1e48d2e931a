/*
 * Base for data-access classes bound to a DatabaseHelper. Subclasses implement insert, update and
 * delete for one IData type. Queries return either mapped objects or a raw Cursor over the
 * requested columns.
 */
package de.tordalix.l2app.utils.data;

import android.database.Cursor;

import de.tordalix.l2app.common.DatabaseHelper;

import java.util.List;

public abstract class Repository<T extends IData> {

	protected DatabaseHelper database;

	public Repository(DatabaseHelper _database) {

		database = _database;
	}

	public abstract boolean insert(T data);

	public abstract boolean delete(String whereClause, String[] whereArgs);

	public abstract boolean update(T data);

	public abstract List<T> query(String _selection, String[] _selectionArgs);

	public abstract Cursor queryAsCursor(String[] _values, String _selection, String[] _selectionArgs);
}
