/*
 * Maps rows of the QKSCHEINBEWERTUNG table to QkScheinBewertung objects and back, using Android
 * ContentValues for writes and a Cursor for reads. Reads go through query(String, String[]), which
 * gets a cursor from queryAsCursor sorted by REIHENFOLGE and turns each row into an object with
 * cursorToQkScheinBewertung. Each row's photo and voice memo files are tied to its ID rather than
 * stored in columns. Insert, update and delete handle those files too: inside an open
 * DatabaseHelper transaction they are pushed onto its blob-file stack, otherwise they are
 * committed at once. The query(long) and queryByFID helpers return only rows whose loc_SYNCSTATUS
 * is 0, while delete(where, whereArgs) applies no such filter.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;

import java.util.ArrayList;
import java.util.List;

public class QkScheinBewertungRepository extends Repository<QkScheinBewertung> {

	/**
	 * Both loc_ columns default to 0, so a row written without them counts as sync status 0 and is
	 * found by the filtered query helpers.
	 */
	public static final String TABLE_CREATE = "create table QKSCHEINBEWERTUNG(ID integer primary key, DBID integer not null, QSSCHEIN_NR integer not null, FID integer not null, FDBID integer not null, KBEZEICHNUNG text, KGEWICHTUNG integer, KINTERNES_KRITERIUM integer, REIHENFOLGE integer, BID integer, BDBID integer, BBEZEICHNUNG text, BINTERNER_WERT integer, BEMERKUNG text, loc_STATUS integer not null default 0, loc_SYNCSTATUS integer not null default 0 )";
	public static final String TABLE_NAME = "QKSCHEINBEWERTUNG";
	public static final String TABLE_DROP = "drop table IF EXISTS QKSCHEINBEWERTUNG";

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_DBID = "DBID";
	public static final String COLUMN_QSSCHEIN_NR = "QSSCHEIN_NR";
	public static final String COLUMN_FID = "FID";
	public static final String COLUMN_FDBID = "FDBID";
	public static final String COLUMN_KBEZEICHNUNG = "KBEZEICHNUNG";
	public static final String COLUMN_KGEWICHTUNG = "KGEWICHTUNG";
	public static final String COLUMN_KINTERNES_KRITERIUM = "KINTERNES_KRITERIUM";
	public static final String COLUMN_REIHENFOLGE = "REIHENFOLGE";
	public static final String COLUMN_BID = "BID";
	public static final String COLUMN_BDBID = "BDBID";
	public static final String COLUMN_BBEZEICHNUNG = "BBEZEICHNUNG";
	public static final String COLUMN_BINTERNER_WERT = "BINTERNER_WERT";
	public static final String COLUMN_BEMERKUNG = "BEMERKUNG";
	public static final String COLUMN_loc_STATUS = "loc_STATUS";
	public static final String COLUMN_loc_SYNCSTATUS = "loc_SYNCSTATUS";

	/**
	 * The order matters only for the cursor's projection, because cursorToQkScheinBewertung looks
	 * each column up by name.
	 */
	public static final String[] ALLCOLUMNS = {COLUMN_ID, COLUMN_DBID, COLUMN_QSSCHEIN_NR, COLUMN_FID, COLUMN_FDBID, COLUMN_KBEZEICHNUNG, COLUMN_KGEWICHTUNG, COLUMN_KINTERNES_KRITERIUM, COLUMN_REIHENFOLGE, COLUMN_BID, COLUMN_BDBID, COLUMN_BBEZEICHNUNG, COLUMN_BINTERNER_WERT, COLUMN_BEMERKUNG, COLUMN_loc_STATUS, COLUMN_loc_SYNCSTATUS};

	public QkScheinBewertungRepository(DatabaseHelper _database) {
		super(_database);
	}

	
	/**
	 * Reads the cursor's current row without moving it. Any exception is logged instead of thrown:
	 * if the constructor call fails the result is null, which query drops, but if a later setter
	 * fails the partly filled object is still returned.
	 */
	private QkScheinBewertung cursorToQkScheinBewertung(Cursor cursor) {
		QkScheinBewertung qkscheinbewertung = null;
		
		try{
			qkscheinbewertung = new QkScheinBewertung(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)), cursor.getLong(cursor.getColumnIndex(COLUMN_DBID)), cursor.getLong(cursor.getColumnIndex(COLUMN_QSSCHEIN_NR)), cursor.getLong(cursor.getColumnIndex(COLUMN_FID)), cursor.getLong(cursor.getColumnIndex(COLUMN_FDBID)));
			qkscheinbewertung.setKBEZEICHNUNG(cursor.getString(cursor.getColumnIndex(COLUMN_KBEZEICHNUNG)));
			qkscheinbewertung.setKGEWICHTUNG(cursor.getInt(cursor.getColumnIndex(COLUMN_KGEWICHTUNG)));
			qkscheinbewertung.setKINTERNES_KRITERIUM(cursor.getShort(cursor.getColumnIndex(COLUMN_KINTERNES_KRITERIUM)));
			qkscheinbewertung.setREIHENFOLGE(cursor.getInt(cursor.getColumnIndex(COLUMN_REIHENFOLGE)));
			qkscheinbewertung.setBID(cursor.getInt(cursor.getColumnIndex(COLUMN_BID)));
			qkscheinbewertung.setBDBID(cursor.getInt(cursor.getColumnIndex(COLUMN_BDBID)));
			qkscheinbewertung.setBBEZEICHNUNG(cursor.getString(cursor.getColumnIndex(COLUMN_BBEZEICHNUNG)));
			qkscheinbewertung.setBINTERNER_WERT(cursor.getInt(cursor.getColumnIndex(COLUMN_BINTERNER_WERT)));
			qkscheinbewertung.setBEMERKUNG(cursor.getString(cursor.getColumnIndex(COLUMN_BEMERKUNG)));
			// FOTO and SPRACHMEMO have no column; both are rebuilt from the row ID and the table
			// name, so a row's media is found only through its ID.
			qkscheinbewertung.setFOTO(new FotoFile(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)) + "", "QKSCHEINBEWERTUNG"));
			qkscheinbewertung.setSPRACHMEMO(new SprachmemoFile(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)) + "", "QKSCHEINBEWERTUNG"));		
			qkscheinbewertung.setSTATUS(cursor.getInt(cursor.getColumnIndex(COLUMN_loc_STATUS)));
			qkscheinbewertung.setSYNCSTATUS(cursor.getInt(cursor.getColumnIndex(COLUMN_loc_SYNCSTATUS)));	
		} catch(Exception e){
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		
		return qkscheinbewertung;
	}

	/**
	 * Writes all sixteen columns, including the caller's ID. SQLiteDatabase.insert returns -1 on
	 * failure, and a row id of 0 also fails the > 0 test; the media files are handled only after a
	 * successful insert.
	 */
	@Override
	public boolean insert(QkScheinBewertung qkscheinbewertung) {
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, qkscheinbewertung.getID());
		values.put(COLUMN_DBID, qkscheinbewertung.getDBID());
		values.put(COLUMN_QSSCHEIN_NR, qkscheinbewertung.getQSSCHEIN_NR());
		values.put(COLUMN_FID, qkscheinbewertung.getFID());
		values.put(COLUMN_FDBID, qkscheinbewertung.getFDBID());
		values.put(COLUMN_KBEZEICHNUNG, qkscheinbewertung.getKBEZEICHNUNG());
		values.put(COLUMN_KGEWICHTUNG, qkscheinbewertung.getKGEWICHTUNG());
		values.put(COLUMN_KINTERNES_KRITERIUM, qkscheinbewertung.getKINTERNES_KRITERIUM());
		values.put(COLUMN_REIHENFOLGE, qkscheinbewertung.getREIHENFOLGE());
		values.put(COLUMN_BID, qkscheinbewertung.getBID());
		values.put(COLUMN_BDBID, qkscheinbewertung.getBDBID());
		values.put(COLUMN_BBEZEICHNUNG, qkscheinbewertung.getBBEZEICHNUNG());
		values.put(COLUMN_BINTERNER_WERT, qkscheinbewertung.getBINTERNER_WERT());
		values.put(COLUMN_BEMERKUNG, qkscheinbewertung.getBEMERKUNG());
		values.put(COLUMN_loc_STATUS, qkscheinbewertung.getSTATUS());
		values.put(COLUMN_loc_SYNCSTATUS, qkscheinbewertung.getSYNCSTATUS());
		if (database.getWritableDatabase().insert(TABLE_NAME, null, values) > 0) {
			flag = true;
			// Inside a transaction the media commit is handed to the DatabaseHelper's stack
			// instead of running here; outside one it runs immediately.
			if (database.inTransaction()) {
				database.addBlobFileToTransactionStack(qkscheinbewertung.getFOTO());
				database.addBlobFileToTransactionStack(qkscheinbewertung.getSPRACHMEMO());
			} else {
				qkscheinbewertung.getFOTO().commit();
				qkscheinbewertung.getSPRACHMEMO().commit();
			}
		}
		return flag;
	}

	/**
	 * Only the B columns, BEMERKUNG and the two loc columns are written; the key fields and the K
	 * columns keep their inserted values. The result is false when no row has the given ID or when
	 * any exception occurs, which is logged rather than thrown.
	 */
	@Override
	public boolean update(QkScheinBewertung qkscheinbewertung) throws SQLException {
		// This initial value is overwritten on every path below.
		boolean flag = true;
		ContentValues values = new ContentValues();
		values.put(COLUMN_BID, qkscheinbewertung.getBID());
		values.put(COLUMN_BDBID, qkscheinbewertung.getBDBID());
		values.put(COLUMN_BBEZEICHNUNG, qkscheinbewertung.getBBEZEICHNUNG());
		values.put(COLUMN_BINTERNER_WERT, qkscheinbewertung.getBINTERNER_WERT());
		values.put(COLUMN_BEMERKUNG, qkscheinbewertung.getBEMERKUNG());
		values.put(COLUMN_loc_STATUS, qkscheinbewertung.getSTATUS());
		values.put(COLUMN_loc_SYNCSTATUS, qkscheinbewertung.getSYNCSTATUS());
		try {
			if (database.getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{qkscheinbewertung.getID() + ""})> 0) {
				flag = true;
				if (database.inTransaction()) {
					database.addBlobFileToTransactionStack(qkscheinbewertung.getFOTO());
					database.addBlobFileToTransactionStack(qkscheinbewertung.getSPRACHMEMO());
				} else {
					qkscheinbewertung.getFOTO().commit();
					qkscheinbewertung.getSPRACHMEMO().commit();
				}
			}else flag = false;
		} catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			flag = false;
		}

		return flag;
	}

	public boolean delete(long id) {
		// Deletes by ID regardless of loc_SYNCSTATUS.
		return delete(COLUMN_ID + "=?", new String[]{id + ""});
	}

	@Override
	public boolean delete(String where, String[] whereArgs) {
		boolean flag = false;
		// The matching rows are loaded before the delete because their media files are reached
		// through the row objects, and those rows can no longer be read once they are gone.
		List<QkScheinBewertung> qkscheinbewertungen = this.query(where, whereArgs);
		if (database.getWritableDatabase().delete(TABLE_NAME, where, whereArgs) > 0) {
			flag = true;
			for (QkScheinBewertung qkscheinbewertung : qkscheinbewertungen){
				// The files are marked deleted first, then committed or deferred in the same way
				// as in insert.
				qkscheinbewertung.getFOTO().delete();
				qkscheinbewertung.getSPRACHMEMO().delete();
				if (database.inTransaction()) {
					database.addBlobFileToTransactionStack(qkscheinbewertung.getFOTO());
					database.addBlobFileToTransactionStack(qkscheinbewertung.getSPRACHMEMO());
				} else {
					qkscheinbewertung.getFOTO().commit();
					qkscheinbewertung.getSPRACHMEMO().commit();
				}
			}
		}
		return flag;
	}

	public List<QkScheinBewertung> query(long id) {
		// A row whose loc_SYNCSTATUS is not 0 gives an empty list here, even though the ID exists.
		return query(COLUMN_ID + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[]{id + ""});
	}
	
	public List<QkScheinBewertung> queryByFID(long fid) {
		return query(COLUMN_FID + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[]{fid + ""});
	}
	
	public List<QkScheinBewertung> queryByFID(long fid, int kinternesKriterium) {
		// Both arguments are passed as text; the INTEGER affinity of the two columns makes SQLite
		// compare them as numbers.
		return query(COLUMN_FID + "=? AND " + COLUMN_KINTERNES_KRITERIUM + "=? AND " + COLUMN_loc_SYNCSTATUS + "=0", new String[]{fid + "", kinternesKriterium + ""});
	}

	@Override
	public List<QkScheinBewertung> query(String selection, String[] selectionArgs) {
		List<QkScheinBewertung> qkscheinbewertungList = new ArrayList<QkScheinBewertung>();
		Cursor cursor = queryAsCursor(ALLCOLUMNS, selection, selectionArgs);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			return qkscheinbewertungList;
		} else {
			while (!(cursor.isAfterLast())) {
				QkScheinBewertung qkscheinbewertung = cursorToQkScheinBewertung(cursor);
				if (qkscheinbewertung !=null) qkscheinbewertungList.add(qkscheinbewertung);
				cursor.moveToNext();
			}
			cursor.close();
			return qkscheinbewertungList;
		}
	}

	@Override
	public Cursor queryAsCursor(String[] columns, String selection, String[] selectionArgs) {
		// Ordering by REIHENFOLGE ascending gives every list from query this order; rows with a
		// NULL REIHENFOLGE sort first in SQLite.
		return database.getWritableDatabase().query(TABLE_NAME, columns, selection, selectionArgs, null, null, COLUMN_REIHENFOLGE, null);
	}

 }
