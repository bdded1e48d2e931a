/*
 * Maps Arbeitsschein objects to and from rows of the ARBEITSSCHEIN SQLite table and keeps four
 * media files per row (PDF, photo, voice memo, signature) in step with each row write. Reads run
 * from queryAsCursor through cursorToList to cursorToArbeitsschein and are always sorted by tour
 * number, tour position and work-sheet number. Insert, update and delete go through the writable
 * database of the shared DatabaseHelper. After a successful row change, the media files are pushed
 * onto the helper's transaction stack while a transaction is open, or committed at once otherwise.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.PdfFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArbeitsscheinRepository extends Repository<Arbeitsschein> {

	public static final String TABLE_NAME = "ARBEITSSCHEIN";
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_ARBSCHEINNR = "ARBSCHEINNR";
	public static final String COLUMN_TOURNR = "TOURNR";
	public static final String COLUMN_ANGAUFNR = "ANGAUFNR";
	public static final String COLUMN_OBJEKTNR = "OBJEKTNR";
	public static final String COLUMN_TOURPOSITION = "TOURPOSITION";
	public static final String COLUMN_TOURNAME = "TOURNAME";
	public static final String COLUMN_KUNDEN_NAME = "KUNDEN_NAME";
	public static final String COLUMN_OBJEKT_BESCHREIBUNG = "OBJEKT_BESCHREIBUNG";
	public static final String COLUMN_OBJEKT_STRASSE = "OBJEKT_STRASSE";
	public static final String COLUMN_OBJEKT_PLZ = "OBJEKT_PLZ";
	public static final String COLUMN_OBJEKT_ORT = "OBJEKT_ORT";
	public static final String COLUMN_OBJEKT_ANSPRECH = "OBJEKT_ANSPRECH";
	public static final String COLUMN_OBJEKT_ANSPRECH_TEL = "OBJEKT_ANSPRECH_TEL";
	public static final String COLUMN_ANSPRECH = "ANSPRECH";
	public static final String COLUMN_BEMERKUNG = "BEMERKUNG";
	public static final String COLUMN_ERFASST_AM = "ERFASST_AM";
	/**
	 * Both loc_ columns default to 0 in the schema; query(long) and queryByNr return only rows
	 * whose sync status is still 0.
	 */
	public static final String COLUMN_loc_STATUS = "loc_STATUS";
	public static final String COLUMN_loc_SYNCSTATUS = "loc_SYNCSTATUS";

	/**
	 * ID is an "integer primary key", so the caller-supplied ID becomes the SQLite row key;
	 * ERFASST_AM is declared datetime but is written and parsed as text in "yyyy-MM-dd HH:mm:ss"
	 * form.
	 */
	public static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID + " integer primary key, "
			+ COLUMN_ARBSCHEINNR + " integer not null, " + COLUMN_TOURNR + " integer not null, " + COLUMN_ANGAUFNR
			+ " integer not null, " + COLUMN_OBJEKTNR + " integer not null, " + COLUMN_TOURPOSITION + " integer, "
			+ COLUMN_TOURNAME + " text, " + COLUMN_KUNDEN_NAME + " text, " + COLUMN_OBJEKT_BESCHREIBUNG + " text, "
			+ COLUMN_OBJEKT_STRASSE + " text, " + COLUMN_OBJEKT_PLZ + " text, " + COLUMN_OBJEKT_ORT + " text, "
			+ COLUMN_OBJEKT_ANSPRECH + " text, " + COLUMN_OBJEKT_ANSPRECH_TEL + " text, " + COLUMN_ANSPRECH + " text, "
			+ COLUMN_BEMERKUNG + " text, " + COLUMN_ERFASST_AM + " datetime, " + COLUMN_loc_STATUS
			+ " integer not null default 0, " + COLUMN_loc_SYNCSTATUS + " integer not null default 0 "
			+ ")";
	public static final String TABLE_DROP = "drop table " + TABLE_NAME;

	public static final String INDEX_ID = "CREATE INDEX " + TABLE_NAME + "_" + COLUMN_ID + " ON " + TABLE_NAME
			+ "(" + COLUMN_ID + ")";
	public static final String INDEX_ARBSCHEINNR = "CREATE INDEX " + TABLE_NAME + "_ABRSCHEINNR ON "
			+ TABLE_NAME + "(" + COLUMN_ARBSCHEINNR + ")";
	public static final String INDEX_TOURNR = "CREATE INDEX " + TABLE_NAME + "_" + COLUMN_TOURNR + " ON "
			+ TABLE_NAME + "(" + COLUMN_TOURNR + ")";
	/**
	 * Composite index over tour number then work-sheet number.
	 */
	public static final String INDEX_TOURNR_ARBSCHEINNR = "CREATE INDEX " + TABLE_NAME + "_" + COLUMN_TOURNR + "_"
			+ COLUMN_ARBSCHEINNR + " ON " + TABLE_NAME + "(" + COLUMN_TOURNR + ", " + COLUMN_ARBSCHEINNR
			+ ")";

	/**
	 * cursorToArbeitsschein finds columns by name, so the order here does not matter, but every
	 * column it reads must be listed, or getColumnIndex returns -1 for it.
	 */
	public static final String[] ALLCOLUMNS = { COLUMN_ID, COLUMN_ARBSCHEINNR, COLUMN_TOURNR, COLUMN_ANGAUFNR,
			COLUMN_OBJEKTNR, COLUMN_TOURPOSITION, COLUMN_TOURNAME, COLUMN_KUNDEN_NAME, COLUMN_OBJEKT_BESCHREIBUNG,
			COLUMN_OBJEKT_STRASSE, COLUMN_OBJEKT_PLZ, COLUMN_OBJEKT_ORT, COLUMN_OBJEKT_ANSPRECH,
			COLUMN_OBJEKT_ANSPRECH_TEL, COLUMN_ANSPRECH, COLUMN_BEMERKUNG, COLUMN_ERFASST_AM, COLUMN_loc_STATUS,
			COLUMN_loc_SYNCSTATUS };
	
	public ArbeitsscheinRepository(DatabaseHelper _database) {
		super(_database);
	}
	
	/**
	 * Builds one object from the cursor's current row without moving the cursor. Each media file
	 * object is keyed by the row ID as a string plus the table name; for example, ID 42 gives
	 * ("42", "ARBEITSSCHEIN"). The object is created before the date is parsed. A ParseException
	 * is therefore logged and still returns the object, but without status and sync status set.
	 */
	private Arbeitsschein cursorToArbeitsschein(Cursor cursor) {
		// A new formatter per call, since SimpleDateFormat instances are not thread-safe;
		// Locale.US keeps the digits ASCII.
		SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Arbeitsschein arbeitsSchein = null;
		try {
			arbeitsSchein = new Arbeitsschein(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_ARBSCHEINNR)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_TOURNR)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_ANGAUFNR)),
					cursor.getLong(cursor.getColumnIndex(COLUMN_OBJEKTNR)));
			arbeitsSchein.setTOURPOSITION(cursor.getLong(cursor.getColumnIndex(COLUMN_TOURPOSITION)));
			arbeitsSchein.setTOURNAME(cursor.getString(cursor.getColumnIndex(COLUMN_TOURNAME)));
			arbeitsSchein.setKUNDEN_NAME(cursor.getString(cursor.getColumnIndex(COLUMN_KUNDEN_NAME)));
			arbeitsSchein.setOBJEKT_BESCHREIBUNG(cursor.getString(cursor.getColumnIndex(COLUMN_OBJEKT_BESCHREIBUNG)));
			arbeitsSchein.setOBJEKT_STRASSE(cursor.getString(cursor.getColumnIndex(COLUMN_OBJEKT_STRASSE)));
			arbeitsSchein.setOBJEKT_PLZ(cursor.getString(cursor.getColumnIndex(COLUMN_OBJEKT_PLZ)));
			arbeitsSchein.setOBJEKT_ORT(cursor.getString(cursor.getColumnIndex(COLUMN_OBJEKT_ORT)));
			arbeitsSchein.setOBJEKT_ANSPRECH(cursor.getString(cursor.getColumnIndex(COLUMN_OBJEKT_ANSPRECH)));
			arbeitsSchein.setOBJEKT_ANSPRECH_TEL(cursor.getString(cursor.getColumnIndex(COLUMN_OBJEKT_ANSPRECH_TEL)));
			PdfFile aspdf = new PdfFile("" + cursor.getLong(cursor.getColumnIndex(COLUMN_ID)), TABLE_NAME);
			arbeitsSchein.setASPDF(aspdf);
			arbeitsSchein.setANSPRECH(cursor.getString(cursor.getColumnIndex(COLUMN_ANSPRECH)));
			arbeitsSchein.setBEMERKUNG(cursor.getString(cursor.getColumnIndex(COLUMN_BEMERKUNG)));
			FotoFile foto = new FotoFile("" + cursor.getLong(cursor.getColumnIndex(COLUMN_ID)), TABLE_NAME);
			arbeitsSchein.setFOTO(foto);
			SprachmemoFile sprachmemo = new SprachmemoFile("" + cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
					TABLE_NAME);
			arbeitsSchein.setSPRACHMEMO(sprachmemo);
			UnterschriftFile unterschrift = new UnterschriftFile("" + cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
					TABLE_NAME);
			arbeitsSchein.setUNTERSCHRIFT(unterschrift);
			// A NULL capture date leaves ERFASST_AM unset instead of parsing.
			if (cursor.getString(cursor.getColumnIndex(COLUMN_ERFASST_AM)) != null) {
				arbeitsSchein.setERFASST_AM(datetimeFormat.parse(cursor.getString(cursor.getColumnIndex(COLUMN_ERFASST_AM))));
			}
			arbeitsSchein.setSTATUS(cursor.getInt(cursor.getColumnIndex(COLUMN_loc_STATUS)));
			arbeitsSchein.setSYNCSTATUS(cursor.getInt(cursor.getColumnIndex(COLUMN_loc_SYNCSTATUS)));
		} catch (ParseException e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return arbeitsSchein;
	}
	
	/**
	 * Converts a Cursor object to a List of Objects
	 * @param cursor Cursor holding objects read from the Database
	 * @return a List of Objects
	 */
	private List<Arbeitsschein> cursorToList(Cursor cursor) {
		// Always closes the cursor it is given, so callers must not use the cursor afterwards.
		List<Arbeitsschein> arbeitsscheine = new ArrayList<Arbeitsschein>();
		// Positions on the first row; an empty result is caught by the count check that follows,
		// and the cursor is closed before the empty list is returned.
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			return arbeitsscheine;
		}
		while (!cursor.isAfterLast()) {
			Arbeitsschein arbeitsschein = cursorToArbeitsschein(cursor);
			// Rows that come back as null are dropped from the result instead of being added.
			if (arbeitsschein != null) {
				arbeitsscheine.add(arbeitsschein);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return arbeitsscheine;
	}

	@Override
	public boolean insert(final Arbeitsschein arbeitsSchein) {
		SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		boolean success = false;
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, arbeitsSchein.getID());
		values.put(COLUMN_ARBSCHEINNR, arbeitsSchein.getARBSCHEINNR());
		values.put(COLUMN_TOURNR, arbeitsSchein.getTOURNR());
		values.put(COLUMN_ANGAUFNR, arbeitsSchein.getANGAUFNR());
		values.put(COLUMN_OBJEKTNR, arbeitsSchein.getOBJEKTNR());
		values.put(COLUMN_TOURPOSITION, arbeitsSchein.getTOURPOSITION());
		values.put(COLUMN_TOURNAME, arbeitsSchein.getTOURNAME());
		values.put(COLUMN_KUNDEN_NAME, arbeitsSchein.getKUNDEN_NAME());
		values.put(COLUMN_OBJEKT_BESCHREIBUNG, arbeitsSchein.getOBJEKT_BESCHREIBUNG());
		values.put(COLUMN_OBJEKT_STRASSE, arbeitsSchein.getOBJEKT_STRASSE());
		values.put(COLUMN_OBJEKT_PLZ, arbeitsSchein.getOBJEKT_PLZ());
		values.put(COLUMN_OBJEKT_ORT, arbeitsSchein.getOBJEKT_ORT());
		values.put(COLUMN_OBJEKT_ANSPRECH, arbeitsSchein.getOBJEKT_ANSPRECH());
		values.put(COLUMN_OBJEKT_ANSPRECH_TEL, arbeitsSchein.getOBJEKT_ANSPRECH_TEL());
		values.put(COLUMN_ANSPRECH, arbeitsSchein.getANSPRECH());
		values.put(COLUMN_BEMERKUNG, arbeitsSchein.getBEMERKUNG());
		values.put(COLUMN_ERFASST_AM, datetimeFormat.format(arbeitsSchein.getERFASST_AM()));
		values.put(COLUMN_loc_STATUS, arbeitsSchein.getSTATUS());
		values.put(COLUMN_loc_SYNCSTATUS, arbeitsSchein.getSYNCSTATUS());
		// SQLiteDatabase.insert returns the new row ID, or -1 on failure; files are only handled
		// when the row was stored.
		if (database.getWritableDatabase().insert(TABLE_NAME, null, values) > 0) {
			// Inside an open transaction the files are handed to the helper's stack instead of
			// being committed here.
			if (database.inTransaction()) {
				database.addBlobFileToTransactionStack(arbeitsSchein.getASPDF());
				database.addBlobFileToTransactionStack(arbeitsSchein.getFOTO());
				database.addBlobFileToTransactionStack(arbeitsSchein.getSPRACHMEMO());
				database.addBlobFileToTransactionStack(arbeitsSchein.getUNTERSCHRIFT());
			} else {
				arbeitsSchein.getASPDF().commit();
				arbeitsSchein.getFOTO().commit();
				arbeitsSchein.getSPRACHMEMO().commit();
				arbeitsSchein.getUNTERSCHRIFT().commit();
			}
			success = true;
		}
		return success;
	}

	@Override
	public boolean update(final Arbeitsschein arbeitsSchein) throws SQLException {
		SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		boolean success = false;
		ContentValues values = new ContentValues();
		values.put(COLUMN_loc_SYNCSTATUS, arbeitsSchein.getSYNCSTATUS());
		values.put(COLUMN_loc_STATUS, arbeitsSchein.getSTATUS());
		values.put(COLUMN_ANSPRECH, arbeitsSchein.getANSPRECH());
		values.put(COLUMN_BEMERKUNG, arbeitsSchein.getBEMERKUNG());
		values.put(COLUMN_ERFASST_AM, datetimeFormat.format(arbeitsSchein.getERFASST_AM()));
		try {
			// update returns the number of rows changed, so an unknown ID yields 0 and the files
			// are left untouched.
			if (database.getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + "=?",
					new String[] { "" + arbeitsSchein.getID() }) > 0) {
				if (database.inTransaction()) {
					database.addBlobFileToTransactionStack(arbeitsSchein.getASPDF());
					database.addBlobFileToTransactionStack(arbeitsSchein.getFOTO());
					database.addBlobFileToTransactionStack(arbeitsSchein.getSPRACHMEMO());
					database.addBlobFileToTransactionStack(arbeitsSchein.getUNTERSCHRIFT());
				} else {
					arbeitsSchein.getASPDF().commit();
					arbeitsSchein.getFOTO().commit();
					arbeitsSchein.getSPRACHMEMO().commit();
					arbeitsSchein.getUNTERSCHRIFT().commit();
				}
				success = true;
			}
		} catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return success;
	}

	public boolean delete(long ID) {
		return delete(COLUMN_ID + "=?", new String[] { ID + "" });
	}

	public boolean deleteByNr(long arbscheinnr) {
		return delete(COLUMN_ARBSCHEINNR + "=?", new String[] { arbscheinnr + "" });
	}

	@Override
	public boolean delete(String selection, String[] selectionArgs) {
		boolean success = false;
		List<Arbeitsschein> scheine = query(selection, selectionArgs);
		if (database.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs) > 0) {
			success = true;
			for (Arbeitsschein schein : scheine) {
				schein.getASPDF().delete();
				schein.getFOTO().delete();
				schein.getSPRACHMEMO().delete();
				schein.getUNTERSCHRIFT().delete();
				if (database.inTransaction()) {
					database.addBlobFileToTransactionStack(schein.getASPDF());
					database.addBlobFileToTransactionStack(schein.getFOTO());
					database.addBlobFileToTransactionStack(schein.getSPRACHMEMO());
					database.addBlobFileToTransactionStack(schein.getUNTERSCHRIFT());
				} else {
					schein.getASPDF().commit();
					schein.getFOTO().commit();
					schein.getSPRACHMEMO().commit();
					schein.getUNTERSCHRIFT().commit();
				}
			}
		}
		return success;
	}

	public List<Arbeitsschein> query(long ID) {
		// Filters on sync status 0 as well, so a row with any other sync status yields an empty
		// list even if its ID exists.
		return query(COLUMN_ID + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[] { ID + "" });
	}

	public List<Arbeitsschein> queryByNr(long arbscheinnr) {
		return query(COLUMN_ARBSCHEINNR + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0",
				new String[] { arbscheinnr + "" });
	}

	@Override
	public List<Arbeitsschein> query(String selection, String[] selectionArgs) {
		return query(selection, selectionArgs, null);
	}
	
	/**
	 * groupBy is passed to SQLite unchanged; null means no grouping.
	 */
	public List<Arbeitsschein> query(String selection, String[] selectionArgs, String groupBy) {
		return cursorToList(queryAsCursor(ALLCOLUMNS, selection, selectionArgs, groupBy));
	}
	
	@Override
	public Cursor queryAsCursor(String[] columns, String selection, String[] selectionArgs) {
		return queryAsCursor(columns, selection, selectionArgs, null);
	}
	
	/**
	 * Uses the writable database even for reads. Rows are sorted by tour, then position, then
	 * work-sheet number; for example, (tour 2, pos 1), (tour 1, pos 5), (tour 1, pos 2) come back
	 * as 1/2, 1/5, 2/1. Callers of this public method own the returned cursor and must close it.
	 */
	public Cursor queryAsCursor(String[] columns, String selection, String[] selectionArgs, String groupBy) {
		return database.getWritableDatabase().query(TABLE_NAME, columns, selection, selectionArgs,
				groupBy, null, COLUMN_TOURNR + ", " + COLUMN_TOURPOSITION + ", " + COLUMN_ARBSCHEINNR, null);
	}
}
