/*
 * Display item holding KUNDENNR, KUNDNAME, OBJEKTNR, BESCHREIBUNG and ADRESSE on top of the
 * Element base class. The setters fill these fields, which start at 0 and "?" until set;
 * inflateView renders them as three label/value table rows inside the grid_items layout, and
 * toString gives the same data on one line. Identity for equals and hashCode comes from KUNDENNR
 * and OBJEKTNR, while getID returns the separate _ID passed to the constructor.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.tordalix.l2app.R;
import de.tordalix.l2app.utils.data.Element;

public class KundeObjektElement extends Element
{
	private long KUNDENNR = 0;
	private String KUNDNAME = "?";
	private long OBJEKTNR = 0;
	private String BESCHREIBUNG = "?";
	private String ADRESSE = "?";
	/**
	 * Set only by the constructor and returned by getID; it plays no part in equals or hashCode.
	 */
	private long _ID;
	
	public KundeObjektElement(long ID)
	{
		_ID = ID;
	}
		
	@Override
	public long getID()
	{
		return _ID;
	}
	
	@Override
	public String toString()
	{			
		// With no setter called this yields "?(0) ?(0) ?", with no space between each text and its
		// bracketed number.
		return KUNDNAME
				+ "(" + KUNDENNR + ") "
				+ BESCHREIBUNG
				+ "(" + OBJEKTNR + ") "
				+ ADRESSE;
	}
	
	@Override
	protected View inflateView(Context _context)
	{
		LayoutInflater lLayoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
		// Layout grid_items laden
		View view= lLayoutInflater.inflate(R.layout.grid_items, null);
		// Picture hinzufügen
		ImageView imageKunde = (ImageView)view.findViewById(R.id.listPicture);
		imageKunde.setImageResource(R.drawable.ic_unternehmen);
		// Das innere Tablelayout 
		TableLayout rootLayoutTextViews = (TableLayout)view.findViewById(R.id.listTextBox);
		
		// Each of the three rows pairs a bold label, padded 5 pixels on the right, with its value,
		// both inflated from grid_items_text without a parent; the rows are appended to
		// listTextBox in the order KUNDNAME, BESCHREIBUNG, ADRESSE.
		TableRow zeileKunde = new TableRow(_context);
		TextView labelKunde = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text,null); 		
		labelKunde.setText("Kunde: ");
		labelKunde.setTypeface(Typeface.DEFAULT_BOLD);
		labelKunde.setPadding(0,0, 5, 0);  
		zeileKunde.addView(labelKunde);
		TextView wertKunde = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text,null); 	
		// The leading "" makes the whole expression string concatenation, giving e.g. "? (0)" for
		// an unset element.
		wertKunde.setText( "" + KUNDNAME + " (" + KUNDENNR + ")");					    	
    	zeileKunde.addView(wertKunde);
    	rootLayoutTextViews.addView(zeileKunde);
    	
    	TableRow zeileObjekt = new TableRow(_context);
		TextView labelObjekt = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text,null); 		
		labelObjekt.setText("Objekt: ");			
		labelObjekt.setTypeface(Typeface.DEFAULT_BOLD);
		labelObjekt.setPadding(0,0, 5, 0); 
		zeileObjekt.addView(labelObjekt);     	
    	TextView wertObjekt = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text,null);
    	wertObjekt.setText("" + BESCHREIBUNG + " (" + OBJEKTNR + ")" );
    	zeileObjekt.addView(wertObjekt);
    	rootLayoutTextViews.addView(zeileObjekt);
    	
    	TableRow zeileAdresse = new TableRow(_context);
		TextView labelAdresse = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text,null); 		
		labelAdresse.setText("Adresse: ");
		labelAdresse.setTypeface(Typeface.DEFAULT_BOLD);
		labelAdresse.setPadding(0,0, 5, 0); 
		zeileAdresse.addView(labelAdresse);    	    	
    	TextView wertAdresse = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text,null);
    	wertAdresse.setText(ADRESSE);    	    	
    	zeileAdresse.addView(wertAdresse);
    	rootLayoutTextViews.addView(zeileAdresse);
		return view; 
	}	

	@Override
	public boolean equals(Object obj)
	{
		boolean lBooResult = false;
		// Only an object of exactly this class can be equal, not a subclass; two elements with the
		// same KUNDENNR and OBJEKTNR match even if their _ID or texts differ.
		if (obj.getClass() == KundeObjektElement.class)
		{
			KundeObjektElement lOtherObject = (KundeObjektElement)obj;
			if(getKUNDENNR() == lOtherObject.getKUNDENNR()
					&&
					getOBJEKTNR() == lOtherObject.getOBJEKTNR())
				lBooResult= true;			
		}
		return lBooResult;
	}

	/**
	 * Built from KUNDENNR and OBJEKTNR alone, so elements that equals() takes as equal have the
	 * same hash code.
	 */
	@Override
	public int hashCode()
	{
		// Example: KUNDENNR 3 and OBJEKTNR 5 give 31 * 3 + 5 = 98; the long result is narrowed to
		// int, keeping its low 32 bits.
		return (int) (31 * KUNDENNR + OBJEKTNR);
	}
	
	/**
	 * @return the kUNDENNR
	 */
	public long getKUNDENNR()
	{
		return KUNDENNR;
	}
	/**
	 * @param kUNDENNR the kUNDENNR to set
	 */
	public void setKUNDENNR(long kUNDENNR)
	{
		KUNDENNR = kUNDENNR;
	}
	/**
	 * @return the kUNDNAME
	 */
	public String getKUNDNAME()
	{
		return KUNDNAME;
	}
	/**
	 * @param kUNDNAME the kUNDNAME to set
	 */
	public void setKUNDNAME(String kUNDNAME)
	{
		KUNDNAME = kUNDNAME;
	}
	/**
	 * @return the oBJEKTNR
	 */
	public long getOBJEKTNR()
	{
		return OBJEKTNR;
	}
	/**
	 * @param oBJEKTNR the oBJEKTNR to set
	 */
	public void setOBJEKTNR(long oBJEKTNR)
	{
		OBJEKTNR = oBJEKTNR;
	}
	/**
	 * @return the bESCHREIBUNG
	 */
	public String getBESCHREIBUNG()
	{
		return BESCHREIBUNG;
	}
	/**
	 * @param bESCHREIBUNG the bESCHREIBUNG to set
	 */
	public void setBESCHREIBUNG(String bESCHREIBUNG)
	{
		BESCHREIBUNG = bESCHREIBUNG;
	}
	/**
	 * @return the aDRESSE
	 */
	public String getADRESSE()
	{
		return ADRESSE;
	}
	/**
	 * @param aDRESSE the aDRESSE to set
	 */
	public void setADRESSE(String aDRESSE)
	{
		ADRESSE = aDRESSE;
	}
}
