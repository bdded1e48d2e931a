/*
 * Builds one editable list row for each rating of a quality inspection sheet and writes every
 * change straight to the database. Each row shows the criterion name, a seek bar over the sheet's
 * rating scheme, a checkbox that switches the rating status, and access to remark, photo and voice
 * memo screens. The seek bar is zero-based while the sheet's scheme positions are one-based, so
 * every crossing between the two adds or subtracts one. The sheet's STATUS gates all input: every
 * control is enabled only while it is 0. Seek bar and checkbox changes go through
 * QkScheinBewertungRepository.update at once rather than being collected first.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.FotoActivity;
import de.tordalix.l2app.common.FreitextActivity;
import de.tordalix.l2app.common.SprachmemoActivity;

import java.util.List;

public class QkScheinBewertungAdapter extends BaseAdapter {
	private final Context context;
    private final List<QkScheinBewertung> qkscheinbewertungen;
    /**
     * Shared by all rows: it maps scheme positions to IDs, texts and internal values, and its
     * STATUS locks or unlocks every row.
     */
    private final QkSchein qkschein;

    public QkScheinBewertungAdapter(Context context, List<QkScheinBewertung> qkscheinbewertungen, QkSchein _qkschein) {
        this.context = context;
        this.qkscheinbewertungen = qkscheinbewertungen;
        this.qkschein = _qkschein;
    }

    @Override
    public int getCount() {
        return qkscheinbewertungen.size();
    }

    @Override
    public Object getItem(int position) {
        return qkscheinbewertungen.get(position);
    }

    @Override
    public long getItemId(int position) {
    	// The row ID is the rating's own ID, not its index in the list.
    	return qkscheinbewertungen.get(position).getID();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.qkscheinbewertungfragment_detail, parent, false);

		final QkScheinBewertung qkscheinbewertung = qkscheinbewertungen.get(pos);
		
    	// Converts to the zero-based seek bar range: with a scheme of 5 entries imax is 4, and an
    	// internal value at scheme position 3 gives ipos 2.
    	int imax = qkschein.getAnzahlBewertungsschema() - 1; 
    	int ipos = qkschein.InternToPosition(qkscheinbewertung.getBINTERNER_WERT()) - 1;
    	
		TextView kriteriumText = (TextView)ll.findViewById(R.id.qkscheinbewertung_kriterium);
		kriteriumText.setText(qkscheinbewertung.getKBEZEICHNUNG());
		
    	final TextView bewertungsInfo = (TextView)ll.findViewById(R.id.qkscheinbewertung_bewertungsinfo); 
    	// ipos+1 goes back to the one-based scheme position that getBewertungsInfo expects.
    	bewertungsInfo.setText(getBewertungsInfo(qkscheinbewertung, ipos+1));
		
		//checkbox
		CheckBox checkbox = (CheckBox)ll.findViewById(R.id.qkscheinbewertung_checkbox);
		//das aktuelle Default-Android-Theme verwenden
		checkbox.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
		// This is a click listener, so the setChecked call further down does not fire it; only a
		// user tap does.
		checkbox.setOnClickListener(new View.OnClickListener(){
			private QkScheinBewertungRepository qkScheinBewertungDatasource;

			public void onClick(View v) {
				try { 
					// Checking clears every rating field and sets STATUS 1. Unchecking only resets
					// STATUS to 0, so the rating stays cleared until the seek bar is moved again.
					if(((CheckBox) v).isChecked()){
						qkscheinbewertung.setBID(0);
						qkscheinbewertung.setBDBID(0);
						qkscheinbewertung.setBBEZEICHNUNG(null);
						qkscheinbewertung.setBINTERNER_WERT(0);
						qkscheinbewertung.setSTATUS(1);
						}
					else{
						qkscheinbewertung.setSTATUS(0);
						}
					
					qkScheinBewertungDatasource = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
					qkScheinBewertungDatasource.update(qkscheinbewertung);
					
					// Rebuilds the rows so the seek bar's enabled state, which depends on this
					// rating's STATUS, matches the new checkbox state.
					QkScheinBewertungAdapter.this.notifyDataSetChanged();
					
					}
				catch (Exception e) {
					L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
			     	}  
				}});
		checkbox.setChecked(qkscheinbewertung.getSTATUS() == 1);
		checkbox.setEnabled(qkschein.getSTATUS() == 0);


		//seekbar
		SeekBar seekbar = (SeekBar)ll.findViewById(R.id.qkscheinbewertung_seekbar);
		// The listener is attached before setMax and setProgress, so those calls may already reach
		// onProgressChanged; that only rewrites the same info text.
		seekbar.setOnSeekBarChangeListener(new seekbarListener(bewertungsInfo, qkscheinbewertung));
		seekbar.setMax(imax);
		seekbar.setProgress(ipos);
		// The seek bar is locked while the sheet is not editable or while this rating's STATUS is
		// 1.
		seekbar.setEnabled(qkschein.getSTATUS() == 0 && qkscheinbewertung.getSTATUS() == 0);
		
		
		//----- popupmenu --------------------------------------------------------
		
		View tempView = ll.findViewById(R.id.qkscheinbewertung_popup);
		ImageButton popupButton = null;
		// The layout decides the variant: if it has a popup button, one menu holds all three
		// actions; otherwise three separate buttons with the same IDs are used.
		if(tempView != null){
			popupButton = (ImageButton)tempView;
			popupButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
						PopupMenu popupMenu = new PopupMenu(context, v);
						MenuInflater inflater = popupMenu.getMenuInflater();
				        inflater.inflate(R.menu.popupmenu_qkscheinbewertung, popupMenu.getMenu());
				        // The item states are read from the list when the menu opens, not when the
				        // row was built. An "X " prefix marks a remark that is not empty or a file
				        // that exists.
				        if(!qkscheinbewertungen.get(pos).getBEMERKUNG().isEmpty())
				        	popupMenu.getMenu().findItem(R.id.popupmenu_qkscheinbewertung_bemerkung).setTitle("X Bemerkung");
				        else
				        	popupMenu.getMenu().findItem(R.id.popupmenu_qkscheinbewertung_bemerkung).setTitle("Bemerkung");
						if(qkscheinbewertungen.get(pos).getFOTO().exists())
				        	popupMenu.getMenu().findItem(R.id.popupmenu_qkscheinbewertung_foto).setTitle("X Foto");
				        else
				        	popupMenu.getMenu().findItem(R.id.popupmenu_qkscheinbewertung_foto).setTitle("Foto");
						if(qkscheinbewertungen.get(pos).getSPRACHMEMO().exists())
				        	popupMenu.getMenu().findItem(R.id.popupmenu_qkscheinbewertung_sprachmemo).setTitle("X Sprachmemo");
				        else
				        	popupMenu.getMenu().findItem(R.id.popupmenu_qkscheinbewertung_sprachmemo).setTitle("Sprachmemo");

						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					           public boolean onMenuItemClick(MenuItem item) {
					        	   // The menu item IDs match the button IDs of the other variant,
					        	   // so both routes share one handler.
					        	   return QkScheinBewertungAdapter.this.onMenuItemClick(item.getItemId(), pos);
					           }
						});
						popupMenu.show();
						
						}
				});
			popupButton.setEnabled(qkschein.getSTATUS() == 0);
			}

		else{
			//drei einzelne Buttons
			View.OnClickListener listener = new View.OnClickListener(){
				public void onClick(View v) {
					// v.getId() is one of the three menu item IDs, because the buttons carry those
					// same IDs.
					onMenuItemClick(v.getId(), pos);}};
			Drawable background;
			tempView = ll.findViewById(R.id.popupmenu_qkscheinbewertung_bemerkung);
			// The button_background_exists background marks an action that already has content,
			// just as the "X " prefix does in the popup variant.
			if(!qkscheinbewertungen.get(pos).getBEMERKUNG().isEmpty())
				background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background_exists);
			else
				background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background);
				
			L2App.setViewBackground(tempView, background);
			
			tempView.setOnClickListener(listener);
			tempView.setEnabled(qkschein.getSTATUS() == 0);
			tempView.setPadding(7,7,7,7);
			
			tempView = ll.findViewById(R.id.popupmenu_qkscheinbewertung_foto);
			if(qkscheinbewertungen.get(pos).getFOTO().exists())
				background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background_exists);
			else
				background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background);
			L2App.setViewBackground(tempView, background);
			tempView.setOnClickListener(listener);
			tempView.setEnabled(qkschein.getSTATUS() == 0);
			tempView.setPadding(7,7,7,7);
			
			tempView =  ll.findViewById(R.id.popupmenu_qkscheinbewertung_sprachmemo);
			if(qkscheinbewertungen.get(pos).getSPRACHMEMO().exists())
				background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background_exists);
			else
				background = L2App.getAppContext().getResources().getDrawable(R.drawable.button_background);
			L2App.setViewBackground(tempView, background);
			tempView.setOnClickListener(listener);
			tempView.setEnabled(qkschein.getSTATUS() == 0);
			tempView.setPadding(7,7,7,7);
			
			}
		
        return ll;
        }

    /**
     * Returns true in every case, so a popup click always counts as handled, even for an unknown
     * ID.
     */
    private boolean onMenuItemClick(int itemID, int pos) {
    	switch (itemID) {	    	            
            case R.id.popupmenu_qkscheinbewertung_bemerkung:    				//Bemerkung erfassen/bearbeiten/anzeigen
	            Intent bemerkungIntent = new Intent(context, FreitextActivity.class);
	            bemerkungIntent.putExtra("ID", this.qkscheinbewertungen.get(pos).getID());
	            bemerkungIntent.putExtra("SCHEINNR", this.qkscheinbewertungen.get(pos).getQSSCHEIN_NR());
	            bemerkungIntent.putExtra("TABELLE", "QKSCHEINBEWERTUNG");
	            bemerkungIntent.putExtra("FELD", "BEMERKUNG");
	            context.startActivity(bemerkungIntent);
	            break;
	        case R.id.popupmenu_qkscheinbewertung_foto:    				//Foto aufnehmen/anzeigen/loeschen
	        	if(L2App.existsCamera()){
		            Intent fotoIntent = new Intent(context, FotoActivity.class);
		            fotoIntent.putExtra("ID", this.qkscheinbewertungen.get(pos).getID());
		            fotoIntent.putExtra("TABELLE", "QKSCHEINBEWERTUNG");
		            ((Activity)context).startActivityForResult(fotoIntent, 1);}
	        	else
	        		L2App.makeText("Ihr Gerät besitzt keine Kamera!");
	            break;
	        case R.id.popupmenu_qkscheinbewertung_sprachmemo:    				//Sprachmemo erfassen/anzeigen/loeschen
	        	Intent sprachmemoIntent = new Intent(context, SprachmemoActivity.class);
	        	sprachmemoIntent.putExtra("ID", this.qkscheinbewertungen.get(pos).getID());
	        	sprachmemoIntent.putExtra("TABELLE", "QKSCHEINBEWERTUNG");
	            ((Activity)context).startActivityForResult(sprachmemoIntent, 3);
	            break;
    	}
    		
    	return true;
	}

    /**
     * One listener for each row, holding that row's info text view and rating. The rating fields
     * are set when a drag starts and ends, and the change is stored only when it ends.
     */
    private class seekbarListener implements SeekBar.OnSeekBarChangeListener {
    	private TextView bewertungsInfo;
    	private QkScheinBewertung qkscheinbewertung;
    	private QkScheinBewertungRepository qkScheinBewertungDatasource;
    	
    	public seekbarListener(TextView _bewertungsInfo, QkScheinBewertung _qkscheinbewertung){
    		this.bewertungsInfo = _bewertungsInfo;
    		this.qkscheinbewertung = _qkscheinbewertung;
    		}
    	
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try 
			{ 	
				//------- Bewertungsinfo anpassen ----
				bewertungsInfo.setText(getBewertungsInfo(qkscheinbewertung, progress + 1));
				}
			catch (Exception e) {
	        	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
	     		}  
			try{
				seekBar.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
				}
			catch (Exception e2){}
	        }

		public void onStartTrackingTouch(SeekBar seekBar) {
			int pos = seekBar.getProgress() + 1;
			// The rating is set from the starting position before the text is built, so
			// getBewertungsInfo already sees the rating assigned.
			qkscheinbewertung.setBID(qkschein.getBewertungsID(pos));
			qkscheinbewertung.setBDBID(qkschein.getBewertungsDATABASE_ID(pos));
			qkscheinbewertung.setBBEZEICHNUNG(qkschein.getBewertungsInfo(pos));
			qkscheinbewertung.setBINTERNER_WERT(qkschein.PositionToIntern(pos));
			
			try {
				bewertungsInfo.setText(getBewertungsInfo(qkscheinbewertung, pos));
				}
			catch(Exception e){
				L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
				}
			}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int pos = seekBar.getProgress() + 1;
			qkscheinbewertung.setBID(qkschein.getBewertungsID(pos));
			qkscheinbewertung.setBDBID(qkschein.getBewertungsDATABASE_ID(pos));
			qkscheinbewertung.setBBEZEICHNUNG(qkschein.getBewertungsInfo(pos));
			qkscheinbewertung.setBINTERNER_WERT(qkschein.PositionToIntern(pos));
			
			
			try {
				// This is the only place a seek bar change is stored; the fields set just above
				// are written in a single update.
				qkScheinBewertungDatasource = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
				qkScheinBewertungDatasource.update(qkscheinbewertung);
				}
			catch(Exception e){
				L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
				}
			
			}
    	}

	/**
	 * progress is the one-based scheme position. A rated entry shows that position's scheme text;
	 * otherwise the text is "Nicht bewertet" or "Nicht erfasst", depending on isErfasst. Each
	 * result ends with a line break.
	 */
	private String getBewertungsInfo(QkScheinBewertung qkscheinbewertung, int progress) {
		//prüfen, ob bewertet oder nicht bewertet
		String s = "";

		if(qkscheinbewertung.isBewertet()){
			s += this.qkschein.getBewertungsInfo(progress) + "\n";
			}
    		
		else
			if(qkscheinbewertung.isErfasst())
				s += "Nicht bewertet\n";
			else
				s +=  "Nicht erfasst\n";
		
		return s;
		}
	}
