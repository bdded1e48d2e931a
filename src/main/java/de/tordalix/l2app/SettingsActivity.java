/*
 * Shows one preference page picked by an intent extra and gives each action preference on that
 * page a click handler that routes its key to ausfuehren. While the screen is in the foreground,
 * it reacts to saved preference changes: a password change stores its MD5 hash, and any auto-sync
 * setting reschedules the sync alarm through autoSyncPlanen. Admin and support pages open after a
 * password check, as a new instance of this activity above the current one.
 */
package de.tordalix.l2app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.SyncService;
import de.tordalix.l2app.common.TextanzeigeActivity;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Einstellungen. Das Intent-Extra XML wählt die Seite: R.xml.preferences (Standard),
 * preferences_admin oder preferences_support; die beiden letzten öffnen nur nach dem
 * Einstellungs-Passwort.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Intent extra key holding the preference XML resource id; passwortAbfragen sets it when it
	 * reopens this activity.
	 */
	public static final String XML = "XML";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(Settings.getTheme());
		// The id is not checked: whatever resource id the extra holds is inflated, and without the
		// extra the default page is used.
		addPreferencesFromResource(getIntent().getIntExtra(XML, R.xml.preferences));

		Preference demo = findPreference(Settings.DEMO);
		// The demo switch is only on pages whose XML declares it, so findPreference returns null
		// elsewhere.
		if (demo != null)
		{
			demo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					boolean an = (Boolean) newValue;
					boolean ok = L2App.setDemoModus(an);
					if (ok)
						L2App.makeText(an ? "Demo-Modus gestartet" : "Demo-Modus beendet");
					else
						L2App.makeText(an ? "Demo-Modus konnte nicht gestartet werden!" : "Demo-Modus konnte nicht beendet werden!");
					// Returning false rejects the change, so the switch keeps its old value when
					// the demo mode could not be switched.
					return ok;
				}
			});
		}

		// aktion skips keys that are not on the current page, so one list serves all three pages.
		aktion(Settings.LOGIN);
		aktion(Settings.SUPPORT);
		aktion(Settings.INFO);
		aktion(Settings.DEMORESET);
		aktion(Settings.DBEXPORT);
		aktion(Settings.DBIMPORT);
		aktion(Settings.DBRECREATE);
		aktion(Settings.OPENLOG);
		aktion(Settings.CLEARLOG);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The listener is only registered while the screen is resumed, so changes saved while it
		// is paused do not reach onSharedPreferenceChanged here.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	private void aktion(final String key)
	{
		Preference preference = findPreference(key);
		if (preference == null)
			return;
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The key is captured from aktion, so every preference routes its own key; true
				// marks the click as handled.
				ausfuehren(key);
				return true;
			}
		});
	}

	private void ausfuehren(String key)
	{
		if (key.equals(Settings.LOGIN))
			passwortAbfragen(R.xml.preferences_admin);
		else if (key.equals(Settings.SUPPORT))
			passwortAbfragen(R.xml.preferences_support);
		else if (key.equals(Settings.INFO))
			infoZeigen();
		else if (key.equals(Settings.DEMORESET))
		{
			boolean ok = false;
			try
			{
				// Short-circuit: with demo mode off the asset is never opened and ok stays false;
				// a failure opening or importing it is logged and reported the same way.
				ok = Settings.getDemo() && DatabaseHelper.importDatabase(getAssets().open("demo.db"));
			}
			catch (Exception e)
			{
				L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			}
			L2App.makeText(ok ? "Demo-Daten zurückgesetzt" : "Demo-Daten konnten nicht zurückgesetzt werden!");
		}
		else if (key.equals(Settings.DBEXPORT))
			L2App.makeText(DatabaseHelper.exportDatabase() ? "Datenbank exportiert" : "Export der Datenbank fehlgeschlagen!");
		else if (key.equals(Settings.DBIMPORT))
			L2App.makeText(DatabaseHelper.importDatabase() ? "Datenbank importiert" : "Import der Datenbank fehlgeschlagen!");
		else if (key.equals(Settings.DBRECREATE))
		{
			try
			{
				DatabaseHelper.createDatabaseSchema(null);
				L2App.makeText("Datenbank neu angelegt");
			}
			catch (Exception e)
			{
				// An exception from rebuilding the schema is logged and shown as a failure
				// message.
				L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
				L2App.makeText("Datenbank konnte nicht neu angelegt werden!");
			}
		}
		else if (key.equals(Settings.OPENLOG))
		{
			Intent intent = new Intent(this, TextanzeigeActivity.class);
			intent.putExtra("TITEL", "Protokoll:");
			intent.putExtra("TEXT", L2App.readFromFile("L2AppLog.txt", getLogPfad()));
			startActivity(intent);
		}
		else if (key.equals(Settings.CLEARLOG))
			L2App.makeText(new File(getLogPfad(), "L2AppLog.txt").delete() ? "Protokoll gelöscht" : "Kein Protokoll vorhanden!");
	}

	private static String getLogPfad()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/L2App";
	}

	private void passwortAbfragen(final int xml)
	{
		// On OK, input equal to L2App.SE_SETTINGS_PASSWORT (exact and case-sensitive) opens the
		// given page; anything else only shows a message, and Abbrechen just closes the dialog.
		final EditText eingabe = new EditText(this);
		eingabe.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
			.setTitle("Passwort")
			.setView(eingabe)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (eingabe.getText().toString().equals(L2App.SE_SETTINGS_PASSWORT))
					{
						Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
						intent.putExtra(XML, xml);
						startActivity(intent);
					}
					else
						L2App.makeText("Falsches Passwort!");
				}
			})
			.setNegativeButton("Abbrechen", null)
			.show();
	}

	private void infoZeigen()
	{
		View view = getLayoutInflater().inflate(R.layout.dialog_info, null);
		((TextView) view.findViewById(R.id.info_version)).setText(L2App.VERSION);
		((TextView) view.findViewById(R.id.info_dbversion)).setText("" + DatabaseHelper.getInstance().getWritableDatabase().getVersion());
		((TextView) view.findViewById(R.id.info_dienstversion)).setText(L2App.VERSION_SERVER);
		new AlertDialog.Builder(this).setTitle("Info").setView(view).setPositiveButton("OK", null).show();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Storing PASSWORDHASH fires this listener again with that key, which matches no branch,
		// so there is no loop; commit writes synchronously before returning.
		if (Settings.PASSWORD.equals(key))
			sharedPreferences.edit().putString(Settings.PASSWORDHASH, md5(Settings.getPassword())).commit();
		else if (Settings.AUTOSYNC.equals(key) || Settings.WLANONLY.equals(key) || Settings.INTERVAL.equals(key))
			autoSyncPlanen(this);
	}

	/**
	 * MD5 des Passworts als Hex-Text mit 32 Zeichen; ein leeres Passwort gibt einen leeren Hash.
	 */
	private static String md5(String text)
	{
		// An empty password gives an empty hash, as does any exception below.
		if (text.length() == 0)
			return "";
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 reads the 16 digest bytes as a positive number, and %032x pads leading
			// zeros: a digest starting with byte 0x0f gives text starting with 0f rather than f,
			// so the length stays 32.
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			return "";
		}
	}

	/**
	 * Mit Auto-Sync startet ein Wecker den SyncService alle Settings.getSyncInterval() ms mit
	 * AUTO=true; ohne wird der Wecker gelöscht.
	 */
	public static void autoSyncPlanen(Context context)
	{
		// Scheduling and cancelling build the same intent because AlarmManager.cancel finds the
		// alarm by matching intent, ignoring extras; FLAG_UPDATE_CURRENT replaces the WLAN extra
		// of an existing PendingIntent.
		Intent intent = new Intent(context, SyncService.class);
		intent.putExtra("AUTO", true);
		intent.putExtra("WLAN", Settings.getSyncWLAN());
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (Settings.getSyncAuto())
		{
			long intervall = Settings.getSyncInterval();
			// The first run is one interval after now, then every interval: with 900000 ms the
			// sync starts 15 minutes after scheduling and every 15 minutes after that.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervall, intervall, pendingIntent);
		}
		else
			alarmManager.cancel(pendingIntent);
	}
}
