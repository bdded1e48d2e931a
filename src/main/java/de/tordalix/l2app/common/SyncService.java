/*
 * Runs one server synchronisation per start command on its own thread and tracks its progress in a
 * static status shared by every instance. onStartCommand reads the AUTO and WLAN extras, may skip
 * the sync when Wi-Fi is required but not connected, and then calls stopSelf. onHandleIntent, run
 * on the IntentService worker for the queued intent, starts a timer that polls status. Once a run
 * has finished or failed, the timer resets status to pending and sends STOPDIALOG through the
 * Messenger passed as "handler".
 */
package de.tordalix.l2app.common;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.backend.ServerHelper;
import de.tordalix.l2app.utils.ServiceStatus;

import java.util.Timer;
import java.util.TimerTask;

public class SyncService extends IntentService
{
	
	/**
	 * Volatile because the sync thread, the timer thread and the main thread all read and write
	 * it.
	 */
	private static volatile ServiceStatus status = ServiceStatus.ssPENDING;
	/**
	 * True for an automatic sync from its start until the timer sees it finish; read by callers
	 * through runsInBackground().
	 */
	private static boolean runsInBackground = false;
	
	private Messenger messenger;
	private Timer myTimer;
	
	private boolean autoSync = false;
	private boolean wlanonly = false;

	public static boolean runsInBackground(){return runsInBackground;}
	
	public SyncService() {
		super("myintentservice");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		myTimer = new Timer();

	}
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		
		try
		{
			// When the intent or its extras are absent, the exception is dropped and both flags
			// keep their previous values, false on a new instance.
			autoSync = intent.getExtras().getBoolean("AUTO", false);
			wlanonly = intent.getExtras().getBoolean("WLAN", false);
		}catch(Exception e){e.getStackTrace();} // werfen wir hier mal wg. Fehler weg... ;-)	
		try
		{
			status = ServiceStatus.ssSTARTING; 
			runsInBackground = autoSync;
			final Thread t = new Thread(new Runnable(){
				public void run()
				{
					try
					{
						status = ServiceStatus.ssRUNNING;
						ServerHelper.synchronisieren();
						status = ServiceStatus.ssFINISHED;
					} catch (Exception e)
					{
						status = ServiceStatus.ssERROR;
						L2App.makeText(L2App.convertExceptionToLog(e), false, true);
					}
				}
			});
			if(autoSync)
			{
				L2App.makeText("SyncService starting", false, true);
				
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// In auto mode with WLAN only, sync needs Wi-Fi enabled and a network id other
				// than -1. Otherwise the thread is not started and the run ends as finished.
				if(!wlanonly || (wlanonly && wm.isWifiEnabled() && wm.getConnectionInfo().getNetworkId() > -1))
					t.start();
				else
					status = ServiceStatus.ssFINISHED;
			}else
			{
				// A manual start always runs the sync, whatever the WLAN setting.
				t.start();
			}
		} catch (Exception e)
		{
			status = ServiceStatus.ssERROR; 
			L2App.makeText(L2App.convertExceptionToLog(e), false, true);
		}
		
		// The service stops itself right away; the sync thread keeps running on its own and the
		// timer reports the end.
		this.stopSelf();

        try 
        { 
        	Thread.sleep(10L); 
        } catch (InterruptedException e) {
        	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        } 
        
		// START_NOT_STICKY keeps the system from restarting the service after it has been killed.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if(autoSync)
			L2App.makeText("SyncService done", false, true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			messenger = (Messenger) intent.getExtras().get("handler");
			
			// myTimer.schedule(TimerTask task, long delay, long period) ist gedacht fuer repetitive Tasks
	        myTimer.schedule(new TimerTask() 
	        {
	            @Override
	            public void run()
	            {
	                try 
	                {
	                	// nach Ende der Synchronisation den Aufrufer benachrichtigen
	                	if(status == ServiceStatus.ssFINISHED || status == ServiceStatus.ssERROR)
	                	{
	                		// Resets the state before notifying, so a later start sees ssPENDING
	                		// and runsInBackground false; cancelling both the task and the timer
	                		// ends polling after the first completed check.
	                		status = ServiceStatus.ssPENDING;
	                		runsInBackground = false;
	                		
		                	if(messenger != null)
		                	{
		                		Message msg = new Message();
		                		msg.what = L2App.STOPDIALOG;
		        				messenger.send(msg);
		                	}
		        			this.cancel();
		        			myTimer.cancel();
	                	}
	                } catch (Exception e) {
	                	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
	                }
	            }	      
	        }, 1, 100);			
		} catch (Exception e){
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
	}
}
