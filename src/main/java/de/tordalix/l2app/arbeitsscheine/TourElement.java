/*
 * Display element for one tour, showing its number and name as a two-row tile in the shared
 * grid_items list layout. Only the id is set by the constructor; number and name come through
 * setters and are read when toString or inflateView run.
 */
package de.tordalix.l2app.arbeitsscheine;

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

public class TourElement extends Element
{
	private long _ID;
	private long TOURNR;
	private String TOURNAME;

	public TourElement(long _ID)
	{
		this._ID = _ID;
	}

	@Override
	public long getID()
	{
		return this._ID;
	}

	@Override
	public String toString()
	{
		// An unset name appears as "null" in the text.
		return "Tour-Nr: " + getTOURNR() + " - " + getTOURNAME();
	}

	@Override
	public View inflateView(Context ctx)
	{
		LayoutInflater _inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View _view = _inflater.inflate(R.layout.grid_items, null);
		ImageView _picture = (ImageView) _view.findViewById(R.id.listPicture);
		_picture.setImageResource(R.drawable.ic_tour);
		TableLayout _tabellentxt = (TableLayout)_view.findViewById(R.id.listTextBox);

		TableRow zeile1 = new TableRow(ctx);
		TextView labelView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		labelView.setText("Tour: ");
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setPadding(0, 0, 5, 0);
		zeile1.addView(labelView);
		TextView wertView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		wertView.setText("Nr. " + this.getTOURNR());
		zeile1.addView(wertView);

		_tabellentxt.addView(zeile1);

		// The second row's label is empty, so the name lines up under the number in the value
		// column.
		TableRow zeile2 = new TableRow(ctx);
		labelView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		labelView.setText("");
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setPadding(0, 0, 5, 0);
		zeile2.addView(labelView);
		wertView = (TextView) _inflater.inflate(R.layout.grid_items_text, null);
		wertView.setText(this.getTOURNAME());
		zeile2.addView(wertView);

		_tabellentxt.addView(zeile2);

		return _view;
	}

	public long getTOURNR()
	{
		return this.TOURNR;
	}

	public void setTOURNR(long value)
	{
		this.TOURNR = value;
	}

	public String getTOURNAME()
	{
		return this.TOURNAME;
	}

	public void setTOURNAME(String value)
	{
		this.TOURNAME = value;
	}
}
