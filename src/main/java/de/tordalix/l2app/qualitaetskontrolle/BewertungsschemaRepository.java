/*
 * Persists Bewertungsschema objects in the BEWERTUNGSSCHEMA table using the helper from the
 * Repository base class. Writes build ContentValues from the getters; reads all funnel into
 * query(String, String[]), which pulls rows ordered by INTERNER_WERT from queryAsCursor and
 * converts each with cursorToBewertungsschema. The query(long) and delete(long) overloads just
 * bind the ID into an "ID=?" clause.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.content.ContentValues;
import android.database.Cursor;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;

import java.util.ArrayList;
import java.util.List;

public class BewertungsschemaRepository extends Repository<Bewertungsschema>
{
	public static final String TABLE_NAME = "BEWERTUNGSSCHEMA";
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_DBID = "DATABASE_ID";
	public static final String COLUMN_BEZEICHNUNG = "BEZEICHNUNG";
	public static final String COLUMN_INTERNER_WERT = "INTERNER_WERT";
	public static final String[] ALLCOLUMNS = { COLUMN_ID, COLUMN_DBID, COLUMN_BEZEICHNUNG, COLUMN_INTERNER_WERT };

	/**
	 * BEZEICHNUNG is not null; getBEZEICHNUNG maps a null field to an empty string, so inserts and
	 * updates never pass null for it.
	 */
	public static final String TABLE_CREATE = "create table BEWERTUNGSSCHEMA(ID integer primary key, DATABASE_ID integer not null, "
			+ "BEZEICHNUNG text not null, INTERNER_WERT integer not null )";

	public static final String TABLE_DROP = "drop table IF EXISTS BEWERTUNGSSCHEMA";

	// constructor -------------------------------------------------------------------------------
	public BewertungsschemaRepository(DatabaseHelper _database)
	{
		super(_database);
	}
	
	private Bewertungsschema cursorToBewertungsschema(Cursor cursor)
	{
		Bewertungsschema bewertungsschema = null;
		try
		{
			// Any read error, such as a column missing from the projection, is logged and leaves
			// null, and the caller drops that row.
			bewertungsschema = new Bewertungsschema(
					cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_DBID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_BEZEICHNUNG)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_INTERNER_WERT)));					
		}
		catch (Exception e)
		{
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return bewertungsschema;
	}

	@Override
	public boolean insert(Bewertungsschema bewertungsschema)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, bewertungsschema.getID());
		values.put(COLUMN_DBID, bewertungsschema.getDATABASE_ID());
		values.put(COLUMN_BEZEICHNUNG, bewertungsschema.getBEZEICHNUNG());
		values.put(COLUMN_INTERNER_WERT, bewertungsschema.getINTERNER_WERT());
		// Returns true when the new row id is positive; since ID is the integer primary key, the
		// row id equals the given ID, e.g. 4 gives true. Exceptions are not caught.
		return database.getWritableDatabase().insert(TABLE_NAME, null, values) > 0L;
	}

	@Override
	public boolean update(Bewertungsschema bewertungsschema)
	{
		boolean lBooResult = true;
		ContentValues lContentValues = new ContentValues();
		
		// Only BEZEICHNUNG and INTERNER_WERT change; ID locates the row and DATABASE_ID is left as
		// stored.
		lContentValues.put(COLUMN_BEZEICHNUNG, bewertungsschema.getBEZEICHNUNG());
		lContentValues.put(COLUMN_INTERNER_WERT, bewertungsschema.getINTERNER_WERT());

		try
		{
			lBooResult = database.getWritableDatabase().update(TABLE_NAME, lContentValues, COLUMN_ID + "=?", new String[] { "" + bewertungsschema.getID() }) > 0L;
		}
		catch (Exception e)
		{
			// A database error is logged and reported as false, the same as when no row matched
			// the ID.
			lBooResult = false;
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}

		return lBooResult;
	}

	public boolean delete(long id)
	{
		return delete(COLUMN_ID + "=?", new String[] { "" + id });
	}

	@Override
	public boolean delete(String where, String[] whereArgs)
	{
		return database.getWritableDatabase().delete(BewertungsschemaRepository.TABLE_NAME, where, whereArgs) > 0L;
	}

	public List<Bewertungsschema> query(long id)
	{
		return query(COLUMN_ID + "=?", new String[] { "" + id });
	}

	@Override
	public List<Bewertungsschema> query(String where, String[] whereArgs)
	{
		List<Bewertungsschema> bewertungsschemaList = new ArrayList<Bewertungsschema>();

		Cursor cursor;
		cursor = queryAsCursor(ALLCOLUMNS, where, whereArgs);
		cursor.moveToFirst();
		// An empty result closes the cursor and returns an empty list; otherwise every row is read
		// in INTERNER_WERT order, e.g. stored values 3, 1, 2 come back as 1, 2, 3.
		if (cursor.getCount() != 0)
		{
			while (!cursor.isAfterLast())
			{
				Bewertungsschema bewertungsschema = cursorToBewertungsschema(cursor);
				if (bewertungsschema != null)
					bewertungsschemaList.add(bewertungsschema);
				cursor.moveToNext();
			}
			// Cursor muss geschlossen werden.
			cursor.close();
			return bewertungsschemaList;
		}
		else
		{
			cursor.close();
			return bewertungsschemaList;
		}
	}

	@Override
	public Cursor queryAsCursor(String[] columns, String where, String[] whereArgs)
	{
		return database.getWritableDatabase().query(TABLE_NAME, columns, where, whereArgs, null, null, COLUMN_INTERNER_WERT + " ASC", null);
	}
}
