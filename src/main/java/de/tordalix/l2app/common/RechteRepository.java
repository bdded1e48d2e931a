/*
 * Maps Rechte objects to and from the RECHTE table of a SQLite database supplied by the caller,
 * and provides the SQL to create and drop that table. Insert and delete report success as a
 * boolean. Every query reads all four columns through queryAsCursor, sorted by INTERNE_ID, and
 * cursorToRechte turns each row into a Rechte. The id-based overloads build a "loc_ID=?" clause
 * with the id as its only argument.
 */
package de.tordalix.l2app.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.tordalix.l2app.L2App;

import java.util.ArrayList;
import java.util.List;

public class RechteRepository 
{
	private SQLiteDatabase database;
	
	public static final String TABLE_NAME = "RECHTE";
	public static final String COLUMN_ID = "loc_ID";
	public static final String COLUMN_BEDIENER = "BEDIENER";
	public static final String COLUMN_INTERNE_ID = "INTERNE_ID";
	public static final String COLUMN_AUFRUFBAR = "AUFRUFBAR";
		
	public static final String TABLE_DROP = "drop table IF EXISTS " + TABLE_NAME;
	
	public static final String TABLE_CREATE =
		"create table " + TABLE_NAME + "(" +
		COLUMN_ID + " integer primary key autoincrement, " +
		COLUMN_BEDIENER + " text not null, " +
		COLUMN_INTERNE_ID + " text not null, " + 
		COLUMN_AUFRUFBAR + " integer not null )";
	
	public static final String[] ALLCOLUMNS = {		
		COLUMN_ID, COLUMN_BEDIENER, COLUMN_INTERNE_ID, COLUMN_AUFRUFBAR
		};
	
	public RechteRepository(SQLiteDatabase _database) {
		this.database = _database;
	}

	/**
	 * Returns null instead of throwing when reading a column fails; the error is logged and query
	 * skips that row.
	 */
	private Rechte cursorToRechte(Cursor cursor){

		Rechte r = null;
		try
		{
			r = new Rechte(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_BEDIENER)),
					cursor.getString(cursor.getColumnIndex(COLUMN_INTERNE_ID)),
					cursor.getShort(cursor.getColumnIndex(COLUMN_AUFRUFBAR)));
			
		} catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return r;
	}

	/**
	 * The id column is left out so SQLite assigns it through autoincrement; SQLiteDatabase.insert
	 * returns -1 on error, so the result is true only for a new positive row id.
	 */
	public boolean insert(Rechte r)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_BEDIENER, r.getBEDIENER());			
		values.put(COLUMN_INTERNE_ID, r.getINTERNE_ID());
		values.put(COLUMN_AUFRUFBAR, r.getAUFRUFBAR());
		
		return database.insert(TABLE_NAME, null, values) > 0;
	}

	public boolean delete(long id)
	{
		return this.delete(COLUMN_ID + "=?", new String[] { id+"" });
	}
	
	/**
	 * True when at least one row was removed; a null whereClause removes every row of the table.
	 */
	public boolean delete(String whereClause, String[] whereArgs){
		return database.delete(TABLE_NAME, whereClause, whereArgs) > 0;		

	}
	
	public List<Rechte> query(long id)
	{
		return this.query(COLUMN_ID + "=?", new String[] { id+"" });
	}
	
	public List<Rechte> query(String whereClause, String[] whereArgs)
	{
		
		List<Rechte> lr = new ArrayList<Rechte>();
		Cursor cursor = this.queryAsCursor(ALLCOLUMNS, whereClause, whereArgs);

		// The cursor is positioned before the count check so the loop below starts on the first
		// row; an empty result closes the cursor and returns an empty list.
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			return lr;
		}
		while (!cursor.isAfterLast()) {
			Rechte r = cursorToRechte(cursor);
			if (r != null) lr.add(r);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		
		return lr;
	}
	
	public Cursor queryAsCursor(String[] columns, String whereClause, String[] whereArgs){
	   return database.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, COLUMN_INTERNE_ID, null);
	}

}
