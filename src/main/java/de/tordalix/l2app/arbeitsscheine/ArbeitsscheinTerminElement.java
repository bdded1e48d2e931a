/*
 * Holds one appointment of a work order and renders it as a list tile. The fields mirror one
 * stored appointment row: id, FID, order number, sequence number, date, date range, type, time
 * range, text, captured hours and status. getTERMIN turns the date and type into display text, and
 * both toString and inflateView use it. Whether the entry counts as active comes from
 * AktivStatusMapper applied to STATUS, which starts as OFFEN.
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
import de.tordalix.l2app.utils.data.AktivStatusMapper;
import de.tordalix.l2app.utils.data.Element;
import de.tordalix.l2app.utils.data.IElementAktivExtension;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArbeitsscheinTerminElement extends Element implements IElementAktivExtension
{
	private long ID;
	private long FID;
	private long ARBSCHEINNR;
	private long LFDNR;
	private Date DATUM;
	private Date DATUM_BIS;
	private String TEART;
	private String UHRZEIT_VON;
	private String UHRZEIT_BIS;
	private String ASTEXT;
	private double STD_MOBIL_ERFASST;
	/**
	 * Starts as OFFEN, so a new element counts as open until setSTATUS changes it.
	 */
	private EArbeitsscheinStatus STATUS = EArbeitsscheinStatus.OFFEN;

	public ArbeitsscheinTerminElement(long ID, long FID, long ARBSCHEINNR, long LFDNR, Date DATUM)
	{
		this.ID = ID;
		this.FID = FID;
		this.ARBSCHEINNR = ARBSCHEINNR;
		this.LFDNR = LFDNR;
		this.DATUM = DATUM;
	}
	
	/**
	 * Expects TEART to be set. For day entries with mitUhrzeit it also expects UHRZEIT_VON, and
	 * UHRZEIT_BIS when UHRZEIT_VON is not empty, because equalsIgnoreCase is called on them. "M"
	 * gives the German month abbreviation and year. "W" gives "KW " plus the week number, using
	 * the German week rules of Locale.GERMANY. Any other type gives "dd.MM.yyyy", and with times
	 * on a new line "08:00 - 12:00", or just "08:00" when UHRZEIT_BIS is empty.
	 */
	public String getTERMIN(boolean mitUhrzeit)
	{
		String _termin = "";
		if (this.TEART.equalsIgnoreCase("M"))
			_termin += new SimpleDateFormat("MMM/yyyy", Locale.GERMANY).format(this.DATUM);
		else if (this.TEART.equalsIgnoreCase("W"))
			_termin += "KW " + new SimpleDateFormat("w", Locale.GERMANY).format(this.DATUM);
		else
		{
			_termin += new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(this.DATUM);
			// Month and week entries never show times, even when mitUhrzeit is true.
			if (mitUhrzeit && !this.UHRZEIT_VON.equalsIgnoreCase(""))
			{
				_termin += "\n" + this.UHRZEIT_VON;
				if (!this.UHRZEIT_BIS.equalsIgnoreCase(""))
					_termin += " - " + this.UHRZEIT_BIS;
			}
		}
		return _termin;
	}

	@Override
	public boolean isAktiv()
	{
		return AktivStatusMapper.isAktiv(this.STATUS);
	}

	/**
	 * True only when the status maps to active and either the caller passes externalInfluence or
	 * the base Element itself reports active.
	 */
	@Override
	public boolean isAktiv(boolean externalInfluence)
	{
		return AktivStatusMapper.isAktiv(this.STATUS) && (externalInfluence || super.isAktiv()); 
	}

	@Override
	public String toString()
	{
		return "Termin: " + getTERMIN(true);
	}

	/**
	 * Inflates grid_items and fills its text table with two label/value rows: the appointment
	 * (with times) and the captured hours.
	 */
	@Override
	public View inflateView(Context ctx)
	{
		LayoutInflater _inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View _view = _inflater.inflate(R.layout.grid_items, null);
		View _layout = _view.findViewById(R.id.listLayout);
		_layout.setBackgroundResource(R.drawable.listitem_unpressed);
		ImageView _picture = (ImageView) _view.findViewById(R.id.listPicture);
		_picture.setImageResource(R.drawable.ic_termin);
		TableLayout _tabellentxt = (TableLayout)_view.findViewById(R.id.listTextBox);

		// TERMIN
		TableRow zeile1 = new TableRow(ctx);
		TextView labelView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		labelView.setText("Termin: ");
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setPadding(0, 0, 5, 0);
		zeile1.addView(labelView);
		TextView wertView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		wertView.setText(this.getTERMIN(true));
		zeile1.addView(wertView);

		_tabellentxt.addView(zeile1);
		
		// ERFASSTE STUNDEN
		TableRow zeile2 = new TableRow(ctx);
		labelView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		// The hours value is the double concatenated to a string, so 2.5 shows as "2.5" and 3 as
		// "3.0".
		labelView.setText(ctx.getResources().getString(R.string.as_erfasstestunden) + " ");
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setPadding(0, 0, 5, 0);
		zeile2.addView(labelView);
		wertView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		wertView.setText(STD_MOBIL_ERFASST + "");
		zeile2.addView(wertView);

		_tabellentxt.addView(zeile2);

		// Only layouts that contain listExtraButtons get the astermin_detail panel, stretched to
		// fill the container.
		LinearLayout _extrabuttons = (LinearLayout)_layout.findViewById(R.id.listExtraButtons);
		if (_extrabuttons != null)
		{
			final View _v = _inflater.inflate(R.layout.astermin_detail, null);
		    ViewGroup.LayoutParams _layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			_extrabuttons.addView(_v, _layoutparams);
		}

		return _view;
	}

	@Override
	public long getID()
	{
		return this.ID;
	}

	public long getFID()
	{
		return this.FID;
	}

	public long getARBSCHEINNR()
	{
		return this.ARBSCHEINNR;
	}

	public long getLFDNR()
	{
		return this.LFDNR;
	}

	public Date getDATUM()
	{
		return this.DATUM;
	}

	public Date getDATUM_BIS()
	{
		return this.DATUM_BIS;
	}

	public void setDATUM_BIS(Date DATUM_BIS)
	{
		this.DATUM_BIS = DATUM_BIS;
	}

	public String getTEART()
	{
		return this.TEART;
	}

	public void setTEART(String TEART)
	{
		this.TEART = TEART;
	}

	public String getUHRZEIT_VON()
	{
		return this.UHRZEIT_VON;
	}

	public void setUHRZEIT_VON(String UHRZEIT_VON)
	{
		this.UHRZEIT_VON = UHRZEIT_VON;
	}

	public String getUHRZEIT_BIS()
	{
		return this.UHRZEIT_BIS;
	}

	public void setUHRZEIT_BIS(String UHRZEIT_BIS)
	{
		this.UHRZEIT_BIS = UHRZEIT_BIS;
	}

	public String getASTEXT()
	{
		return this.ASTEXT;
	}

	public void setASTEXT(String ASTEXT)
	{
		this.ASTEXT = ASTEXT;
	}

	public double getSTD_MOBIL_ERFASST()
	{
		return this.STD_MOBIL_ERFASST;
	}

	public void setSTD_MOBIL_ERFASST(double std)
	{
		this.STD_MOBIL_ERFASST = std;
	}

	public EArbeitsscheinStatus getSTATUS()
	{
		return this.STATUS;
	}

	public void setSTATUS(EArbeitsscheinStatus value)
	{
		this.STATUS = value;
	}
}
