/*
 * Base for the sync tests. Before each test it starts an L2Server seeded from a JSON file on port
 * 8180, leaves demo mode and writes the login preferences the sync reads. synchronisieren() opens
 * the main screen, taps the sync menu item, runs the started SyncService by hand and waits for the
 * progress dialog to close. Subclasses then read server.getDaten() or the local repositories.
 */
package de.tordalix.l2app.backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.tordalix.l2app.AppTest;
import de.tordalix.l2app.L2App;
import de.tordalix.l2app.MainActivity;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.SyncService;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import l2server.L2Server;

/** Startet den Ersatzserver und stellt die App auf ihn ein, wie ein Benutzer es täte. */
public abstract class SyncBasis extends AppTest {
	/**
	 * A fresh server for every test, stopped again in serverStoppen.
	 */
	protected L2Server server;
	/**
	 * Created on the first synchronisieren() and reused by later calls in the same test.
	 */
	protected MainActivity main;

	@Before
	public void serverStarten() throws Exception {
		// The server reads its seed file and keeps its working data under the app's cache
		// directory.
		server = new L2Server(new File("stubs/l2server/seed.json"), new File(RuntimeEnvironment.getApplication().getCacheDir(), "server"));
		server.start(8180);
		DatabaseHelper.getInstance();
		// setDemoModus(false) must report success, otherwise the test fails before any sync runs.
		assertTrue(L2App.setDemoModus(false));
		einstellen("geheim");
	}

	@After
	public void serverStoppen() {
		server.stop();
	}

	protected void einstellen(String passwort) throws Exception {
		// MD5 of the UTF-8 password as 32 lowercase hex digits. BigInteger with signum 1 reads the
		// digest as positive, and %032x pads it, so a digest with a leading zero byte still yields
		// 32 characters.
		String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(passwort.getBytes("UTF-8"))));
		// commit() writes synchronously, so the preferences are in place before the next sync
		// starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putBoolean("pref_demo", false).putString("pref_server_ipadress", "127.0.0.1")
			.putBoolean("pref_support_iismode", false).putString("pref_login_user", "monteur")
			.putString("pref_login_password", passwort).putString("pref_login_passwordhash", hash).commit();
	}

	/** Tippt auf "Synchronisieren", lässt den SyncService laufen und wartet, bis der Dialog schließt. */
	protected void synchronisieren() throws Exception {
		if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.item_sync);
		// Clicking the menu item only records a start request. The service is built and started by
		// hand below.
		Intent dienst = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (dienst != null) {
			assertTrue(L2App.dialog.isShowing());
			// The default passed is true, so this demands that a manual sync sets AUTO to false
			// explicitly.
			assertFalse(dienst.getBooleanExtra("AUTO", true));
			Robolectric.buildService(SyncService.class, dienst).create().startCommand(0, 1);
		}
		// Polls for up to 300 × 100 ms = 30 s until the sync clears L2App.dialog, running pending
		// main-looper work between polls.
		for (int i = 0; i < 300 && L2App.dialog != null; i++) {
			Thread.sleep(100);
			idle();
		}
		idle();
		assertNull(L2App.dialog);
	}

}
