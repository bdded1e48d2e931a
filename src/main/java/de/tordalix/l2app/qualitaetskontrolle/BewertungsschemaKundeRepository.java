/*
 * Stores, changes, deletes and reads BewertungsschemaKunde objects in the BEWERTUNGSSCHEMAKUNDE
 * table through the helper held by the Repository base class. The public statics give the table
 * layout and the SQL to create and drop it. Every read goes through query(String, String[]), which
 * takes rows from queryAsCursor sorted by INTERNER_WERT and turns each into an object with
 * cursorToBewertungsschemaKunde. The query(long...) and delete(long) overloads only build a
 * single-column where clause for it.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.content.ContentValues;
import android.database.Cursor;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;

import java.util.ArrayList;
import java.util.List;

public class BewertungsschemaKundeRepository extends Repository<BewertungsschemaKunde>
{
	public static final String TABLE_NAME = "BEWERTUNGSSCHEMAKUNDE";
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_DBID = "DATABASE_ID";
	public static final String COLUMN_BEZEICHNUNG = "BEZEICHNUNG";
	public static final String COLUMN_INTERNER_WERT = "INTERNER_WERT";
	public static final String COLUMN_KUNDENNR = "KUNDENNR";
	public static final String COLUMN_KUNDNAME = "KUNDNAME";
	/**
	 * Column set used for every read; cursorToBewertungsschemaKunde looks each column up by name,
	 * so the order here does not matter to it.
	 */
	public static final String[] ALLCOLUMNS = { COLUMN_ID, COLUMN_DBID, COLUMN_BEZEICHNUNG, COLUMN_INTERNER_WERT, COLUMN_KUNDENNR, COLUMN_KUNDNAME };

	/**
	 * ID is an integer primary key, so SQLite stores the given ID as the row id; every other
	 * column rejects null, which getBEZEICHNUNG and getKUNDNAME respect by returning an empty
	 * string instead of null.
	 */
	public static final String TABLE_CREATE = "create table BEWERTUNGSSCHEMAKUNDE(ID integer primary key, DATABASE_ID integer not null, "
			+ "BEZEICHNUNG text not null, INTERNER_WERT integer not null, KUNDENNR integer not null, KUNDNAME text not null )";

	public static final String TABLE_DROP = "drop table IF EXISTS BEWERTUNGSSCHEMAKUNDE";

	// constructor -------------------------------------------------------------------------------
	public BewertungsschemaKundeRepository(DatabaseHelper _database)
	{
		super(_database);
	}
	
	private BewertungsschemaKunde cursorToBewertungsschemaKunde(Cursor cursor)
	{
		BewertungsschemaKunde bewertungsschemakunde = null;
		try
		{
			// A column absent from the cursor or a failed read throws here; the exception is
			// logged and null is returned, which query then skips.
			bewertungsschemakunde = new BewertungsschemaKunde(
					cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_DBID)),
					cursor.getString(cursor.getColumnIndex(COLUMN_BEZEICHNUNG)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_INTERNER_WERT)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_KUNDENNR)),
					cursor.getString(cursor.getColumnIndex(COLUMN_KUNDNAME)));					
		}
		catch (Exception e)
		{
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return bewertungsschemakunde;
	}

	@Override
	public boolean insert(BewertungsschemaKunde bewertungsschemakunde)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, bewertungsschemakunde.getID());
		values.put(COLUMN_DBID, bewertungsschemakunde.getDATABASE_ID());
		values.put(COLUMN_BEZEICHNUNG, bewertungsschemakunde.getBEZEICHNUNG());
		values.put(COLUMN_INTERNER_WERT, bewertungsschemakunde.getINTERNER_WERT());
		values.put(COLUMN_KUNDENNR, bewertungsschemakunde.getKUNDENNR());
		values.put(COLUMN_KUNDNAME, bewertungsschemakunde.getKUNDNAME());
		// Succeeds when the returned row id is positive, e.g. ID 12 is stored as row 12 and yields
		// true; unlike update, exceptions are not caught here.
		return database.getWritableDatabase().insert(TABLE_NAME, null, values) > 0L;
	}

	@Override
	public boolean update(BewertungsschemaKunde bewertungsschemakunde)
	{
		boolean lBooResult = true;
		ContentValues lContentValues = new ContentValues();

		// ID and DATABASE_ID are not written: ID selects the row and DATABASE_ID stays as
		// inserted.
		lContentValues.put(COLUMN_BEZEICHNUNG, bewertungsschemakunde.getBEZEICHNUNG());
		lContentValues.put(COLUMN_INTERNER_WERT, bewertungsschemakunde.getINTERNER_WERT());
		lContentValues.put(COLUMN_KUNDENNR, bewertungsschemakunde.getKUNDENNR());
		lContentValues.put(COLUMN_KUNDNAME, bewertungsschemakunde.getKUNDNAME());
		try
		{
			// True only if at least one row with this ID was changed; an unknown ID gives false
			// without an exception.
			lBooResult = database.getWritableDatabase().update(TABLE_NAME, lContentValues, COLUMN_ID + "=?", new String[] { "" + bewertungsschemakunde.getID() }) > 0L;
		}
		catch (Exception e)
		{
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
		return database.getWritableDatabase().delete(BewertungsschemaKundeRepository.TABLE_NAME, where, whereArgs) > 0L;
	}

	public List<BewertungsschemaKunde> query(long id)
	{
		return query(COLUMN_ID + "=?", new String[] { "" + id });
	}
	
	/**
	 * The boolean is never read; it only gives this overload a signature distinct from query(long
	 * id), so the long here is matched against KUNDENNR.
	 */
	public List<BewertungsschemaKunde> query(long kundennr, boolean Ueberladen)
	{
		return query(COLUMN_KUNDENNR + "=?", new String[] { "" + kundennr });
	}	

	@Override
	public List<BewertungsschemaKunde> query(String where, String[] whereArgs)
	{
		List<BewertungsschemaKunde> bewertungsschemaKundeList = new ArrayList<BewertungsschemaKunde>();

		Cursor cursor;
		cursor = queryAsCursor(ALLCOLUMNS, where, whereArgs);
		cursor.moveToFirst();
		// Both branches close the cursor before returning; with no matching rows the list comes
		// back empty, never null.
		if (cursor.getCount() != 0)
		{
			while (!cursor.isAfterLast())
			{
				BewertungsschemaKunde bewertungsschemakunde = cursorToBewertungsschemaKunde(cursor);
				if (bewertungsschemakunde != null)
					bewertungsschemaKundeList.add(bewertungsschemakunde);
				cursor.moveToNext();
			}
			// Cursor muss geschlossen werden.
			cursor.close();
			return bewertungsschemaKundeList;
		}
		else
		{
			cursor.close();
			return bewertungsschemaKundeList;
		}
	}

	@Override
	public Cursor queryAsCursor(String[] columns, String where, String[] whereArgs)
	{
		return database.getWritableDatabase().query(TABLE_NAME, columns, where, whereArgs, null, null, COLUMN_INTERNER_WERT + " ASC", null);
	}
}
