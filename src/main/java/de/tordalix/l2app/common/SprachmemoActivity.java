/*
 * Lets the user record, play back and delete a voice memo that belongs to a record from one of
 * four tables, chosen by the TABELLE intent extra and looked up by the ID extra. Playback and
 * recording both go through one fixed temp file on external storage: the memo bytes are copied
 * into it before playing, and after a recording its content becomes the memo data. Only the done
 * menu item writes the memo back through commit and returns the ID as the result. Across
 * recreation the data that has not been committed passes through a "zustand" state file.
 */
package de.tordalix.l2app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;
import de.tordalix.l2app.utils.media.MediaControllerExt;
import de.tordalix.l2app.utils.media.MediaPlayerExt;
import de.tordalix.l2app.utils.media.RecorderWrapper;
import de.tordalix.l2app.utils.media.SprachmemoFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SprachmemoActivity extends Activity{

	private MediaPlayerExt mPlayer;
	private MediaControllerExt mMediaController;
	private RecorderWrapper mRecorder;
	
	/**
	 * Shared by recording and playback: startRecording records into it, stopRecording reads it
	 * back, and createTempSprachmemo overwrites it from the memo bytes before each playback.
	 */
	private final String tempMemoName = Environment.getExternalStorageDirectory() + "/L2App/Temp/sprachmemo";
	
	private long ID = 0;
	private SprachmemoFile sprachmemo = null;
	
	private View mContent = null;
	private TextView mText = null;
	private Dialog mDialog = null;
	
	
	private Handler mHandler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Settings.getTheme());

		setTitle("Sprachmemo");

	    	mContent = this.getLayoutInflater().inflate(R.layout.activity_sprachmemo, null);
	    	setContentView(mContent);
	    	getActionBar().setDisplayHomeAsUpEnabled(true);

	    	mText = (TextView) findViewById(R.id.sprachmemo_text);
	    	mText.setVisibility(View.VISIBLE);
	        
	    	ID = this.getIntent().getLongExtra("ID", 0);

	    	// Expects TABELLE to be one of these four names and ID to match an existing row; the
	    	// first row of the query result is used.
	    	if(this.getIntent().getStringExtra("TABELLE").equalsIgnoreCase("QKSCHEIN"))
	    		sprachmemo = new QkScheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getSPRACHMEMO();
	    	else if (this.getIntent().getStringExtra("TABELLE").equalsIgnoreCase("QKSCHEINBEWERTUNG"))
		    	sprachmemo = new QkScheinBewertungRepository(DatabaseHelper.getInstance()).query(ID).get(0).getSPRACHMEMO();
	    	else if (this.getIntent().getStringExtra("TABELLE").equalsIgnoreCase("ARBEITSSCHEIN"))
		    	sprachmemo = new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getSPRACHMEMO();
	    	else if (this.getIntent().getStringExtra("TABELLE").equalsIgnoreCase("ARBEITSSCHEINLEISTUNG"))		    		
		    	sprachmemo = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance()).query(ID).get(0).getSPRACHMEMO();
	    	
    		// After recreation the uncommitted recording from the state file replaces the data
    		// just loaded from the database.
    		if (savedInstanceState != null)
    			sprachmemo.setData(new SprachmemoFile("zustand", "Temp").getData());
	    	
        	// On a fresh instance mPlayer is still null here, so setMediaView returns at once and
        	// the playback setup happens in onResume.
        	deleteTempSprachmemo();
	    	if (sprachmemo.getData() != null)
	    		setMediaView();
	    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) 
    {
    	super.onSaveInstanceState(savedInstanceState);
       // Speicher sprachmemo in der Zustandsdatei, nicht im Bundle, das eine lange Aufnahme sprengt
    	new SprachmemoFile("zustand", "Temp", sprachmemo.getData()).commit();
    }
    
	@Override
	public void onResume() 
	{
		super.onResume();

    	// onPause releases the player and sets it to null, so each resume after a pause builds a
    	// new player and controller before setMediaView loads the memo.
    	if (mPlayer == null || !mPlayer.isInitialized())
    		initMedia();

    	setMediaView();
	}
	
	@Override
	public void onPause() {
		// A recording still running is stopped and kept, as by the stop button, before its temp
		// file is deleted below; it is played on resume.
		if (mRecorder != null)
			stopRecording();
		// setMediaView rebuilds the temp file from the memo bytes on resume, so only the in-memory
		// data has to survive the pause.
		deleteTempSprachmemo();
		// zerstöre die einzelenen Player-Komponenten
		if (mMediaController != null)
			mMediaController.hideActually();
		if (mPlayer != null) 
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.actionmenu_sprachmemo, menu);
	    return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {		
	    try
	    {
	    	// The delete and add items exclude each other: with data only delete is shown, without
	    	// data only add; a failure is shown as a message instead of breaking the menu.
	    	boolean mitSprachaufnahme = sprachmemo.getData() != null;
	    	
	    	menu.findItem(R.id.item_sprachmemo_delete).setVisible (mitSprachaufnahme);
	    	menu.findItem(R.id.item_sprachmemo_add).setVisible (!mitSprachaufnahme);
	    	
	    } catch (Exception e)
	    {
	    	L2App.makeText("(E) " + L2App.convertExceptionToLog(e));	    	
	    }
    	
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
      switch (item.getItemId()) {
    	case android.R.id.home:
            this.onBackPressed();
    		break;
	  	// commit is called only here; leaving through home goes to onBackPressed without commit
	  	// and without the result set below.
	  	case R.id.item_sprachmemo_done:
  			sprachmemo.commit();
  			Intent returnIntent = new Intent();
  			returnIntent.putExtra("ID", ID);
  			setResult(RESULT_OK,returnIntent);     
  			finish();
  			break;
          case R.id.item_sprachmemo_add:
        	this.showDialog();
        	break;
          // Removes the temp file and the memo data, then setMediaView refreshes the player and
          // the menu for the changed memo.
          case R.id.item_sprachmemo_delete:
        	this.deleteTempSprachmemo();
        	sprachmemo.delete();
        	setMediaView();
        	break;
      } // switch
      
      return true;
      
    }
	
	private void initMedia()
	{
    	mPlayer = new MediaPlayerExt(true);

    	// The prepared callback posts show to the handler of the UI thread, so the controller
    	// appears once the asynchronous preparation has finished.
    	mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			public void onPrepared(MediaPlayer mp) 
			{
   				mHandler.post(new Runnable() {  
   					@Override public void run() {  						
   						mMediaController.show();
   					}
   				});
			}  		
    	});

        mMediaController = new MediaControllerExt(this);
        mMediaController.setMediaPlayer(mPlayer);
        mMediaController.setAnchorView(mContent.findViewById(R.id.mediaControllerAnchor));
        mMediaController.setTimeout(0);
        // Showing the controller hides the text view and hiding it shows the text again, so the
        // two swap places on screen.
        mMediaController.setOnShowListener (new MediaControllerExt.OnShowListener(){
			public void onShow() {
				mText.setVisibility(View.INVISIBLE);
			}    	
        });
        mMediaController.setOnHideListener (new MediaControllerExt.OnHideListener(){
			public void onHide() {
				mText.setVisibility(View.VISIBLE);
			}    	
        });			

	}
	
    private void setMediaView() {
    	
		try 
		{
	    	// Does nothing while no player exists, which is the case in onCreate and after
	    	// onPause.
	    	if (mPlayer == null || !mPlayer.isInitialized()) return;
	    	
	    	if (sprachmemo.getData() != null)
	    	{
	    		// The bytes are written out first, reset returns the player to the idle state so
	    		// that a new data source may be set, and prepareAsync leads to the prepared
	    		// listener that shows the controller.
	    		this.createTempSprachmemo();    		
	    		mPlayer.reset();
	    		mPlayer.setDataSource(tempMemoName);
	    		mPlayer.prepareAsync();
	    	} else { // keine Aufnahme vorhanden
	    		mMediaController.hideActually();
	    		mPlayer.reset();
	    	}
	    	
	    	// refresh die options menu
	    	invalidateOptionsMenu();
	    	
		}catch (Exception e) 
		{
			L2App.makeText("(E) " + L2App.convertExceptionToLog(e));
		}
	}
    
    /**
     * Copies the memo bytes into the temp file in 1024-byte chunks until read returns -1 at the
     * end of the data; for example a 2500-byte memo is written as 1024, 1024 and 452 bytes.
     */
    private void createTempSprachmemo () throws Exception
    {
		deleteTempSprachmemo();

    	ByteArrayInputStream in = new ByteArrayInputStream(sprachmemo.getData());
        
    	BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempMemoName));
        
    	byte[] buff = new byte[1024];
        int bytesRead = 0;

        while ((bytesRead = in.read(buff)) > 0) {
            out.write(buff, 0, bytesRead);
        }

        out.flush();
        out.close();
    	
    }
    
	private void deleteTempSprachmemo()
	{
		// File.delete just returns false when there is no file, and that result is ignored, so
		// this can be called whether or not the temp file exists.
		File f = new File(tempMemoName);
		f.delete();
	}
	
	private void showDialog()
	{
    	// A new dialog is built on each call; its dismiss listener sets mDialog back to null, and
    	// stopRecording checks mDialog before dismissing.
    	mDialog = new Dialog(this);
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_sprachmemo);
        mDialog.setCancelable(true);
        
        final ImageButton btnSprachmemo = (ImageButton) mDialog.findViewById(R.id.btnSprachmemo) ;
        btnSprachmemo.setOnClickListener(new View.OnClickListener() {
        	
        	// Flips on every click: the first click starts recording and shows the stop icon, the
        	// second stops it and shows the mic icon; stopRecording also closes the dialog, so the
        	// next recording opens a new one.
        	boolean mStartRecording = true;
        	
            @Override
            public void onClick(View v) {
                onRecord(mStartRecording);
                if (mStartRecording) {
                	((ImageButton) v).setImageResource(R.drawable.ic_action_stop);
                } else {                	
                	((ImageButton) v).setImageResource(R.drawable.ic_action_mic);
                }
                mStartRecording = !mStartRecording;                
            }
        });
        
        // When the dialog is cancelled while recording, the recorder is stopped and released but
        // the recording is not kept, because setDataByUrl is only called in stopRecording; after
        // stopRecording, mRecorder is already null here.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog) {

				if(mRecorder != null)
				{
		            mRecorder.stop();
		            mRecorder.release();
		            mRecorder = null;
				}
					
				mDialog = null;
				
			}
        });
        
		mDialog.show();
	}

	private void onRecord(boolean start) {
	    if (start) 
	        startRecording();
	    else 
	    	stopRecording();
	}
	
	private void startRecording()
	{
    	// Removes the previous temp file so the recorder starts on an empty file.
    	deleteTempSprachmemo();
    	
        mRecorder = new RecorderWrapper();
        mRecorder.init(tempMemoName);
        
         try 
         {
        	 mRecorder.prepare();
        	 mRecorder.start();
         } catch (Exception e) 
         {
         	// A failed prepare or start is logged and shown as a message, and the dialog stays
         	// open.
         	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
         	L2App.makeText("Fehler bei der Aufnahme!");
         }
	}
	
	private void stopRecording()
	{
		if (mRecorder != null)
		{
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			// The memo takes its data from the file the recorder just wrote; then the dialog
			// closes and setMediaView loads the new recording for playback.
			sprachmemo.setDataByUrl(tempMemoName);
		}

		if(mDialog != null)
			mDialog.dismiss();
		
		setMediaView();
		
	}
	
}
