/*
 * End-to-end sync tests against the stub server. A first sync fills the local repositories.
 * Records changed on the device go back on the next sync and then leave the device. A Schein
 * flagged as changed brings its new Leistung, Termin and PDF. Automatic syncs report through a
 * notification, and stop without syncing when Wi-Fi is required but off.
 */
package de.tordalix.l2app.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.tordalix.l2app.R;
import de.tordalix.l2app.arbeitsscheine.Arbeitsschein;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinTermin;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinTerminRepository;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.SyncService;
import de.tordalix.l2app.qualitaetskontrolle.QkSchein;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertung;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;

public class SyncTest extends SyncBasis {
	@Test
	public void syncHoltDatenUndSchicktErledigteZurueck() throws Exception {
		synchronisieren();
		assertEquals("Synchronisierung erfolgreich abgeschlossen!", ShadowToast.getTextOfLatestToast());

		// Hauptmenü: die Module der Rechte, Arbeitsscheine mit der Bezeichnung aus den Optionen
		main.loadMenu();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Three modules come from the synced rights, and position 1 shows the label taken from the
		// options.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Auftragsscheine", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.button_main_textView)).getText().toString());

		DatabaseHelper db = DatabaseHelper.getInstance();
		ArbeitsscheinRepository scheine = new ArbeitsscheinRepository(db);
		assertEquals(3, scheine.query(null, null).size());
		Arbeitsschein schein = scheine.queryByNr(2001).get(0);
		assertEquals("Frau Hansen", schein.getOBJEKT_ANSPRECH());
		assertTrue(schein.getASPDF().exists());
		// Reading the bytes as ISO-8859-1 maps each byte to one char, so the stored PDF can be
		// checked for its %PDF header.
		assertTrue(new String(schein.getASPDF().getData(), "ISO-8859-1").startsWith("%PDF"));
		ArbeitsscheinTerminRepository termine = new ArbeitsscheinTerminRepository(db);
		assertEquals(3, termine.query(null, null).size());
		// The delta of 0.001 absorbs floating-point error in the stored hours.
		assertEquals(1.5, new ArbeitsscheinLeistungRepository(db).queryByFID(101).get(0).getVORGABESTUNDEN(), 0.001);
		QkScheinRepository qk = new QkScheinRepository(db);
		assertEquals(2, qk.query(null, null).size());
		assertEquals("-", qk.query(302).get(0).getRAUMNUMMER());
		QkScheinBewertungRepository kriterien = new QkScheinBewertungRepository(db);
		assertEquals(3, kriterien.query(null, null).size());
		// Fresh criteria arrive unrated.
		assertFalse(kriterien.queryByFID(301).get(0).isBewertet());
		assertEquals(2, new de.tordalix.l2app.qualitaetskontrolle.BewertungsschemaKundeRepository(db).query(null, null).size());

		// Auf dem Gerät erledigen: Stunden, Bemerkung, Sprachmemo, Status
		ArbeitsscheinTermin termin = termine.queryByFID(1011).get(0);
		// Each setter is followed by update(), because only stored rows are sent on the next sync.
		termin.setSTD_MOBIL_ERFASST(1.5);
		termine.update(termin);
		schein.setBEMERKUNG("100% sauber");
		schein.getSPRACHMEMO().setData(new byte[]{7, 8, 9});
		// Status 1 on both the Arbeitsschein and the QkSchein marks them as done. The server
		// checks below show ERLEDIGT set after the next sync.
		schein.setSTATUS(1);
		scheine.update(schein);
		for (QkScheinBewertung b : kriterien.queryByFID(301)) {
			// All criteria of QkSchein 301 receive the same rating, written as its four fields
			// together.
			b.setBID(2);
			b.setBDBID(2);
			b.setBBEZEICHNUNG("gut");
			b.setBINTERNER_WERT(20);
			kriterien.update(b);
		}
		QkSchein qkSchein = qk.query(301).get(0);
		qkSchein.setSTATUS(1);
		qkSchein.setANSPRECH("Herr Ober");
		qk.update(qkSchein);

		// The second sync uploads the edits and then pulls again.
		synchronisieren();
		assertEquals("Synchronisierung erfolgreich abgeschlossen!", ShadowToast.getTextOfLatestToast());

		JSONObject daten = server.getDaten();
		JSONObject aufServer = daten.getJSONArray("arbeitsscheine").getJSONObject(0);
		assertEquals("100% sauber", aufServer.getString("BEMERKUNG"));
		assertTrue(aufServer.getBoolean("ERLEDIGT"));
		// The server keeps hours as text with a decimal comma, so 1.5 on the device arrives as
		// "1,5".
		assertEquals("1,5", daten.getJSONArray("termine").getJSONObject(0).getString("STD_MOBIL_ERFASST"));
		// The voice memo travels as a separate file, stored on the server by table, record id and
		// field name.
		assertArrayEquals(new byte[]{7, 8, 9}, server.getDatei("ARBEITSSCHEIN", 101, "SPRACHMEMO"));
		assertEquals("gut", daten.getJSONArray("bewertungen").getJSONObject(0).getString("BBEZEICHNUNG"));
		assertEquals("Herr Ober", daten.getJSONArray("qkscheine").getJSONObject(0).getString("ANSPRECH"));
		// A QkSchein finished on the device arrives with FREIGEGEBEN still false.
		assertFalse(daten.getJSONArray("qkscheine").getJSONObject(0).getBoolean("FREIGEGEBEN"));

		// Erledigtes verlässt das Gerät und kommt nicht wieder
		assertEquals(0, scheine.queryByNr(2001).size());
		assertEquals(0, qk.query("ID=301", null).size());
		// A third sync must not bring them back: three Scheine become two, and two QkScheine
		// become one.
		synchronisieren();
		assertEquals(2, scheine.query(null, null).size());
		assertEquals(1, qk.query(null, null).size());
	}

	@Test
	public void geaenderterScheinBringtNeueLeistungTerminUndPdf() throws Exception {
		synchronisieren();
		// Der Server ergänzt Schein 2001 um eine Leistung mit Termin und ein binäres PDF
		JSONObject daten = server.getDaten();
		// GEAENDERT marks the first Schein (2001) as changed, so the next sync fetches its parts
		// again.
		daten.getJSONArray("arbeitsscheine").getJSONObject(0).put("GEAENDERT", true);
		daten.getJSONArray("leistungen").put(new JSONObject().put("ID", 1012).put("FID", 101).put("ARBSCHEINNR", 2001).put("LFDLEISTNR", 2)
			.put("LFDNR", 1).put("DATUM", "03.12.2026").put("LEISTUNGTXT", "Teppichreinigung").put("LEBESCH", "Flur").put("VORGABESTUNDEN", "2"));
		daten.getJSONArray("termine").put(new JSONObject().put("FID", 1012).put("ARBSCHEINNR", 2001).put("LFDNR", 1).put("DATUM", "17.12.2026")
			.put("DATUM_BIS", "").put("TEART", "T").put("UHRZEIT_VON", "").put("UHRZEIT_BIS", "").put("ASTEXT", "Flur zuerst."));
		// The PDF contains chars above 0x7F and CR/LF, to prove a binary body arrives byte for
		// byte.
		String pdf = "%PDF-1.4\r\n%\u00e2\u0081\u00cf\u009d\r\n%%EOF";
		daten.getJSONObject("pdf").put("2001", pdf);

		synchronisieren();
		assertEquals("Synchronisierung erfolgreich abgeschlossen!", ShadowToast.getTextOfLatestToast());
		DatabaseHelper db = DatabaseHelper.getInstance();
		assertEquals(2, new ArbeitsscheinLeistungRepository(db).queryByFID(101).size());
		assertEquals("Flur zuerst.", new ArbeitsscheinTerminRepository(db).queryByFID(1012).get(0).getASTEXT());
		// ISO-8859-1 turns each char of the string into exactly one byte, which gives the expected
		// bytes.
		assertArrayEquals(pdf.getBytes("ISO-8859-1"), new ArbeitsscheinRepository(db).queryByNr(2001).get(0).getASPDF().getData());
	}

	@Test
	public void autoSyncMeldetSichPerBenachrichtigung() throws Exception {
		// An automatic sync without the Wi-Fi condition needs no menu or dialog. The service is
		// started directly.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class).putExtra("AUTO", true).putExtra("WLAN", false);
		Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 30 s for the first notification, whose text must report success.
		for (int i = 0; i < 300 && shadowOf(nm).size() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("Synchronisierung erfolgreich abgeschlossen!", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
		assertEquals(3, new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(null, null).size());
	}

	@Test
	public void autoSyncNurImWlanOhneWlanEndetOhneSync() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class).putExtra("AUTO", true).putExtra("WLAN", true);
		Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
		// Waits at most 3 s for the background run to end. The empty table then shows no sync
		// happened.
		for (int i = 0; i < 30 && SyncService.runsInBackground(); i++) {
			Thread.sleep(100);
		}
		assertFalse(SyncService.runsInBackground());
		assertEquals(0, new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(null, null).size());
	}

}
