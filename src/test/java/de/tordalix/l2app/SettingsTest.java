/*
 * Tests SettingsActivity through its preference list. Protected sections open only with the
 * correct password, and entered server values reach Settings. The demo switch swaps between demo
 * and real data, and the support actions export, import and recreate the database and show or
 * clear the log. The info dialog shows versions, and the auto-sync switch sets and cancels a
 * repeating alarm. Helpers tap preferences by key, fill text dialogs, pass password prompts and
 * follow the activity each one opens.
 */
package de.tordalix.l2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.tordalix.l2app.arbeitsscheine.Arbeitsschein;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.SyncService;
import de.tordalix.l2app.common.TextanzeigeActivity;

import java.io.File;

public class SettingsTest extends AppTest {

	private SettingsActivity einstellungen() {
		// Opens the database before building the activity; the tests then expect it to hold three
		// work sheets.
		DatabaseHelper.getInstance();
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Tippt in der Liste auf die Einstellung key. */
	private static void klick(SettingsActivity a, String key) {
		ListView liste = a.getListView();
		// Searches the adapter rather than the visible children, so a preference is found by key
		// whatever its position, and an unknown key fails the test.
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			Object item = liste.getAdapter().getItem(i);
			if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
				liste.performItemClick(liste.getAdapter().getView(i, null, liste), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("keine Einstellung " + key);
	}

	private static void eingeben(SettingsActivity a, String key, String wert) {
		klick(a, key);
		EditTextPreference pref = (EditTextPreference) a.findPreference(key);
		// The text goes into the dialog's edit field and is committed only by the positive button,
		// as a user would do it.
		pref.getEditText().setText(wert);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static SettingsActivity mitPasswort(SettingsActivity a, String key, String passwort) {
		klick(a, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(passwort);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// A correct password starts another SettingsActivity with the protected section, while a
		// wrong one starts nothing, so null means refused.
		return intent == null ? null : Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	@Test
	public void serverEinstellungenNurMitPasswort() {
		SettingsActivity a = einstellungen();
		// A wrong password leaves the screen unchanged and only shows a toast.
		assertNull(mitPasswort(a, Settings.LOGIN, "falsch"));
		assertEquals("Falsches Passwort!", ShadowToast.getTextOfLatestToast());

		SettingsActivity admin = mitPasswort(a, Settings.LOGIN, L2App.SE_SETTINGS_PASSWORT);
		eingeben(admin, Settings.IPADRESS, "127.0.0.1");
		eingeben(admin, Settings.USER, "monteur");
		eingeben(admin, Settings.PASSWORD, "geheim");
		eingeben(admin, Settings.MANDNR, "3");
		// One tap toggles the IIS mode checkbox, so it reads false afterwards.
		klick(admin, Settings.IISMODE);
		assertEquals("127.0.0.1", Settings.getIPAdress());
		assertEquals("monteur", Settings.getUser());
		assertEquals(3, Settings.getMandnr());
		assertFalse(Settings.getIISMode());
		// The password is checked only as its stored hash, and the expected value is fixed.
		assertEquals("e844731b60d40c766eac2cf7637b5c1b", Settings.getPasswordHash());
	}

	@Test
	public void demoModusAusUndAn() {
		SettingsActivity a = einstellungen();
		ArbeitsscheinRepository rep = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		// Demo mode is on from the start, so three demo work sheets are present.
		assertEquals(3, rep.query(null, null).size());

		klick(a, Settings.DEMO);
		// One tap switches demo mode off, and the real database is empty.
		assertFalse(Settings.getDemo());
		rep = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		// A new repository is built after each toggle, since the switch changes the database
		// behind DatabaseHelper.
		assertEquals(0, rep.query(null, null).size());

		klick(a, Settings.DEMO);
		assertTrue(Settings.getDemo());
		assertEquals(3, new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(null, null).size());

		// ohne gesicherte echte Datenbank scheitert das Ausschalten: der Schalter bleibt an
		assertTrue(new File(Environment.getExternalStorageDirectory(), "L2App/orig.db").delete());
		klick(a, Settings.DEMO);
		assertTrue(Settings.getDemo());
		assertTrue(((CheckBoxPreference) a.findPreference(Settings.DEMO)).isChecked());
		assertEquals("Demo-Modus konnte nicht beendet werden!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void datenbankExportierenImportierenNeuAnlegen() {
		// The support section, like the server section, opens only through the password prompt.
		SettingsActivity support = mitPasswort(einstellungen(), Settings.SUPPORT, L2App.SE_SETTINGS_PASSWORT);
		klick(support, Settings.DBEXPORT);
		assertEquals("Datenbank exportiert", ShadowToast.getTextOfLatestToast());

		ArbeitsscheinRepository rep = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		Arbeitsschein schein = rep.query(1L).get(0);
		schein.setBEMERKUNG("nach dem Export");
		rep.update(schein);

		// The handle is taken before the import so the test can check that the import closed the
		// old database.
		SQLiteDatabase alt = DatabaseHelper.getInstance().getWritableDatabase();
		klick(support, Settings.DBIMPORT);
		assertEquals("Datenbank importiert", ShadowToast.getTextOfLatestToast());
		assertFalse(alt.isOpen());
		// The remark is empty again, showing that the import restored the exported state over the
		// later update.
		assertEquals("", new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(1L).get(0).getBEMERKUNG());

		klick(support, Settings.DBRECREATE);
		assertEquals("Datenbank neu angelegt", ShadowToast.getTextOfLatestToast());
		// Recreating leaves no work sheets at all.
		assertEquals(0, new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(null, null).size());
	}

	@Test
	public void protokollAnzeigenUndLoeschen() {
		SettingsActivity support = mitPasswort(einstellungen(), Settings.SUPPORT, L2App.SE_SETTINGS_PASSWORT);
		L2App.writeToLog("Testeintrag");
		klick(support, Settings.OPENLOG);
		TextanzeigeActivity log = naechste(support, TextanzeigeActivity.class);
		// The log entry written just before appears in the opened text view.
		assertTrue(((TextView) log.findViewById(R.id.textanzeige)).getText().toString().contains("Testeintrag"));
		// ohne TITEL öffnet die Anzeige mit leerem Kopf
		TextanzeigeActivity ohneTitel = Robolectric.buildActivity(TextanzeigeActivity.class).setup().get();
		assertEquals("", ((TextView) ohneTitel.findViewById(R.id.textanzeige_header)).getText().toString());

		klick(support, Settings.CLEARLOG);
		assertEquals("Protokoll gelöscht", ShadowToast.getTextOfLatestToast());
		// Clearing deletes the log file itself, not only its contents.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "L2App/L2AppLog.txt").exists());
	}

	@Test
	public void infoZeigtVersionen() {
		klick(einstellungen(), Settings.INFO);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.0", ((TextView) info.findViewById(R.id.info_version)).getText().toString());
		assertEquals("6", ((TextView) info.findViewById(R.id.info_dbversion)).getText().toString());
		assertEquals("1.0", ((TextView) info.findViewById(R.id.info_dienstversion)).getText().toString());
	}

	@Test
	public void autoSyncStelltDenWecker() {
		SettingsActivity a = einstellungen();
		ShadowAlarmManager alarme = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// No alarm is scheduled before the tap, so the later alarm comes from the switch.
		assertNull(alarme.getNextScheduledAlarm());

		klick(a, Settings.AUTOSYNC);
		ShadowAlarmManager.ScheduledAlarm alarm = alarme.getNextScheduledAlarm();
		// 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SyncService.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("AUTO", false));

		klick(a, Settings.AUTOSYNC);
		// A second tap cancels the alarm, leaving none scheduled.
		assertNull(alarme.getNextScheduledAlarm());
	}
}
