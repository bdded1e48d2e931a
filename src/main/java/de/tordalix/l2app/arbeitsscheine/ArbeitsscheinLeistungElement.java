/*
 * Holds one record for display: the identity numbers and date are fixed at construction, the texts
 * and hours are set afterwards, and TERMINE is built up one entry at a time by addTermin.
 * inflateView turns these values into a list item with a picture and a four-row label/value table.
 * It also adds a detail layout when the item layout offers a container for extra buttons.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.tordalix.l2app.R;
import de.tordalix.l2app.utils.data.Element;

import java.util.Date;

public class ArbeitsscheinLeistungElement extends Element {

	/**
	 * ID, FID, ARBSCHEINNR, LFDLEISTNR, LFDNR and DATUM are set only by the constructor; they have
	 * getters but no setters.
	 */
	private long ID;
    private long FID;
    private long ARBSCHEINNR;
    private long LFDLEISTNR;
    private long LFDNR;
    private Date DATUM;
    private String LEISTUNGTXT;
    private String LEBESCH;
    private double VORGABESTUNDEN;
    /**
     * Starts empty rather than null, so addTermin can test its length and append without a null
     * check; clearTermine restores this state.
     */
    private String TERMINE = "";
	
    public ArbeitsscheinLeistungElement(long ID, long FID, long ARBSCHEINNR, long LFDLEISTNR, long LFDNR, Date DATUM) {
		this.ID = ID;
		this.FID = FID;
		this.ARBSCHEINNR = ARBSCHEINNR;
		this.LFDLEISTNR = LFDLEISTNR;
		this.LFDNR = LFDNR;
		this.DATUM = DATUM;
	}

	/**
	 * Fields not yet set print as "null", e.g. "Leistung: null, null" right after construction.
	 */
	public String toString() {
	    return "Leistung: " + LEISTUNGTXT + ", " + LEBESCH;
	}
	
	public void clearTermine() {
		TERMINE="";
	}
	
	/**
	 * Puts a newline between entries but none before the first: addTermin("A") then addTermin("B")
	 * gives "A\nB".
	 */
	public void addTermin(String termin) {
		if (TERMINE.length() > 0) {
			TERMINE+="\n";
		}
		TERMINE+=termin;
	}

	@Override
	public View inflateView(Context con) {
        //Hier werden die Werte für das View aufbereitet
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; this root view is what inflateView returns as the whole list
		// item.
		View gridItems = inflater.inflate(R.layout.grid_items, null);
		View gridLayout = gridItems.findViewById(R.id.listLayout);
        ImageView img = (ImageView) gridItems.findViewById(R.id.listPicture);
        img.setImageResource(R.drawable.ic_leistung);
        TableLayout tabledetails = (TableLayout)gridItems.findViewById(R.id.listTextBox);
        // Each row pairs a bold label, padded 5 px on the right, with a value text view; both come
        // from the same grid_items_text layout.
        TableRow trDetails1 = new TableRow(con);
    	TextView labelLeistung = (TextView) inflater.inflate(R.layout.grid_items_text, null);
    	labelLeistung.setText("Leistung: ");
    	labelLeistung.setTypeface(Typeface.DEFAULT_BOLD);
    	labelLeistung.setPadding(0,0,5,0);
    	trDetails1.addView(labelLeistung);
        TextView wertLeistung = (TextView) inflater.inflate(R.layout.grid_items_text, null);
   		wertLeistung.setText(LEISTUNGTXT);
   		trDetails1.addView(wertLeistung);
        tabledetails.addView(trDetails1);
        
        TableRow trDetails2 = new TableRow(con);
    	TextView labelBeschreibung = (TextView) inflater.inflate(R.layout.grid_items_text, null);
    	// The description row has an empty label, so its value sits in the value column without a
    	// caption.
    	labelBeschreibung.setText("");
    	labelBeschreibung.setTypeface(Typeface.DEFAULT_BOLD);
    	labelBeschreibung.setPadding(0,0,5,0);
    	trDetails2.addView(labelBeschreibung);
        TextView wertBeschreibung = (TextView) inflater.inflate(R.layout.grid_items_text, null);
        // A null or empty LEBESCH shows "-" instead of a blank cell.
        if (LEBESCH != null && LEBESCH.length() > 0) 
        	wertBeschreibung.setText(LEBESCH);
        else
        	wertBeschreibung.setText("-");
   		trDetails2.addView(wertBeschreibung);
        tabledetails.addView(trDetails2);
        
        TableRow trDetails3 = new TableRow(con);
    	TextView labelVorgabe = (TextView) inflater.inflate(R.layout.grid_items_text, null);
    	labelVorgabe.setText("Vorgabestd.: ");
    	labelVorgabe.setTypeface(Typeface.DEFAULT_BOLD);
    	labelVorgabe.setPadding(0,0,5,0);
    	trDetails3.addView(labelVorgabe);
        TextView wertVorgabe = (TextView) inflater.inflate(R.layout.grid_items_text, null);
        // String concatenation prints the double in Java's default form, e.g. 2.5 as "2.5" and an
        // unset value as "0.0".
        wertVorgabe.setText(""+VORGABESTUNDEN);
   		trDetails3.addView(wertVorgabe);
        tabledetails.addView(trDetails3);
        
        TableRow trDetails4 = new TableRow(con);
    	TextView labelTermine = (TextView) inflater.inflate(R.layout.grid_items_text, null);
    	labelTermine.setText("Termine: ");
    	labelTermine.setTypeface(Typeface.DEFAULT_BOLD);
    	labelTermine.setPadding(0,0,5,0);
    	trDetails4.addView(labelTermine);
        TextView wertTermine = (TextView) inflater.inflate(R.layout.grid_items_text, null);
        // Shows each appointment added by addTermin on its own line; the cell is empty if none
        // were added.
        wertTermine.setText(TERMINE);
   		trDetails4.addView(wertTermine);
        tabledetails.addView(trDetails4);
        
        // The extra-button container is optional: if the item layout has none, the detail layout
        // is skipped and the item is returned without it.
        LinearLayout extraButtons = (LinearLayout)gridLayout.findViewById(R.id.listExtraButtons);
        if (extraButtons != null) {
	       	View viewDetails = inflater.inflate(R.layout.asleistung_detail, null);
	       	// FILL_PARENT in both directions makes the detail view fill the container.
	       	ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
	       	extraButtons.addView(viewDetails, lparams);
        }
        
        return gridItems;
		
	}

	public long getID() {
		return ID;
	}

	public long getFID() {
		return FID;
	}

	public long getARBSCHEINNR() {
		return ARBSCHEINNR;
	}

	public long getLFDLEISTNR() {
		return LFDLEISTNR;
	}

	public long getLFDNR() {
		return LFDNR;
	}

	public Date getDATUM() {
		return DATUM;
	}

	public String getLEISTUNGTXT() {
		return LEISTUNGTXT;
	}

	public void setLEISTUNGTXT(String lEISTUNGTXT) {
		LEISTUNGTXT = lEISTUNGTXT;
	}

	public String getLEBESCH() {
		return LEBESCH;
	}

	public void setLEBESCH(String lEBESCH) {
		LEBESCH = lEBESCH;
	}

	public double getVORGABESTUNDEN() {
		return VORGABESTUNDEN;
	}

	public void setVORGABESTUNDEN(double vORGABESTUNDEN) {
		VORGABESTUNDEN = vORGABESTUNDEN;
	}

	public String getTERMINE() {
		return TERMINE;
	}

}
