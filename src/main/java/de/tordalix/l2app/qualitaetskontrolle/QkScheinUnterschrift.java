/*
 * Signature screen for the slip given by the ID and SCHEINNR extras, built on UnterschriftActivity
 * and its drawView. Done saves through setErledigt, then leaves signature mode and goes back;
 * delete clears the drawing, and Home goes back without saving.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.UnterschriftActivity;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.util.Date;
import java.util.List;

/**
 * Signature screen for one quality-control slip. Confirming it marks the slip as done and stores
 * the drawn signature.
 */
public class QkScheinUnterschrift extends UnterschriftActivity
{
	private long ID;
	private long SCHEINNR;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing extra gives 0; SCHEINNR is only used in the title.
		ID = getIntent().getLongExtra("ID", 0);
		SCHEINNR = getIntent().getLongExtra("SCHEINNR", 0);

		this.setTitle("Schein-Nr. " + SCHEINNR + " - Bitte unterschreiben Sie!");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.actionmenu_unterschrift, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bResult = true;
		switch (item.getItemId())
		{
			case R.id.item_unterschrift_done:
				// setErledigt sets the activity result before onBackPressed finishes the screen,
				// so the caller receives it.
				setErledigt();
				super.setUnterschriftenmodus(false);
				super.onBackPressed();
				break;
			case R.id.item_unterschrift_delete:
				drawView.clearBitmap();
				break;
			case android.R.id.home:
				super.onBackPressed();
				break;
			default:
				bResult = L2App.doOnOptionsItemSelected(this, item);
				break;
		}
		return bResult;
	}

	private void setErledigt()
	{
		QkScheinRepository repQkScheine = new QkScheinRepository(DatabaseHelper.getInstance());
		List<QkSchein> qkscheine = repQkScheine.query(ID);
		// If the slip is not found, for example because it is already synced, nothing is saved and
		// no result is set, so the caller gets RESULT_CANCELED.
		if (qkscheine.size() > 0)
		{
			QkSchein qkschein = qkscheine.get(0);
			qkschein.setSTATUS(1);
			UnterschriftFile uf = qkschein.getUNTERSCHRIFT();
			// The JPEG bytes only reach storage through update, which writes the files only when
			// the row was changed.
			uf.setData(drawView.getBitmapAsByteArray());
			qkschein.setERFASST_AM(new Date());
			repQkScheine.update(qkschein);
			L2App.makeText("Kontrollschein erledigt!");

			Intent myIntent = new Intent();
			myIntent.putExtra("ID", ID);
			// The STATUS extra is what makes QualitaetskontrolleActivity reload its tree.
			myIntent.putExtra("STATUS", 1);
			setResult(Activity.RESULT_OK, myIntent);
		}
	}
}
