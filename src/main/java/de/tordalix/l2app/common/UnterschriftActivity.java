package de.tordalix.l2app.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.tordalix.l2app.Settings;

/**
 * Base for signature screens: a white DrawView fills the whole content area.
 */
public class UnterschriftActivity extends Activity {

	// Set once the screen has been switched to landscape mode for the signature.
	private boolean unterschriftenmodus;

	protected DrawView drawView = null;

	protected boolean isUnterschriftenmodus() {
		return unterschriftenmodus;
	}

	protected void setUnterschriftenmodus(boolean unterschriftenmodus) {
		this.unterschriftenmodus = unterschriftenmodus;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Settings.getTheme()); 

		drawView = new DrawView(this);
		drawView.setBackgroundColor(Color.WHITE); 
		
		setContentView(drawView);
		drawView.requestFocus();
		unterschriftenmodus = false;
	}

	/**
	 * Landscape is forced on the first start only. Later starts keep whatever orientation was set
	 * since.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// in case user wants to set a signature, set landscape screen always
		if (!unterschriftenmodus) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			unterschriftenmodus = true;
		}
	}

	/**
	 * Sensor rotation comes back only if unterschriftenmodus was cleared before stopping.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// if user does not intentionally set a signature, enable autorotation
		if (!unterschriftenmodus)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
