/*
 * Exercises the QK repositories against the app's database. A QkSchein with a voice memo is
 * inserted inside a transaction and read back both raw and as an object. It is then marked synced
 * and finally deleted together with its file. A QkScheinBewertung that already carries a rating is
 * inserted and must keep all rating fields.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

import de.tordalix.l2app.AppTest;
import de.tordalix.l2app.common.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class QkScheinRepositoryTest extends AppTest {

	@Test
	public void zeilenUndDateien() throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance();
		QkScheinRepository rep = new QkScheinRepository(db);
		SimpleDateFormat tag = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		QkSchein neu = new QkSchein(99, 1, 9001, 2, 3, 4, 5, tag.parse("2026-03-04"), (short) 1, "R9");
		neu.setERFASST_AM(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-03-04 10:11:12"));
		neu.getSPRACHMEMO().setData(new byte[]{1, 2, 3});

		// in einer Transaktion werden die Dateien erst mit dem Erfolg geschrieben
		db.beginTransaction();
		assertTrue(rep.insert(neu));
		assertFalse(neu.getSPRACHMEMO().exists());
		db.setTransactionSuccessful();
		db.endTransaction();
		assertTrue(neu.getSPRACHMEMO().exists());

		// The raw cursor shows the storage format: DATUM as yyyy-MM-dd text and ERFASST_AM with
		// the time to the second.
		Cursor c = rep.queryAsCursor(new String[]{"DATUM", "ERFASST_AM"}, "ID=?", new String[]{"99"});
		c.moveToFirst();
		assertEquals("2026-03-04", c.getString(0));
		assertEquals("2026-03-04 10:11:12", c.getString(1));
		c.close();

		QkSchein gelesen = rep.query(99).get(0);
		assertEquals(9001, gelesen.getQSSCHEINNR());
		assertEquals("R9", gelesen.getRAUMNUMMER());
		assertArrayEquals(new byte[]{1, 2, 3}, gelesen.getSPRACHMEMO().getData());

		// synchronisierte Zeilen sieht query(id) nicht mehr
		gelesen.setSYNCSTATUS(1);
		gelesen.setBEMERKUNG("ok");
		assertTrue(rep.update(gelesen));
		assertEquals(0, rep.query(99).size());
		assertEquals("ok", rep.query("ID=99", null).get(0).getBEMERKUNG());

		// Löschen nimmt die Dateien der Zeile mit
		assertTrue(rep.delete("ID=?", new String[]{"99"}));
		assertFalse(neu.getSPRACHMEMO().getFile().exists());
		assertFalse(rep.delete("ID=?", new String[]{"99"}));
	}

	@Test
	public void bewertungZeileMitUndOhneBewertung() {
		QkScheinBewertungRepository rep = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
		// ein neues Kriterium ist weder bewertet noch erfasst
		QkScheinBewertung neu = new QkScheinBewertung(98, 1, 9001, 99, 1);
		// Until a rating is set, both isBewertet() and isErfasst() are false.
		assertFalse(neu.isBewertet());
		assertFalse(neu.isErfasst());

		// eine Zeile, die schon eine Bewertung trägt, behält sie beim Einfügen
		neu.setBID(2);
		neu.setBDBID(2);
		neu.setBBEZEICHNUNG("gut");
		neu.setBINTERNER_WERT(20);
		// The BID, BDBID, BBEZEICHNUNG and BINTERNER_WERT set before insert() must all come back
		// from query(98), and the row then counts as bewertet.
		assertTrue(rep.insert(neu));
		QkScheinBewertung gelesen = rep.query(98).get(0);
		assertEquals("gut", gelesen.getBBEZEICHNUNG());
		assertEquals(2, gelesen.getBID());
		assertEquals(2, gelesen.getBDBID());
		assertEquals(20, gelesen.getBINTERNER_WERT());
		assertTrue(gelesen.isBewertet());
	}
}
