/*
 * Shows a filter screen with a search text and one checkbox, both prefilled from the starting
 * Intent's extras, while an action mode is active. The action mode's close button returns
 * RESULT_OK with SUCHTEXT and CHECKBOX. Ending the action mode through its callback sets
 * RESULT_CANCELED and finishes.
 */
package de.tordalix.l2app.utils.navframework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;

public class NavFilter extends Activity {
	private EditText viewSuchtext;
	private CheckBox viewCheckbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with it.
		setTheme(Settings.getTheme());
		setContentView(R.layout.activity_navfilter);
	    getActionBar().setDisplayHomeAsUpEnabled(true);	  
	    // The action mode is started before its close button is looked up, because that button is
	    // only in the view hierarchy once the mode is shown.
	    startActionMode(fActionModeCallback);
	    
	    // Auf den Done Button setzen.
	    int doneButtonId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
		View doneButton = findViewById(doneButtonId);
		// Replaces the close button's click handling so that it returns the entered values.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				Bundle myBundle = new Bundle();
				myBundle.putString("SUCHTEXT", viewSuchtext.getText().toString());
				myBundle.putBoolean("CHECKBOX", viewCheckbox.isChecked());
				returnIntent.putExtras(myBundle);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
		viewSuchtext = (EditText) findViewById(R.id.filter_suchtext);
		// The starting Intent must carry extras with SUCHTEXT, CHECKBOX_TEXT and CHECKBOX; the
		// caller also supplies the checkbox label.
		viewSuchtext.setText(getIntent().getExtras().getString("SUCHTEXT"));
		viewCheckbox = (CheckBox) findViewById(R.id.filter_checkbox);
		viewCheckbox.setText(getIntent().getExtras().getString("CHECKBOX_TEXT"));
		viewCheckbox.setChecked(getIntent().getExtras().getBoolean("CHECKBOX"));
	}
	

	private ActionMode.Callback fActionModeCallback = new ActionMode.Callback() {
    	@Override
    	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
    	}

    	// Return false if nothing is done.
    	@Override
    	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    		return false;
    	}

    	// Called to report a user click on an action item.
    	@Override
    	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case 0:
					break;
			}
    		return true;
    	}

    	// Beim Beenden des Aktionsmodus wird der Filter abgebrochen.
    	@Override
    	public void onDestroyActionMode(ActionMode mode) {
			// Ending the action mode reports a cancellation with no data and closes the screen.
			setResult(RESULT_CANCELED, null);
			finish();
		}
	};	

}
