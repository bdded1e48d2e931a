/*
 * Stores ARBEITSSCHEINLEISTUNG rows in SQLite and rebuilds ArbeitsscheinLeistung objects from
 * them. Reads go through queryAsCursor, which fixes the sort order, and then cursorToList, which
 * maps each row with cursorToArbeitsscheinLeistung and closes the cursor. Each write that changes
 * rows also handles the record's FotoFile and SprachmemoFile. These are committed at once, or
 * queued on the helper's transaction stack while a transaction is open. Dates are kept as
 * yyyy-MM-dd text in both directions.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArbeitsscheinLeistungRepository extends Repository<ArbeitsscheinLeistung>{

	public ArbeitsscheinLeistungRepository(DatabaseHelper dbHelper) {
		super(dbHelper);
	}

	/** TABLE NAME AND COLUMNS **/	
	public static final String TABLE_NAME = "ARBEITSSCHEINLEISTUNG";
    /**
     * The create statement spells most column names out literally, so renaming a constant here
     * does not rename the table column.
     */
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_FID = "FID";
    public static final String COLUMN_ARBSCHEINNR = "ARBSCHEINNR";
    public static final String COLUMN_LFDNR = "LFDNR";
    public static final String COLUMN_LFDLEISTNR = "LFDLEISTNR";
    public static final String COLUMN_DATUM = "DATUM";
    public static final String COLUMN_LEISTUNGTXT = "LEISTUNGTXT";
    public static final String COLUMN_LEBESCH = "LEBESCH";
    public static final String COLUMN_VORGABESTUNDEN = "VORGABESTUNDEN";
    public static final String COLUMN_BEMERKUNG = "BEMERKUNG";
    /**
     * The table defaults this to 0, and the ID, FID and Nr queries return only rows where it is 0.
     */
    public static final String COLUMN_loc_SYNCSTATUS = "loc_SYNCSTATUS";

	/** CREATE STATEMENT OF THE TABLE **/
	public static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + 
	"ID integer primary key autoincrement, " + 
	"FID integer not null, " +
	"ARBSCHEINNR integer not null, " + 
	"LFDNR integer not null, " +
	"LFDLEISTNR integer not null, " +
	"DATUM date, " +
	"LEISTUNGTXT text, " +
	"LEBESCH text, " +
    "VORGABESTUNDEN real, " +
    "BEMERKUNG text, " +
	COLUMN_loc_SYNCSTATUS + " integer not null default 0 )";
	
	/** INDEXES **/
	public static final String INDEX_FID = "CREATE INDEX " + TABLE_NAME + "_FID ON " + TABLE_NAME + "(FID)";
	
	/** DROP OF THE TABLE **/
	public static final String TABLE_DROP = "drop table " + TABLE_NAME;
	
	/**
	 * Columns are read by name in cursorToArbeitsscheinLeistung, so the order here does not matter.
	 * A new column must be listed here to be read at all.
	 */
	public static final String[] ALLCOLUMNS = {
		COLUMN_ID,
		COLUMN_FID,
		COLUMN_ARBSCHEINNR,
		COLUMN_LFDLEISTNR,
		COLUMN_LFDNR,
		COLUMN_DATUM,
		COLUMN_LEISTUNGTXT,
		COLUMN_LEBESCH,
	    COLUMN_VORGABESTUNDEN,
	    COLUMN_BEMERKUNG,
	    COLUMN_loc_SYNCSTATUS
	};
	
	/*** instance methods ***/
	private ArbeitsscheinLeistung cursorToArbeitsscheinLeistung(Cursor cursor) {
		// Uses the same pattern as insert, so stored dates parse back into the values that were
		// written.
		SimpleDateFormat sdfIMPORT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		ArbeitsscheinLeistung arbeitsscheinleistung = null;
		try {
			Date parseddate = null;
			// A NULL DATUM leaves the date null. Text that does not match the pattern throws
			// before the object is built, so the method logs it and returns null, and cursorToList
			// skips that row.
			if (cursor.getString(cursor.getColumnIndex(COLUMN_DATUM)) != null){
				parseddate = sdfIMPORT.parse(cursor.getString(cursor.getColumnIndex(COLUMN_DATUM)));
			}
			arbeitsscheinleistung = new ArbeitsscheinLeistung(
						cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
						cursor.getLong(cursor.getColumnIndex(COLUMN_FID)),
						cursor.getLong(cursor.getColumnIndex(COLUMN_ARBSCHEINNR)),
						cursor.getLong(cursor.getColumnIndex(COLUMN_LFDLEISTNR)),
						cursor.getLong(cursor.getColumnIndex(COLUMN_LFDNR)),
						parseddate); 
			arbeitsscheinleistung.setLEISTUNGTXT(cursor.getString(cursor.getColumnIndex(COLUMN_LEISTUNGTXT)));
			arbeitsscheinleistung.setLEBESCH(cursor.getString(cursor.getColumnIndex(COLUMN_LEBESCH)));
			arbeitsscheinleistung.setVORGABESTUNDEN(cursor.getDouble(cursor.getColumnIndex(COLUMN_VORGABESTUNDEN)));
			arbeitsscheinleistung.setBEMERKUNG(cursor.getString(cursor.getColumnIndex(COLUMN_BEMERKUNG)));
			// Photo and voice-memo files are keyed by the row ID as a string together with the
			// table name, so each row has its own pair.
			arbeitsscheinleistung.setFOTO(new FotoFile(""+cursor.getLong(cursor.getColumnIndex(COLUMN_ID)), TABLE_NAME));
			arbeitsscheinleistung.setSPRACHMEMO(new SprachmemoFile(""+cursor.getLong(cursor.getColumnIndex(COLUMN_ID)), TABLE_NAME));
			arbeitsscheinleistung.setSYNCSTATUS(cursor.getInt(cursor.getColumnIndex(COLUMN_loc_SYNCSTATUS)));
			} catch (Exception e) {
				L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			}
		return arbeitsscheinleistung;
	}

	private List<ArbeitsscheinLeistung> cursorToList(Cursor cursor) {
		List<ArbeitsscheinLeistung> arr = new ArrayList<ArbeitsscheinLeistung>();
		ArbeitsscheinLeistung entry;
		// On an empty cursor the count check skips the loop and an empty list is returned.
		cursor.moveToFirst();
		if (cursor.getCount() != 0) { 
			while (!cursor.isAfterLast()) {
				entry = cursorToArbeitsscheinLeistung(cursor);
				// Rows that failed to map come back null and are left out, so the list can be
				// shorter than the cursor.
				if (entry != null)
					arr.add(entry);
				cursor.moveToNext();
			}
		}
		// The cursor is closed here, so a cursor passed in cannot be used afterwards.
		cursor.close();
		return arr;
	}

	/*** database methods ***/
	public boolean insert(ArbeitsscheinLeistung arbeitsscheinleistung) {
		SimpleDateFormat sdfSave = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		boolean success = false;
		ContentValues values = new ContentValues();
		// The ID is written explicitly, so the autoincrement column takes the caller's value.
		values.put(COLUMN_ID, arbeitsscheinleistung.getID());
		values.put(COLUMN_FID, arbeitsscheinleistung.getFID());
		values.put(COLUMN_ARBSCHEINNR, arbeitsscheinleistung.getARBSCHEINNR());
		values.put(COLUMN_LFDLEISTNR, arbeitsscheinleistung.getLFDLEISTNR());
		values.put(COLUMN_LFDNR, arbeitsscheinleistung.getLFDNR());
		// A null date leaves DATUM out of the values, so the column stays NULL.
		if (arbeitsscheinleistung.getDATUM() != null) values.put(COLUMN_DATUM, sdfSave.format(arbeitsscheinleistung.getDATUM()));
		values.put(COLUMN_LEISTUNGTXT, arbeitsscheinleistung.getLEISTUNGTXT());
		values.put(COLUMN_LEBESCH, arbeitsscheinleistung.getLEBESCH());
		values.put(COLUMN_VORGABESTUNDEN, arbeitsscheinleistung.getVORGABESTUNDEN());
		values.put(COLUMN_BEMERKUNG, arbeitsscheinleistung.getBEMERKUNG());
		values.put(COLUMN_loc_SYNCSTATUS, arbeitsscheinleistung.getSYNCSTATUS());
		// SQLiteDatabase.insert returns the new row id or -1 on error; the files are handled only
		// after a successful insert.
		success = database.getWritableDatabase().insert(TABLE_NAME, null, values) > 0;
		if (success) {
			// Inside a transaction the files are queued on the helper's stack instead of being
			// committed now.
			if (database.inTransaction()) {
				database.addBlobFileToTransactionStack(arbeitsscheinleistung.getFOTO());
				database.addBlobFileToTransactionStack(arbeitsscheinleistung.getSPRACHMEMO());
			} else {
				arbeitsscheinleistung.getFOTO().commit();
				arbeitsscheinleistung.getSPRACHMEMO().commit();
			}
		}
		return success;
	}

	public boolean update(ArbeitsscheinLeistung arbeitsscheinleistung) throws SQLException {
		boolean success = true;
		ContentValues values = new ContentValues();
		// Only BEMERKUNG and loc_SYNCSTATUS are written; changes to the object's other fields are
		// not stored.
		values.put(COLUMN_BEMERKUNG, arbeitsscheinleistung.getBEMERKUNG());
		values.put(COLUMN_loc_SYNCSTATUS, arbeitsscheinleistung.getSYNCSTATUS());
		try {
			// Matches by ID. If no row matches, the files are left untouched and false is
			// returned.
			if (database.getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] {""+arbeitsscheinleistung.getID()}) > 0) {
				if (database.inTransaction()) {
					database.addBlobFileToTransactionStack(arbeitsscheinleistung.getFOTO());
					database.addBlobFileToTransactionStack(arbeitsscheinleistung.getSPRACHMEMO());
				} else {
					arbeitsscheinleistung.getFOTO().commit();
					arbeitsscheinleistung.getSPRACHMEMO().commit();
				}} else
				success = false;
		} catch (Exception ex ) {
			// Errors are logged and turned into false, so the declared SQLException does not reach
			// the caller from this method.
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(ex));
			success = false;
		}
		return success;
	}	
	
	public boolean delete(long ID) {
		return delete(COLUMN_ID + "=?", new String[] {""+ID});
	}

	public boolean deleteByFID(long FID) {
		return delete(COLUMN_FID + "=?", new String[] {""+FID});
	}

	/**
	 * Removes every row with the given ARBSCHEINNR, together with their files.
	 */
	public boolean deleteByNr(long NR) {
		return delete(COLUMN_ARBSCHEINNR + "=?", new String[] {""+NR});
	}
	
	public boolean delete(String whereClause, String[] selectionArgs) {
		// The rows are read before they are deleted so their files are still known afterwards.
		// This query adds no loc_SYNCSTATUS filter, so the files of all matching rows are removed.
		List<ArbeitsscheinLeistung> slist = query(whereClause, selectionArgs);
		if (database.getWritableDatabase().delete(TABLE_NAME, whereClause, selectionArgs) > 0) {
			ArbeitsscheinLeistung leistung;
			for(int k=0;k<slist.size();k++) {
				leistung = slist.get(k);
				// Each file is marked deleted and then committed or queued, the same way insert
				// and update treat them.
				leistung.getFOTO().delete();
				leistung.getSPRACHMEMO().delete();
				if (database.inTransaction()) { 
					database.addBlobFileToTransactionStack(leistung.getFOTO());
					database.addBlobFileToTransactionStack(leistung.getSPRACHMEMO());
				} else {
					leistung.getFOTO().commit();
					leistung.getSPRACHMEMO().commit();
				}
			}
			// True when at least one row was deleted; false means no row matched and no file was
			// touched.
			return true;
		}
		else
			return false;
	}
	
	public List<ArbeitsscheinLeistung> query(long ID) {
		// ID is the primary key, so the list holds at most one entry, and none when that row's
		// loc_SYNCSTATUS is not 0.
		return query(COLUMN_ID + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[] {""+ID});
	}
	
	public List<ArbeitsscheinLeistung> queryByNr(long NR) {
		return query(COLUMN_ARBSCHEINNR + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[] {""+NR});
	}
	
	public List<ArbeitsscheinLeistung> queryByFID(long FID) {
		return query(COLUMN_FID + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[] {""+FID});
	}
	
	public List<ArbeitsscheinLeistung> query(String whereClause, String[] selectionArgs) {
		return query(whereClause, selectionArgs, null);
	}	

	public List<ArbeitsscheinLeistung> query(String whereClause, String[] selectionArgs, String groupBy) {
		return cursorToList(queryAsCursor(ALLCOLUMNS, whereClause, selectionArgs, groupBy));
	}	
	
	public Cursor queryAsCursor(String[] columns, String whereClause, String[] selectionArgs) {
		return queryAsCursor(columns, whereClause, selectionArgs, null);
	}		
	
	/**
	 * Sorted by ARBSCHEINNR, LFDLEISTNR, DATUM and LFDNR; yyyy-MM-dd text sorts in date order. The
	 * caller owns the returned cursor and must close it unless it is passed to cursorToList.
	 */
	public Cursor queryAsCursor(String[] columns, String whereClause, String[] selectionArgs, String groupBy) {
		return database.getWritableDatabase().query(
				TABLE_NAME, 
				columns, 
				whereClause, 
				selectionArgs, 
				groupBy, 
				null, 
				COLUMN_ARBSCHEINNR + ", " + COLUMN_LFDLEISTNR + ", " + COLUMN_DATUM + ", " + COLUMN_LFDNR, 
				null);		
	}
}
