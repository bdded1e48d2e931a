/*
 * NavActivity shows the tree from QkScheinDatasource, filtered by the search text and the active
 * statuses held in AktivStatusMapper. The filter screen edits both. A RESULT_OK from a slip screen
 * that carries STATUS reloads the tree.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.Module;
import de.tordalix.l2app.R;
import de.tordalix.l2app.utils.data.AktivStatusMapper;
import de.tordalix.l2app.utils.navframework.IMasterDetailDatasource;
import de.tordalix.l2app.utils.navframework.NavActivity;
import de.tordalix.l2app.utils.navframework.NavFilter;

/**
 * Activity für die Qualitätskontrolle: Kunden/Objekte → Raum/Revier/Personal → Kontrollscheine.
 */
public class QualitaetskontrolleActivity extends NavActivity
{
	/** Request code of the filter screen; 0 is the slip screen started by NavAdapter. */
	private static final int FILTER = 1;

	@Override
	public IMasterDetailDatasource getNewDatasource()
	{
		return new QkScheinDatasource();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(Module.QUALITAETSKONTROLLE.BEZEICHNUNG);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Only a fresh start resets the filter; when the activity is recreated, the
		// AktivStatusMapper settings are kept.
		if (savedInstanceState == null)
		{
			// Zu Beginn nur die offenen Scheine ohne Suchtext
			AktivStatusMapper.setAsAktiv("");
			setNurOffeneAnzeigen(true);
		}
	}

	private void setNurOffeneAnzeigen(boolean nurOffene)
	{
		// With only OFFEN active, done slips are hidden; with both active, every slip is shown.
		if (nurOffene)
			AktivStatusMapper.setAsAktiv(EQkScheinStatus.OFFEN);
		else
			AktivStatusMapper.setAsAktiv(EQkScheinStatus.OFFEN, EQkScheinStatus.ERLEDIGT);

		getDatasource().selectFirstLevel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.actionmenu_qk, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.item_filter)
		{
			Intent filterIntent = new Intent(this, NavFilter.class);
			filterIntent.putExtra("SUCHTEXT", AktivStatusMapper.getAsAktivString());
			filterIntent.putExtra("CHECKBOX_TEXT", "Nur offene Kontrollscheine anzeigen");
			// The checkbox is ticked exactly when ERLEDIGT is inactive, matching
			// setNurOffeneAnzeigen(true).
			filterIntent.putExtra("CHECKBOX", !AktivStatusMapper.isAktiv(EQkScheinStatus.ERLEDIGT));
			startActivityForResult(filterIntent, FILTER);
			return true;
		}
		return L2App.doOnOptionsItemSelected(this, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == FILTER)
		{
			// A cancelled filter or missing data leaves the filter as it was; a missing CHECKBOX
			// extra counts as ticked.
			if (resultCode == RESULT_OK && data != null)
			{
				// The search text is set before the statuses; setNurOffeneAnzeigen then returns
				// the tree to its first level.
				AktivStatusMapper.setAsAktiv(data.getStringExtra("SUCHTEXT"));
				setNurOffeneAnzeigen(data.getBooleanExtra("CHECKBOX", true));
			}
		}
		else if (resultCode == RESULT_OK && data != null && data.hasExtra("STATUS"))
		{
			// Der Status des Scheins wurde geändert: Baum neu laden
			getDatasource().load();
		}
		else
		{
			// Any other result goes to NavActivity.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
