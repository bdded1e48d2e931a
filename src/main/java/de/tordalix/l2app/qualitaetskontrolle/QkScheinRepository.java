/*
 * Maps QkSchein objects to QKSCHEIN rows: insert writes every column, update only the fields
 * edited on the device, and query builds objects from queryAsCursor by column name. Dates are
 * stored as text in two fixed formats. Media files follow a row only after its database write
 * changed at least one row, and delete reads the matching rows first so it still knows which files
 * to remove.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.content.ContentValues;
import android.database.Cursor;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.Repository;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stores QKSCHEIN rows and keeps each row's photo, voice-memo and signature files in step with the
 * row. File changes are committed at once, or handed to the helper's transaction stack while a
 * transaction is open.
 */
public class QkScheinRepository extends Repository<QkSchein> {

	public static final String TABLE_NAME = "QKSCHEIN";

	/**
	 * Also the projection of query; cursorToQkSchein reads each of these by name, so a column left
	 * out here makes every row fail to read and be dropped.
	 */
	public static final String[] ALLCOLUMNS = {"ID", "DBID", "QSSCHEINNR", "ANGAUFNR", "KUNDENNR", "OBJEKTNR", "LFDLEISTNR", "DATUM", "QS_JE", "RAUMNUMMER", "PERSONALNR", "REVIER", "ART", "LEISTUNG", "OBJEKTLEKZ", "KUNDNAME", "BESCHREIBUNG", "ADRESSE", "LEISTUNGTXT", "NAME", "RAUMBEZEICHNUNG", "RAUMART", "ANSPRECH", "BEMERKUNG", "ERFASST_AM", "loc_STATUS", "loc_SYNCSTATUS"};

	public QkScheinRepository(DatabaseHelper _database) {
		super(_database);
	}

	/**
	 * A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
	 * digits independent of the device locale, and DATUM holds only the day.
	 */
	private static SimpleDateFormat datumFormat() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	private static SimpleDateFormat erfasstFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	/**
	 * Returns null if reading any column throws. The exception is logged, and query() drops such
	 * rows.
	 */
	private QkSchein cursorToQkSchein(Cursor c) {
		QkSchein qkschein = null;
		try {
			// A missing or malformed DATUM makes parse throw, so the whole row is dropped.
			qkschein = new QkSchein(c.getLong(c.getColumnIndexOrThrow("ID")), c.getLong(c.getColumnIndexOrThrow("DBID")), c.getLong(c.getColumnIndexOrThrow("QSSCHEINNR")), c.getLong(c.getColumnIndexOrThrow("ANGAUFNR")), c.getLong(c.getColumnIndexOrThrow("KUNDENNR")), c.getLong(c.getColumnIndexOrThrow("OBJEKTNR")), c.getLong(c.getColumnIndexOrThrow("LFDLEISTNR")), datumFormat().parse(c.getString(c.getColumnIndexOrThrow("DATUM"))), c.getShort(c.getColumnIndexOrThrow("QS_JE")), c.getString(c.getColumnIndexOrThrow("RAUMNUMMER")));
			qkschein.setPERSONALNR(c.getLong(c.getColumnIndexOrThrow("PERSONALNR")));
			qkschein.setREVIER(c.getString(c.getColumnIndexOrThrow("REVIER")));
			qkschein.setART(c.getString(c.getColumnIndexOrThrow("ART")));
			qkschein.setLEISTUNG(c.getLong(c.getColumnIndexOrThrow("LEISTUNG")));
			qkschein.setOBJEKTLEKZ(c.getString(c.getColumnIndexOrThrow("OBJEKTLEKZ")));
			qkschein.setKUNDNAME(c.getString(c.getColumnIndexOrThrow("KUNDNAME")));
			qkschein.setBESCHREIBUNG(c.getString(c.getColumnIndexOrThrow("BESCHREIBUNG")));
			qkschein.setADRESSE(c.getString(c.getColumnIndexOrThrow("ADRESSE")));
			qkschein.setLEISTUNGTXT(c.getString(c.getColumnIndexOrThrow("LEISTUNGTXT")));
			qkschein.setNAME(c.getString(c.getColumnIndexOrThrow("NAME")));
			qkschein.setRAUMBEZEICHNUNG(c.getString(c.getColumnIndexOrThrow("RAUMBEZEICHNUNG")));
			qkschein.setRAUMART(c.getString(c.getColumnIndexOrThrow("RAUMART")));
			qkschein.setANSPRECH(c.getString(c.getColumnIndexOrThrow("ANSPRECH")));
			qkschein.setBEMERKUNG(c.getString(c.getColumnIndexOrThrow("BEMERKUNG")));
			// ERFASST_AM may be null and is then left unset; a malformed value still throws.
			if (c.getString(c.getColumnIndexOrThrow("ERFASST_AM")) != null) {
				qkschein.setERFASST_AM(erfasstFormat().parse(c.getString(c.getColumnIndexOrThrow("ERFASST_AM"))));
			}
			qkschein.setSTATUS(c.getInt(c.getColumnIndexOrThrow("loc_STATUS")));
			qkschein.setSYNCSTATUS(c.getInt(c.getColumnIndexOrThrow("loc_SYNCSTATUS")));
			// Files are keyed by row ID plus table name, like the ones QkSchein builds itself.
			qkschein.setFOTO(new FotoFile(qkschein.getID() + "", TABLE_NAME));
			qkschein.setSPRACHMEMO(new SprachmemoFile(qkschein.getID() + "", TABLE_NAME));
			qkschein.setUNTERSCHRIFT(new UnterschriftFile(qkschein.getID() + "", TABLE_NAME));
		} catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			qkschein = null;
		}
		return qkschein;
	}

	private void dateienSchreiben(QkSchein qkschein) {
		// Callers only reach this after their database write changed a row, so a failed insert,
		// update or delete leaves the files untouched.
		if (database.inTransaction()) {
			database.addBlobFileToTransactionStack(qkschein.getFOTO());
			database.addBlobFileToTransactionStack(qkschein.getSPRACHMEMO());
			database.addBlobFileToTransactionStack(qkschein.getUNTERSCHRIFT());
		} else {
			qkschein.getFOTO().commit();
			qkschein.getSPRACHMEMO().commit();
			qkschein.getUNTERSCHRIFT().commit();
		}
	}

	@Override
	public boolean insert(QkSchein qkschein) {
		ContentValues values = new ContentValues();
		values.put("ID", qkschein.getID());
		values.put("DBID", qkschein.getDBID());
		values.put("QSSCHEINNR", qkschein.getQSSCHEINNR());
		values.put("ANGAUFNR", qkschein.getANGAUFNR());
		values.put("KUNDENNR", qkschein.getKUNDENNR());
		values.put("OBJEKTNR", qkschein.getOBJEKTNR());
		values.put("LFDLEISTNR", qkschein.getLFDLEISTNR());
		values.put("DATUM", datumFormat().format(qkschein.getDATUM()));
		values.put("QS_JE", qkschein.getQS_JE());
		values.put("RAUMNUMMER", qkschein.getRAUMNUMMER());
		values.put("PERSONALNR", qkschein.getPERSONALNR());
		values.put("REVIER", qkschein.getREVIER());
		values.put("ART", qkschein.getART());
		values.put("LEISTUNG", qkschein.getLEISTUNG());
		values.put("OBJEKTLEKZ", qkschein.getOBJEKTLEKZ());
		values.put("KUNDNAME", qkschein.getKUNDNAME());
		values.put("BESCHREIBUNG", qkschein.getBESCHREIBUNG());
		values.put("ADRESSE", qkschein.getADRESSE());
		values.put("LEISTUNGTXT", qkschein.getLEISTUNGTXT());
		values.put("NAME", qkschein.getNAME());
		values.put("RAUMBEZEICHNUNG", qkschein.getRAUMBEZEICHNUNG());
		values.put("RAUMART", qkschein.getRAUMART());
		values.put("ANSPRECH", qkschein.getANSPRECH());
		values.put("BEMERKUNG", qkschein.getBEMERKUNG());
		// ERFASST_AM must be set before insert: formatting a null date throws, and insert does not
		// catch it.
		values.put("ERFASST_AM", erfasstFormat().format(qkschein.getERFASST_AM()));
		values.put("loc_STATUS", qkschein.getSTATUS());
		values.put("loc_SYNCSTATUS", qkschein.getSYNCSTATUS());
		// SQLiteDatabase.insert returns the new row id or -1 on error, so only a successful insert
		// writes the files.
		if (database.getWritableDatabase().insert(TABLE_NAME, null, values) > 0) {
			dateienSchreiben(qkschein);
			return true;
		}
		return false;
	}

	@Override
	public boolean update(QkSchein qkschein) {
		// Only these five columns change; all other columns keep their stored values. Any
		// exception, including one from a null ERFASST_AM, is logged and gives false.
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("ANSPRECH", qkschein.getANSPRECH());
		values.put("BEMERKUNG", qkschein.getBEMERKUNG());
		values.put("ERFASST_AM", erfasstFormat().format(qkschein.getERFASST_AM()));
		values.put("loc_STATUS", qkschein.getSTATUS());
		values.put("loc_SYNCSTATUS", qkschein.getSYNCSTATUS());
		try {
			// The row is matched by ID passed as a string argument; if no row is updated the
			// result is false and the files are not touched.
			if (database.getWritableDatabase().update(TABLE_NAME, values, "ID=?", new String[]{qkschein.getID() + ""}) > 0) {
				dateienSchreiben(qkschein);
				flag = true;
			}
		} catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return flag;
	}

	@Override
	public boolean delete(String where, String[] whereArgs) {
		boolean flag = false;
		// Rows are read before deletion so their file objects are still available; a row whose
		// read failed is missing from this list, and its files are not touched.
		List<QkSchein> qkscheine = query(where, whereArgs);
		if (database.getWritableDatabase().delete(TABLE_NAME, where, whereArgs) > 0) {
			flag = true;
			for (QkSchein qkschein : qkscheine) {
				// Each file gets delete() and then goes through dateienSchreiben, the same commit
				// or transaction path as a write.
				qkschein.getFOTO().delete();
				qkschein.getSPRACHMEMO().delete();
				qkschein.getUNTERSCHRIFT().delete();
				dateienSchreiben(qkschein);
			}
		}
		return flag;
	}

	/**
	 * Only rows with loc_SYNCSTATUS 0 are returned.
	 */
	public List<QkSchein> query(long id) {
		// Gives an empty list when no row has this ID or the row is already synced.
		return query("ID=? AND loc_SYNCSTATUS=0", new String[]{id + ""});
	}

	@Override
	public List<QkSchein> query(String selection, String[] selectionArgs) {
		List<QkSchein> liste = new ArrayList<QkSchein>();
		Cursor cursor = queryAsCursor(ALLCOLUMNS, selection, selectionArgs);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop does not run
		// and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			QkSchein qkschein = cursorToQkSchein(cursor);
			if (qkschein != null) liste.add(qkschein);
			cursor.moveToNext();
		}
		// cursorToQkSchein catches its own exceptions, so the loop cannot leave early and skip
		// this close.
		cursor.close();
		return liste;
	}

	@Override
	public Cursor queryAsCursor(String[] columns, String selection, String[] selectionArgs) {
		// Sorted so that slips of one customer object, room and date stand together.
		return database.getWritableDatabase().query(TABLE_NAME, columns, selection, selectionArgs, null, null, "KUNDENNR, OBJEKTNR, RAUMNUMMER, REVIER, PERSONALNR, DATUM, QSSCHEINNR", null);
	}
}
