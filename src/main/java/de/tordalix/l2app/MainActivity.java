/*
 * Main menu activity that shows the allowed modules as a grid. The static FIRST_CALL makes the
 * setup in onCreate run once per process: it creates the folders, opens settings when they are
 * incomplete and shows the demo notice. onResume rereads the rights and rebuilds the grid through
 * MainAdapter each time the menu comes back into view.
 */
package de.tordalix.l2app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import de.tordalix.l2app.backend.RechteController;

public class MainActivity extends Activity
{
	public static boolean FIRST_CALL = true;
	private static boolean FIRST_LOAD = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	// The theme must be set before setContentView inflates the layout.
    	setTheme(Settings.getTheme());
		setContentView(R.layout.activity_main);
		setTitle(L2App.NAME);
		if (FIRST_CALL)
		{
    		FIRST_CALL = false;
    		// Untermappen erstellen
    		L2App.initializeAppEnvironment();
    		if (L2App.settings_vorhanden() == false)
    		{
        		Intent myIntent = new Intent(this, SettingsActivity.class );
        		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		this.startActivity(myIntent);
    		}
    		if (Settings.getDemo())
    		{
    			L2App.makeText(getTitle() + " im Demo-Modus gestartet");
    		}
		}
	}

	@Override
	public void onResume()
	{
	    super.onResume();
	    loadMenu();
	}
	
	public void loadMenu()
	{
		// FIRST_LOAD is true only for the first menu load in the process.
		RechteController.rechteEinlesen(FIRST_LOAD); // Bei Rückkehr ins Hauptmenü werden die Rechte für mögliche Rechteänderungen erneut eingelesen
		FIRST_LOAD = false;
	    GridView gridview = (GridView) findViewById(R.id.gridview);
	    gridview.setAdapter(new MainAdapter());
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		try 
		{
			getMenuInflater().inflate(R.menu.actionmenu, menu);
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
        // Menu handling is shared with other activities through L2App.
        return L2App.doOnOptionsItemSelected(this, item);
	}
	
}
