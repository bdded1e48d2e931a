/*
 * Second-level tree node holding a slip's room, district and staff member. inflateView builds a
 * grid item with the room icon and three label/value rows. equals and hashCode use room number,
 * district and staff number, so QkScheinDatasource can put slips with the same values under one
 * node per customer.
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

/**
 * List element for room, district and staff member of a slip.
 */
public class RaumRevierPersonalElement extends Element
{
	/**
	 * Fields left unset show as "-", an empty RAUMBEZEICHNUNG and staff number 0.
	 */
	private String RAUMNUMMER = "-";
	private String RAUMBEZEICHNUNG = "";
	private String RAUMART = "-";
	private String REVIER = "-";
	private long PERSONALNR = 0;
	private String NAME = "-";
	/**
	 * ID of the slip that created the node; not part of equality.
	 */
	private long _ID;

	public RaumRevierPersonalElement(long ID)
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
		// Example: RAUMNUMMER "12", RAUMBEZEICHNUNG "Flur", RAUMART "Büro", REVIER "A", with NAME
		// and PERSONALNR unset, gives "Raum: 12 Flur (Büro) Revier: A Personal: - (0)".
		return "Raum: " + RAUMNUMMER + " " + RAUMBEZEICHNUNG + " (" + RAUMART + ") Revier: " + REVIER + " Personal: " + NAME + " (" + PERSONALNR + ")";
	}

	@Override
	protected View inflateView(Context _context)
	{
		LayoutInflater lLayoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = lLayoutInflater.inflate(R.layout.grid_items, null);
		ImageView imageRaum = (ImageView)view.findViewById(R.id.listPicture);
		imageRaum.setImageResource(R.drawable.ic_raum);
		TableLayout rootLayoutTextViews = (TableLayout)view.findViewById(R.id.listTextBox);
		// Rows are added in the order Raum, Revier, Personal, with the same value texts as
		// toString.
		addZeile(_context, lLayoutInflater, rootLayoutTextViews, "Raum: ", RAUMNUMMER + " " + RAUMBEZEICHNUNG + " (" + RAUMART + ")");
		addZeile(_context, lLayoutInflater, rootLayoutTextViews, "Revier: ", REVIER);
		addZeile(_context, lLayoutInflater, rootLayoutTextViews, "Personal: ", NAME + " (" + PERSONALNR + ")");
		return view;
	}

	private void addZeile(Context _context, LayoutInflater inflater, TableLayout tabelle, String label, String wert)
	{
		// Each row is a bold label with 5 px right padding followed by the value, both inflated
		// from grid_items_text.
		TableRow zeile = new TableRow(_context);
		TextView labelView = (TextView) inflater.inflate(R.layout.grid_items_text, null);
		labelView.setText(label);
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setPadding(0, 0, 5, 0);
		zeile.addView(labelView);
		TextView wertView = (TextView) inflater.inflate(R.layout.grid_items_text, null);
		wertView.setText(wert);
		zeile.addView(wertView);
		tabelle.addView(zeile);
	}

	/**
	 * Two elements are equal when RAUMNUMMER, REVIER and PERSONALNR match; _ID and the texts are
	 * ignored. The exact class must match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean lBooResult = false;
		// Comparing getClass exactly means a subclass instance is never equal to this class.
		if (obj != null && obj.getClass() == RaumRevierPersonalElement.class)
		{
			RaumRevierPersonalElement lOtherObject = (RaumRevierPersonalElement)obj;
			// String.valueOf turns null into "null", so two null values compare equal without an
			// exception, and null also equals the text "null".
			if (String.valueOf(getRAUMNUMMER()).equals(String.valueOf(lOtherObject.getRAUMNUMMER()))
					&& String.valueOf(getREVIER()).equals(String.valueOf(lOtherObject.getREVIER()))
					&& getPERSONALNR() == lOtherObject.getPERSONALNR())
				lBooResult = true;
		}
		return lBooResult;
	}

	/**
	 * Built from the same values as equals, so equal elements have the same hash code.
	 */
	@Override
	public int hashCode()
	{
		// String concatenation turns a null REVIER into "null", just as String.valueOf does in
		// equals: room "12", district null and staff 4711 hash the text "12;null;4711".
		return (String.valueOf(getRAUMNUMMER()) + ";" + getREVIER() + ";" + getPERSONALNR()).hashCode();
	}

	public String getRAUMNUMMER() { return RAUMNUMMER; }
	public void setRAUMNUMMER(String rAUMNUMMER) { RAUMNUMMER = rAUMNUMMER; }
	public String getRAUMBEZEICHNUNG() { return RAUMBEZEICHNUNG; }
	public void setRAUMBEZEICHNUNG(String rAUMBEZEICHNUNG) { RAUMBEZEICHNUNG = rAUMBEZEICHNUNG; }
	public String getRAUMART() { return RAUMART; }
	public void setRAUMART(String rAUMART) { RAUMART = rAUMART; }
	public String getREVIER() { return REVIER; }
	public void setREVIER(String rEVIER) { REVIER = rEVIER; }
	public long getPERSONALNR() { return PERSONALNR; }
	public void setPERSONALNR(long pERSONALNR) { PERSONALNR = pERSONALNR; }
	public String getNAME() { return NAME; }
	public void setNAME(String nAME) { NAME = nAME; }
}
