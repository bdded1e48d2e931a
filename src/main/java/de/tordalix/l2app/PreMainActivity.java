package de.tordalix.l2app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class PreMainActivity extends Activity
{
	private final static long SPLASHTIME = 1200; 
	private Timer splashTimer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(Settings.getTheme());
		setContentView(R.layout.activity_start);
		
		// The timer thread starts MainActivity after 1200 ms and finishes the splash screen.
		// cancel stops the 100 ms repeat, which runs again only if starting threw. onDestroy ends
		// the timer, also when the user leaves the splash screen before it fires.
		splashTimer = new Timer();
		splashTimer.schedule(new TimerTask() 
		{
			@Override
			public void run()
			{
				try
				{
					Intent i = new Intent(PreMainActivity.this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);					
					finish();
					cancel();
				}
				catch (Exception e)
				{
					L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
				}
			}
		}, SPLASHTIME, 100);
	}

	@Override
	protected void onDestroy()
	{
		splashTimer.cancel();
		super.onDestroy();
	}
	
}
