/*
 * Application subclass that keeps process-wide state and helpers as statics, and onCreate stores
 * the instance that every helper reaches through getAppContext. The sync menu action, the lazily
 * created handler and the STOPDIALOG message share the progress dialog and its activity. The
 * action shows the dialog and locks rotation, and the handler's STOPDIALOG case dismisses the
 * dialog and releases the lock. makeText sends text to a toast, a handler post or a notification,
 * depending on the thread and the sync state. Errors are condensed by convertExceptionToLog and
 * passed to writeToLog, which appends to a file on external storage only when logging is enabled
 * in Settings.
 */
package de.tordalix.l2app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NavUtils;
import android.support.v4.app.NotificationCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.tordalix.l2app.backend.ServerInterfaces;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.SyncService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L2App extends Application {

	// Globale APP-Variablen
	public static final int STOPDIALOG = 0;
	/**
	 * Shared progress dialog of the running sync; null means none is shown, and the sync action
	 * checks this before opening one.
	 */
	public static ProgressDialog dialog;
	/**
	 * Activity that opened the dialog; STOPDIALOG casts it to Activity to restore sensor
	 * orientation, so it must be an Activity.
	 */
	private static Context dialogContext = null;
	/**
	 * Created lazily by getHandler and shared by the Messengers, the posts from makeText and
	 * quitLooper.
	 */
	private static Handler _handler;
	
	public static final boolean DEBUG_MODE = false;
	/**
	 * Read from a boolean resource in onCreate; when true, NAME and VERSION get the " - EV"
	 * suffix.
	 */
	public static boolean EV_MODE = false;
	
	
	/**
	 * VERSION, VERSION_SERVER and NAME stay null until onCreate has read them from resources.
	 */
	public static String VERSION;
	public static String VERSION_SERVER;
	public static String NAME;
	public static String SE_SETTINGS_PASSWORT = "bazinga";
	
	private static L2App instance;

	/**
	 * Returns null until onCreate has run, and the helpers below rely on it.
	 */
	public static L2App getAppContext() {
        return instance;
    }
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Set first so that the log and toast helpers in the catch block and autoSyncPlanen can
		// already reach the context.
		instance = this;
		try
		{
			EV_MODE = getResources().getBoolean(R.bool.appinfo_ev);
			NAME = getString(R.string.appinfo_name);
			if (EV_MODE == true)
			{
				NAME = NAME + " - EV";
			}
			VERSION = getString(R.string.appinfo_version);
			if (EV_MODE == true)
			{
				VERSION = VERSION + " - EV";
			}
			VERSION_SERVER = getString(R.string.appinfo_version_server);
		}
		catch(Exception e)
		{
			// On failure the fields keep what was set so far, e.g. NAME may be set while VERSION
			// stays null.
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
	    	L2App.makeText("Kritischer Fehler beim Ermitteln der App-Infos!");
		}
		// Auto-Sync beim Start planen (oder löschen)
		SettingsActivity.autoSyncPlanen(this);
	}
	

	public static void setDialogContext(Context context)
	{
		dialogContext = context;
	}
	
	/**
	 * Creates L2App/Temp under external storage, the default folder of the two-argument
	 * writeToFile and the one-argument readFromFile; mkdirs also creates L2App and does nothing if
	 * the folders exist.
	 */
	public static void initializeAppEnvironment()
	{
		File l2appTempFolder = new File(Environment.getExternalStorageDirectory() + "/L2App/Temp/");
		l2appTempFolder.mkdirs();
	}
	
	
    /**
     * Shared menu handling for activities: returns true for home, sync and settings and false for
     * any other id; context must be an Activity for home and sync.
     */
    public static boolean doOnOptionsItemSelected(final Context context, final MenuItem item)
    {
    	boolean result = false;
        switch (item.getItemId()) 
        {
			case android.R.id.home:
		    {
		        try
		        {
		        	// Navigation errors are ignored and the item still counts as handled.
		        	NavUtils.navigateUpFromSameTask((Activity)context);
				}
		        catch (Exception e) {}
		        result = true;
			}
			break;
			case R.id.item_sync:
		    {
				// The runnable is run directly below, so the whole sync start happens
				// synchronously on the caller's thread.
				final Runnable r = new Runnable() 
	        	{ 
	        		public void run() 
	        		{
	        			// Fixing the current orientation keeps a rotation from recreating the
	        			// activity while the dialog is shown; STOPDIALOG sets it back to sensor.
	        			if (((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	        			{
	        				((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        			}
	        			else
	        			{
	        				((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        			}
	
	        			L2App.setDialogContext(context);
						// A dialog still open from an earlier sync is reused instead of a second
						// one being opened.
						if (L2App.dialog == null)
						{
			        		L2App.dialog = ProgressDialog.show(context, "", "Synchronisierung...", true);
						}
	        			// If the server is unreachable, a STOPDIALOG goes to the same handler, so
	        			// the dialog closes and the orientation unlocks by the same path as after
	        			// a sync.
	        			if (ServerInterfaces.serverErreichbar())
	        			{
	        				Intent syncServiceIntent = new Intent(context, SyncService.class);
	        				Messenger messenger = new Messenger(L2App.getHandler());
	        				// The service gets a Messenger on the shared handler to send messages
	        				// back, and AUTO false marks this as a manual start.
	        				syncServiceIntent.putExtra("handler", messenger);
	        				syncServiceIntent.putExtra("AUTO", false);
	        				context.startService(syncServiceIntent);
	        			}
	        			else
	        			{
	        				try
	        				{
	        			        Messenger msg = new Messenger(L2App.getHandler());
	        			        Message ms = new Message();
	        			        ms.what = L2App.STOPDIALOG;
	        			        msg.send(ms);
	        				}
	        				catch (Exception e)
	        				{
	        				    L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
	        				}
	        			}
	
	     		    }
	        	};
				try
				{
	    			r.run();
				}
				catch(Exception e)
				{
				    L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
				}
		        result = true;
			}
			break;
			case R.id.item_settings:
		    {
		        try
		        {
		    		Intent myIntent = new Intent(context, SettingsActivity.class );
		    		// NO_HISTORY drops the settings screen from the back stack once the user
		    		// leaves it.
		    		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    		context.startActivity(myIntent);
				}
		        catch (Exception e) {}
		        result = true;
			}
			break;
        }
        return result;
    }

	
	
	
	
    
    
    
    
	/**
	 * Quits the Looper of the shared handler, then the current thread's Looper; when both are the
	 * same Looper, quit is called on it twice.
	 */
	public static void quitLooper()
	{
		if (_handler != null)
		{
			if (_handler.getLooper() != null)
			{
				_handler.getLooper().quit();
			}
		}
		if (Looper.myLooper() != null)
		{
			Looper.myLooper().quit();
		}
	}
	
	/**
	 * The handler binds to the Looper of the thread that first calls this method; later calls from
	 * any thread return that same instance.
	 */
	public static Handler getHandler()
	{
		if (_handler == null)
		{
			_handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) 
				{
		    		// Exceptions from dismiss or setRequestedOrientation are logged here instead
		    		// of reaching the Looper.
		    		try
		    		{
		    			// process incoming messages here
			    		switch(msg.what)
			    		{
			    		// Clearing the field lets the next sync create a new dialog, and the
			    		// orientation lock set by the sync action is released again.
			    		case STOPDIALOG:
			    			// Progress-Dialog wieder schliessen
			    			if (L2App.dialog != null)
			    			{
			    				L2App.dialog.dismiss();
			    				L2App.dialog = null;
			    				if(L2App.dialogContext != null)
			    				{
			    					((Activity)L2App.dialogContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			    				}
			    			}
			    			break;
			    		default:
			    			break;
			    		}
		    			super.handleMessage(msg);          
		    		}
		    		catch (Exception e)
		    		{
		    			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		    		}
				}
			};
		}
		return _handler;
	}

	
	/**
	 * Short toast with the UI-thread check; never suppressed.
	 */
	public static void makeText(CharSequence text)
	{
		makeText(text, false, false);
	}
	
	public static void makeText(CharSequence text, boolean showLong)
	{
		makeText(text, showLong, false);
	}

	/**
	 * onlyDebugMode true suppresses the message entirely, whatever DEBUG_MODE is.
	 */
	public static void makeText(CharSequence text, boolean showLong, boolean onlyDebugMode)
	{
		makeText(text, showLong, onlyDebugMode, true);
	}
	
	/**
	 * On the main thread, or with checkIfUiThread false, a toast is shown. From another thread the
	 * call is posted to the handler, or, while SyncService runs in background, a notification is
	 * sent instead. Example: a worker thread calling makeText("x") during a manual sync gets a
	 * posted toast, and during a background sync gets a notification "L2App"/"x".
	 */
	public static void makeText(CharSequence text, boolean showLong, boolean onlyDebugMode, boolean checkIfUiThread)
	{
		try
		{
			if (!onlyDebugMode)
			{
				if (checkIfUiThread && Thread.currentThread() != L2App.getAppContext().getMainLooper().getThread())
				{
					if (SyncService.runsInBackground() == false)
					{
				    	// Aus Background-Thread an den UI-Thread weiterreichen
				        final CharSequence handlerText = text;
				        final boolean     handlerShowLong = showLong;
				        final boolean     handlerOnlyDebugMode = onlyDebugMode;
				    	getHandler().post(
				    		new Runnable() 
				    		{
				    			public void run() 
				    			{
				    		        // checkIfUiThread false keeps the posted call from checking
				    		        // the thread again and posting itself once more.
				    		        makeText(handlerText, handlerShowLong, handlerOnlyDebugMode, false);
				      		    }
				    		}
				    	);
					}
					else
					{
						notify("L2App", text);
					}
				}
				else
				{
					Toast.makeText(L2App.getAppContext(), text, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, e.g. getAppContext still being null, falls back to a notification.
			notify("L2App", text);
		}
		
	}

	/**
	 * Posts a notification that opens MainActivity when tapped.
	 */
	public static void notify(CharSequence title, CharSequence text)
	{
		notify(title, text, false);
	}
	
    @SuppressWarnings("deprecation")
	public static void notify(CharSequence title, CharSequence text, boolean onlyDebugMode)
	{
		if (!onlyDebugMode)
		{
			try
			{
				Intent intent = new Intent(L2App.getAppContext(), MainActivity.class);
				PendingIntent pIntent = PendingIntent.getActivity(L2App.getAppContext(), 0, intent, 0);
	
				NotificationCompat.Builder builder = new NotificationCompat.Builder(L2App.getAppContext())
				        .setContentTitle(title)
				        .setContentText(text)
				        .setSmallIcon(R.drawable.landwehrl2_logo)
				        .setContentIntent(pIntent);
				
				Notification noti = builder.build();
				// AUTO_CANCEL removes the notification once it is tapped.
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager notificationManager = (NotificationManager) L2App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is fixed at 0, so each notification replaces the previous one.
				notificationManager.notify(0, noti);
			}
			catch (Exception e)
			{
				L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			}
		}
	}
	
	/**
	 * Condenses an exception to "message (class; method; line)" taken from the top stack frame
	 * only, e.g. "null (de.tordalix.l2app.Foo; bar; 42)" when there is no message. It expects a
	 * non-empty stack trace.
	 */
	public static String convertExceptionToLog(Exception e)
	{
		return e.getMessage() 
				+ " (" 
				+ e.getStackTrace()[0].getClassName() 
				+ "; " 
				+ e.getStackTrace()[0].getMethodName() 
				+ "; " 
				+ e.getStackTrace()[0].getLineNumber() 
				+ ")";
	}
	
	/**
	 * Appends one line "day.month.year hour:minute:second - text" to L2App/L2AppLog.txt on
	 * external storage; nothing is written while Settings.getLogging() is false.
	 */
	public static void writeToLog(String text)
	{
		if (Settings.getLogging())
		{
			writeToFile(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY).format(new Date()) + " - " + text + "\n", "L2AppLog.txt", Environment.getExternalStorageDirectory().getAbsolutePath() + "/L2App");
		}
	}
	
	public static void writeToFile(String text, String filename)
	{
		writeToFile(text, filename, Environment.getExternalStorageDirectory().getAbsolutePath() + "/L2App/Temp");
	}

	/**
	 * Appends text as given, with no newline added, to filepath/filename and creates the folders
	 * first; an I/O failure is swallowed and nothing is reported.
	 */
	public static void writeToFile(String text, String filename, String filepath)
	{
		try
		{
			File file = new File(filepath, filename);
			File dirs = new File(filepath);
			dirs.mkdirs();
			BufferedWriter bfwrt = new BufferedWriter(new FileWriter(file, true));
			try {
				bfwrt.write(text);
				bfwrt.flush();
			} finally {
				bfwrt.close();
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
	}
	
	public static String readFromFile(String filename)
	{
		return readFromFile(filename, Environment.getExternalStorageDirectory().getAbsolutePath()  + "/L2App/Temp");
	}
	
	/**
	 * Reads the file line by line and ends every line with '\n', so "a\r\nb" becomes "a\nb\n"; a
	 * missing or unreadable file yields "", the same as an empty file.
	 */
	public static String readFromFile(String filename, String filepath)
	{
		try
		{
			File file = new File(filepath, filename);
			String line = null;
		    StringBuilder stringBuilder = new StringBuilder();
		    BufferedReader bufferedReader = new BufferedReader(new FileReader(file));

		    try {
		    	while ((line = bufferedReader.readLine()) != null) 
		    	{
		    		stringBuilder.append(line);
		    		stringBuilder.append('\n');
		    	}
		    } finally {
		    	bufferedReader.close();
		    }
		    return stringBuilder.toString();
		}
		catch (Exception e)
		{
			e.getStackTrace();
			return "";
		}
	}


	/**
	 * Always true in demo mode; otherwise false when the IP address, the user or the password is
	 * empty.
	 */
	public static boolean settings_vorhanden()
	{
		boolean result = true;
		if (!Settings.getDemo())
		{
			String ipadresse = Settings.getIPAdress();
			String bediener = Settings.getUser();
			String passwort = Settings.getPassword();
		
			if (ipadresse.equalsIgnoreCase("") || bediener.equalsIgnoreCase("") || passwort.equalsIgnoreCase(""))
			{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * true switches to demo: the current database is exported to orig.db first, and the demo.db
	 * asset is imported only if that export worked, so the original data can be restored. false
	 * imports orig.db back. Returns whether every step worked; the demo flag in Settings is not
	 * changed here.
	 */
	public static boolean setDemoModus(boolean status)
    {
    	boolean result = true;
    	if (status)
    	{
        	result = DatabaseHelper.exportDatabase("orig.db");
        	if (result)
        	{
        		try
        		{
        			result = DatabaseHelper.importDatabase(L2App.getAppContext().getAssets().open("demo.db"));
        		}
        		catch (Exception e)
        		{
        			result = false;
				    L2App.writeToLog(L2App.convertExceptionToLog(e));
        		}
        	}
    		if (result)
    		{
    			L2App.writeToLog("Demo-Modus gestartet!");
    		}
    	}
    	else
    	{
        	result = DatabaseHelper.importDatabase("orig.db");
    		if (result)
    		{
    			L2App.writeToLog("Demo-Modus beendet!");
    		}
    	}
    	return result;
    }
	
    /**
     * True if the device reports a back-facing or a front-facing camera.
     */
    public static boolean existsCamera()
    {
    	return (L2App.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) || (L2App.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT));
    }

    /**
     * An active network that is connected or connecting counts as online; no active network
     * returns false.
     */
    public static boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) L2App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
    
    /**
     * setBackground exists from API 16 (Jelly Bean); older devices use setBackgroundDrawable for
     * the same effect.
     */
    @SuppressLint("NewApi")
	public static void setViewBackground(View view, Drawable drawable)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(drawable);
        }
        else
        {
            view.setBackgroundDrawable(drawable);
        }
    }

}
