/*
 * Shows a title and a text passed as intent extras, the title in a header view and the text in an
 * edit field, with the SCHEINNR extra in the window title. Home goes back, and every other menu
 * item is handed to L2App.doOnOptionsItemSelected, whose result is returned.
 */
package de.tordalix.l2app.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;

public class TextanzeigeActivity extends Activity {
	
	
	private String TITEL;
	private String TEXT;
	private long ID;
	
    private long SCHEINNR;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Settings.getTheme());
        this.setContentView(R.layout.activity_textanzeige);

        // The app name set here is replaced further down by the "Schein-Nr." title.
        setTitle(L2App.NAME);
        
        // Defaults are set before the extras are read, so if reading fails partway the fields not
        // yet read stay empty or 0 and the views are still filled.
        this.TITEL = "";
        this.TEXT = "";
        this.ID = 0;
        this.SCHEINNR = 0;
        
        try
        {
        	// A missing TITEL keeps the empty default; a missing TEXT gives null, which the edit
        	// field shows as empty. The long extras fall back to 0.
        	if (this.getIntent().hasExtra("TITEL"))
        		this.TITEL = this.getIntent().getStringExtra("TITEL");
        	this.TEXT = this.getIntent().getStringExtra("TEXT");
        	this.ID = this.getIntent().getLongExtra("ID", 0);
        	this.SCHEINNR = this.getIntent().getLongExtra("SCHEINNR", 0);
        	
        }catch(Exception e)
        {
        	// The logged ID is 0 unless the ID extra was read before the failure.
        	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e) + "; ID " + ID);
        }
        
        final TextView Text_Header = (TextView) findViewById(R.id.textanzeige_header);
        Text_Header.setText(new SpannableString(TITEL), TextView.BufferType.SPANNABLE);

        final EditText Text = (EditText) findViewById(R.id.textanzeige);
        Text.setText(TEXT);

        // A missing SCHEINNR extra shows as "Schein-Nr. 0".
        this.setTitle("Schein-Nr. " + SCHEINNR);
	    this.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// No menu items are inflated here; the home button comes from the action bar setting made
    	// in onCreate.
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean ok = true;
    	
        switch (item.getItemId()) {
			case android.R.id.home:
		        super.onBackPressed();
				break;
  			default:
  				ok = L2App.doOnOptionsItemSelected(this, item);
  				break;
        } // switch

    	
        return ok;
    } // onOptionsItemSelected

}
