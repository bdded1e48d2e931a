/*
 * Represents one quality-control sheet as a grid item holding a sheet number, a date, a type code
 * and a status. The status feeds isAktiv through AktivStatusMapper, and the two-argument isAktiv
 * adds the base class's own check. The type code picks the date format that getTERMIN produces,
 * and inflateView shows that text next to the sheet number. Creating an instance registers
 * QkScheinBewertungActivity for this class with ElementActivityAllocator.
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
import de.tordalix.l2app.utils.data.AktivStatusMapper;
import de.tordalix.l2app.utils.data.Element;
import de.tordalix.l2app.utils.data.IElementAktivExtension;
import de.tordalix.l2app.utils.navframework.ElementActivityAllocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QkScheinElement extends Element implements IElementAktivExtension{
	
	private Date DATUM;
	private long QSSCHEINNR;
	private String ART;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private RaumRevierPersonalElement parent;
	/**
	 * Bei der Initialisierung ist der QKSCHEINSTATUS immer "offen"
	 */
	private EQkScheinStatus STATUS;

	private long _ID;

	/**
	 * ART defaults to "T", which gives getTERMIN's day format. DATUM stays null until setDATUM is
	 * called, so it must be set before getTERMIN or inflateView runs.
	 */
	public QkScheinElement(long ID) {
		QSSCHEINNR = 0;
		ART = "T";
		STATUS = EQkScheinStatus.OFFEN;
		_ID = ID;
		// The registration runs on every construction, not once for the class.
		ElementActivityAllocator.add(getClass(), QkScheinBewertungActivity.class);
	}

	@Override
	public long getID() {	
		return _ID;
	}

	private EQkScheinStatus getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(EQkScheinStatus _STATUS) {
		STATUS = _STATUS;
	}

	@Override
	public boolean isAktiv() {
		return AktivStatusMapper.isAktiv(getSTATUS());
	}

	@Override
	public boolean isAktiv(boolean externalInfluence) {
		return (this.isAktiv() && (externalInfluence||super.isAktiv()));
	}


	/**
	 * ART is compared case-insensitively and must not be null. "M" gives the German abbreviated
	 * month and the year, "W" gives "KW " with the week number, and any other value gives
	 * dd.MM.yyyy.
	 */
	public String getTERMIN() {
		String sTermin;
		
		if (ART.equalsIgnoreCase("M")) {
			sTermin = new SimpleDateFormat("MMM/yyyy", Locale.GERMANY).format(DATUM);
		} else if (ART.equalsIgnoreCase("W")) {
			// Week numbers follow Locale.GERMANY's rules, where weeks start on Monday and the
			// first week of the year has at least four days.
			sTermin = "KW " + new SimpleDateFormat("w", Locale.GERMANY).format(DATUM);
		} else {
			sTermin = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(DATUM);
		}
		
		return sTermin;
	}

	@Override
	public String toString() {
		return "Kontrollschein: " + QSSCHEINNR;
	}

	@Override
	public View inflateView(Context _context) {
		LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.grid_items, null);
		ImageView iV = (ImageView)v.findViewById(R.id.listPicture);
		iV.setImageResource(R.drawable.ic_qkschein);

		int padding = 5; 
		TableLayout tl = (TableLayout) v.findViewById(R.id.listTextBox);

		TableRow zeile1 = new TableRow(_context);

		TextView labelSchein = (TextView) layoutInflater.inflate(R.layout.grid_items_text, null);
		labelSchein.setText("Kontrollschein: ");
		labelSchein.setTypeface(Typeface.DEFAULT_BOLD);
		labelSchein.setPadding(0, 0, padding, 0);
		zeile1.addView(labelSchein);

		TextView wertSchein = (TextView) layoutInflater.inflate(R.layout.grid_items_text, null);
		wertSchein.setText("" + this.QSSCHEINNR);
		zeile1.addView(wertSchein);
		tl.addView(zeile1);

		TableRow zeile2 = new TableRow(_context);

		TextView labelTermin = (TextView) layoutInflater.inflate(R.layout.grid_items_text, null);
		labelTermin.setText("Termin: ");
		labelTermin.setTypeface(Typeface.DEFAULT_BOLD);
		labelTermin.setPadding(0, 0, padding, 0);
		zeile2.addView(labelTermin);

		TextView wertTermin = (TextView) layoutInflater.inflate(R.layout.grid_items_text, null);
		wertTermin.setText(this.getTERMIN());
		zeile2.addView(wertTermin);
		tl.addView(zeile2);

		return v;
	}

	
	
	public long getQSSCHEINNR() {
		return QSSCHEINNR;
	}

	public void setQSSCHEINNR(long qSSCHEINNR) {
		QSSCHEINNR = qSSCHEINNR;
	}

	public Date getDATUM() {
		return DATUM;
	}

	public void setDATUM(Date dATUM) {
		DATUM = dATUM;
	}

	public String getART() {
		return ART;
	}

	public void setART(String aRT) {
		ART = aRT;
	}

	public RaumRevierPersonalElement getParent() {
		return parent;
	}

	public void setParent(RaumRevierPersonalElement parent) {
		this.parent = parent;
	}
}
