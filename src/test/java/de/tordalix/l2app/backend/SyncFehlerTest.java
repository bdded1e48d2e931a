/*
 * Checks the error paths of a manual sync: a wrong password, no server on the expected port, and a
 * version mismatch. Each case must end with the exact toast text, and no Arbeitsscheine may be
 * written to the local database.
 */
package de.tordalix.l2app.backend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.common.DatabaseHelper;

/** Die Fehler, die der Code prüft: jeder als Meldung, die Daten bleiben wie sie waren. */
public class SyncFehlerTest extends SyncBasis {
	/**
	 * Runs one manual sync and compares the latest toast. The empty Arbeitsschein table shows that
	 * nothing was stored.
	 */
	private void fehlerPruefen(String meldung) throws Exception {
		synchronisieren();
		assertEquals(meldung, ShadowToast.getTextOfLatestToast());
		assertEquals(0, new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(null, null).size());
	}

	@Test
	public void falschesPasswort() throws Exception {
		einstellen("falsch");
		// einstellen() overwrites the password and hash that the @Before step set.
		fehlerPruefen("Serveranmeldung fehlgeschlagen (Code 24)");
	}

	@Test
	public void serverLaeuftNicht() throws Exception {
		server.stop();
		// The server now listens on 8181, not 8180, so the app reaches nothing and gets a
		// connection error.
		server.start(8181);
		fehlerPruefen("Verbindungsfehler (Code 20)");
	}

	@Test
	public void andereServerVersion() throws Exception {
		// Edits the server's live data, so the mismatch is answered during the next sync.
		server.getDaten().put("version", "9.9");
		fehlerPruefen("App-Version passt nicht zur Server-Version (Code 29)");
	}
}
