/*
 * Maps appointment objects to the ARBEITSSCHEINTERMIN SQLite table through the shared
 * DatabaseHelper. Every read goes through queryAsCursor, which always sorts by order number,
 * sequence number and date. cursorToList then turns each row into an object with
 * cursorToArbeitsscheinTermin and closes the cursor. Dates are written and read as "yyyy-MM-dd"
 * text with Locale.US, so insert, row mapping and queryByPK must keep the same pattern. update
 * writes only the captured-hours column, keyed on the local id.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArbeitsscheinTerminRepository extends Repository<ArbeitsscheinTermin>
{
	// Database fields
	public static final String TABLE_NAME = "ARBEITSSCHEINTERMIN";
	/**
	 * Local autoincrement key assigned by SQLite, separate from the FID foreign id.
	 */
	public static final String COLUMN_ID = "loc_ID";
	public static final String COLUMN_FID = "FID";
	public static final String COLUMN_ARBSCHEINNR = "ARBSCHEINNR";
	public static final String COLUMN_LFDNR = "LFDNR";
	public static final String COLUMN_DATUM = "DATUM";
	public static final String COLUMN_DATUM_BIS = "DATUM_BIS";
	public static final String COLUMN_TEART = "TEART";
	public static final String COLUMN_UHRZEIT_VON = "UHRZEIT_VON";
	public static final String COLUMN_UHRZEIT_BIS = "UHRZEIT_BIS";
	public static final String COLUMN_ASTEXT = "ASTEXT";
	public static final String COLUMN_STD_MOBIL_ERFASST = "STD_MOBIL_ERFASST";
	public static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_FID + " integer not null, " + COLUMN_ARBSCHEINNR
			+ " integer not null, " + COLUMN_LFDNR + " integer not null, "
			+ COLUMN_DATUM + " date not null, "
			+ COLUMN_DATUM_BIS + " date, "
			+ COLUMN_TEART + " text, "
			+ COLUMN_UHRZEIT_VON + " text, "
			+ COLUMN_UHRZEIT_BIS + " text, "
			+ COLUMN_ASTEXT + " text, "
			+ COLUMN_STD_MOBIL_ERFASST + " real )";
	/**
	 * Index on FID, which queryByFID and deleteByFID filter on.
	 */
	public static final String INDEX_FID = "CREATE INDEX " + TABLE_NAME + "_" + COLUMN_FID + " ON " + TABLE_NAME + "(" + COLUMN_FID + ")";
	public static final String TABLE_DROP = "drop table " + TABLE_NAME;
	/**
	 * Projection used by every list query; the mapper looks columns up by name, so their order
	 * here does not matter.
	 */
	public static final String[] ALLCOLUMNS = { COLUMN_ID, COLUMN_FID, COLUMN_ARBSCHEINNR,
					COLUMN_LFDNR, COLUMN_DATUM, COLUMN_DATUM_BIS, COLUMN_TEART,
					COLUMN_UHRZEIT_VON, COLUMN_UHRZEIT_BIS, COLUMN_ASTEXT,
					COLUMN_STD_MOBIL_ERFASST };

	public ArbeitsscheinTerminRepository(DatabaseHelper dbHelper)
	{
		super(dbHelper);
	}

	/**
	 * If DATUM fails to parse, the result is null and the row is dropped. A failure after
	 * construction is only logged and returns the object with the remaining setters not applied.
	 */
	private ArbeitsscheinTermin cursorToArbeitsscheinTermin(Cursor cursor)
	{
		SimpleDateFormat _formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		ArbeitsscheinTermin _newObj = null;
		try
		{
			_newObj = new ArbeitsscheinTermin(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
											  cursor.getLong(cursor.getColumnIndex(COLUMN_FID)),
					 						  cursor.getLong(cursor.getColumnIndex(COLUMN_ARBSCHEINNR)),
											  cursor.getLong(cursor.getColumnIndex(COLUMN_LFDNR)),
											  _formatter.parse(cursor.getString(cursor.getColumnIndex(COLUMN_DATUM))));
			// DATUM_BIS is nullable in the schema, so it is parsed only when present.
			if (cursor.getString(cursor.getColumnIndex(COLUMN_DATUM_BIS)) != null)
				_newObj.setDATUM_BIS(_formatter.parse(cursor.getString(cursor.getColumnIndex(COLUMN_DATUM_BIS))));
			_newObj.setTEART(cursor.getString(cursor.getColumnIndex(COLUMN_TEART)));
			_newObj.setUHRZEIT_VON(cursor.getString(cursor.getColumnIndex(COLUMN_UHRZEIT_VON)));
			_newObj.setUHRZEIT_BIS(cursor.getString(cursor.getColumnIndex(COLUMN_UHRZEIT_BIS)));
			_newObj.setASTEXT(cursor.getString(cursor.getColumnIndex(COLUMN_ASTEXT)));
			_newObj.setSTD_MOBIL_ERFASST(cursor.getDouble(cursor.getColumnIndex(COLUMN_STD_MOBIL_ERFASST)));
		}
		catch (Exception e)
		{
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return _newObj;
	}

	private List<ArbeitsscheinTermin> cursorToList(Cursor cursor)
	{
		List<ArbeitsscheinTermin> _objlist = new ArrayList<ArbeitsscheinTermin>();
		// moveToFirst on an empty cursor leaves nothing to read, so the count check skips the
		// loop.
		cursor.moveToFirst();
		if (cursor.getCount() != 0)
		{
			while (!cursor.isAfterLast())
			{
				ArbeitsscheinTermin _newObj = cursorToArbeitsscheinTermin(cursor);
				if (_newObj != null)
					_objlist.add(_newObj);
				cursor.moveToNext();
			}
		}
		// make sure to close the cursor
		cursor.close();
		return _objlist;
	}
	
	/**
	 * loc_ID is left out so SQLite assigns it. The assigned id is not written back to the object.
	 * SQLite insert returns -1 on failure, which maps to false.
	 */
	@Override
	public boolean insert(ArbeitsscheinTermin object)
	{
		SimpleDateFormat _formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_FID, object.getFID());
		initialValues.put(COLUMN_ARBSCHEINNR, object.getARBSCHEINNR());
		initialValues.put(COLUMN_LFDNR, object.getLFDNR());
		initialValues.put(COLUMN_DATUM, _formatter.format(object.getDATUM()));
		// A null DATUM_BIS is stored as SQL NULL rather than formatted.
		initialValues.put(COLUMN_DATUM_BIS, object.getDATUM_BIS() != null ? _formatter.format(object.getDATUM_BIS()) : null);
		initialValues.put(COLUMN_TEART, object.getTEART());
		initialValues.put(COLUMN_UHRZEIT_VON, object.getUHRZEIT_VON());
		initialValues.put(COLUMN_UHRZEIT_BIS, object.getUHRZEIT_BIS());
		initialValues.put(COLUMN_ASTEXT, object.getASTEXT());
		initialValues.put(COLUMN_STD_MOBIL_ERFASST, object.getSTD_MOBIL_ERFASST());
		return (database.getWritableDatabase().insert(TABLE_NAME, null, initialValues) > 0);
	}

  /**
   * Changes only STD_MOBIL_ERFASST of the row whose loc_ID equals object.getID(); all other
   * columns keep their stored values. Returns false when no row matched or when the write threw,
   * after logging.
   */
  @Override
  public boolean update(ArbeitsscheinTermin object) throws SQLException
  {
    boolean result = true;
    ContentValues updateValues = new ContentValues();

    updateValues.put(COLUMN_STD_MOBIL_ERFASST, object.getSTD_MOBIL_ERFASST());

    try
    {
      long lines = database.getWritableDatabase()
          .update(TABLE_NAME,
              updateValues,
              // update the row for a specific column ID
              // that was passed into this method
              COLUMN_ID + "=?",
              new String[] { object.getID() + "" });

      result = (lines > 0);
    }
    catch (Exception e)
    {
      L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
      result = false;
    }
    return result;
  }

	public boolean delete(long id)
	{
		return delete(COLUMN_ID + "=?", new String[]{id + ""});
	}

	public boolean deleteByFID(long lForeignId)
	{
		return delete(COLUMN_FID + "=?", new String[]{"" + lForeignId});
	}

	public boolean deleteByNr(long lArbeitsscheinNr)
	{
		return delete(COLUMN_ARBSCHEINNR + "=?", new String[]{"" + lArbeitsscheinNr});
	}

	/**
	 * Returns true when at least one row was removed, so deleteByFID or deleteByNr report false
	 * for an empty match.
	 */
	@Override
	public boolean delete(String whereClause, String[] whereArgs)
	{
		return (database.getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs) > 0);
	}

	public List<ArbeitsscheinTermin> query(long id)
	{
		return query(COLUMN_ID + "=?",new String[]{id + ""});
	}

	public List<ArbeitsscheinTermin> queryByNr(long lArbeitsscheinNr)
	{
		return query(COLUMN_ARBSCHEINNR + "=?",new String[]{"" + lArbeitsscheinNr});
	}

	public List<ArbeitsscheinTermin> queryByFID(long lForeignId)
	{
		return query(COLUMN_FID + "=?",new String[]{"" + lForeignId});
	}

	/**
	 * Matches the four-part key. datum is formatted with the same "yyyy-MM-dd" pattern used on
	 * insert, so plain string equality on DATUM finds the row.
	 */
	public List<ArbeitsscheinTermin> queryByPK(long fid, long arbscheinnr, long lfdnr, Date datum)
	{
		SimpleDateFormat _formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return query(COLUMN_FID + "=? and " + COLUMN_ARBSCHEINNR + "=? and " + COLUMN_LFDNR + "=? and " + COLUMN_DATUM + "=?",
					 new String[]{"" + fid,  "" + arbscheinnr, "" + lfdnr, _formatter.format(datum)});
	}

	@Override
	public List<ArbeitsscheinTermin> query(String whereClause, String[] whereArgs)
	{
		return query (whereClause, whereArgs, null);
	}

	public List<ArbeitsscheinTermin> query(String whereClause, String[] whereArgs, String groupBy)
	{
		return cursorToList(queryAsCursor(ALLCOLUMNS, whereClause, whereArgs, groupBy));
	}
	
	@Override
	public Cursor queryAsCursor(String[] columns, String whereClause, String[] whereArguments)
	{
		return queryAsCursor(columns, whereClause, whereArguments, null);
	}
	
	/**
	 * Reads through getWritableDatabase. The fixed ORDER BY makes every list come back ordered by
	 * order number, then sequence number, then date.
	 */
	public Cursor queryAsCursor(String[] columns, String whereClause, String[] whereArguments, String groupBy)
	{
		return database
				.getWritableDatabase()
				.query(TABLE_NAME, 
						columns, whereClause, whereArguments, groupBy,
						null, 	// Having
						COLUMN_ARBSCHEINNR + ", " + COLUMN_LFDNR + ", " + COLUMN_DATUM, // Order By
						null); // Limit
	}

}
