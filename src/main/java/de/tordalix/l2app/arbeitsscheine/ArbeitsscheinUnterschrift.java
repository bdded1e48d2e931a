/*
 * Signature screen for a work order, built on UnterschriftActivity's drawing view. It reads the
 * order's ID and SCHEINNR from the launching intent and shows the number in the title. When the
 * user confirms, it stores the drawn bitmap, status 1 and the capture time on the order, then
 * returns ID and the new status as the activity result before closing.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.UnterschriftActivity;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.util.Date;

public class ArbeitsscheinUnterschrift extends UnterschriftActivity
{
  private long ID;
  private long SCHEINNR;
  
  public long getARBSCHEINNR()
  {
    return SCHEINNR;
  }
  
  public void setARBSCHEINNR(long iValue)
  {
    SCHEINNR = iValue;
  }
  
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
    // Both values stay 0 if the extras are missing or not Long; ID may already be set when reading
    // SCHEINNR fails.
    ID = 0; SCHEINNR = 0;
    try
    {
      ID = (Long)getIntent().getExtras().get("ID");
      SCHEINNR = (Long)getIntent().getExtras().get("SCHEINNR");
    }
    catch (Exception e)
    {
      L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
    }
    
    // Titelzeile an Aktion anpassen
    this.setTitle("Schein-Nr. " + SCHEINNR + " - Bitte unterschreiben Sie!");
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	  try
	  {
		  MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.actionmenu_unterschrift, menu);
	  }
    catch (Exception e)
    {
      L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
    }
    
  	return true;
  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bResult = true;
		switch (item.getItemId())
		{
  		// setErledigt runs before onBackPressed so the result intent is set before the activity
  		// finishes.
  		case R.id.item_unterschrift_done:
  		  setErledigt(true);
        super.setUnterschriftenmodus(false);
  		  super.onBackPressed();
  			break;
  			
  		case R.id.item_unterschrift_delete:
  			drawView.clearBitmap();
  			break;  	
  			
      // Zurück
  		case android.R.id.home:
  			super.onBackPressed();
        break;

  		default:
  			// Wenns keiner war, dann L2App versuchen
  			bResult = L2App.doOnOptionsItemSelected(this, item);
  			break;
		}
		return bResult;
	}
  
  /**
   * With bNeu false nothing is stored and no result is set. With true, query(ID) must return a
   * row, because get(0) is taken without a check.
   */
  public void setErledigt(boolean bNeu)
  {
    int neuerStatus = -1;
    ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());

    if (bNeu)
    {
      Arbeitsschein arbeitsschein = (repArbeitsscheine.query(ID)).get(0);
      // 1 is the status this screen writes for a done order; the same value is sent back in the
      // result.
      arbeitsschein.setSTATUS(1);
      
      UnterschriftFile uf = arbeitsschein.getUNTERSCHRIFT();
      uf.setData(drawView.getBitmapAsByteArray());
      arbeitsschein.setUNTERSCHRIFT(uf);
      
      arbeitsschein.setERFASST_AM(new Date()); // als erledigt
      
      repArbeitsscheine.update(arbeitsschein);
      
		  neuerStatus = 1;
      L2App.makeText("Schein erledigt!");
    }
    if (neuerStatus >= 0)
    {
      Intent myIntent = new Intent();
      myIntent.putExtra("ID", this.ID);
      myIntent.putExtra("STATUS", neuerStatus);
      setResult(Activity.RESULT_OK, myIntent);
    }
  }
}
