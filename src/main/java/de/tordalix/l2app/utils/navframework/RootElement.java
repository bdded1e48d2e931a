package de.tordalix.l2app.utils.navframework;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tordalix.l2app.R;
import de.tordalix.l2app.utils.data.Element;

/**
 * Ein Wurzelelement, das fuer die Objektauswahl genutzt und nicht gespeichert
 * werden kann.
 * 
 *  
 */
public class RootElement extends Element {
	/** Konstruktor. */
	public RootElement(String bezeichnung, int resId) {
		// Element without storage: its id is always -1 and it is never active.
		mBezeichnung = bezeichnung;
		mResId = resId;
	}

	@Override
	public long getID() {
		// Fixed id. NavAdapter passes this value as the ID extra if such an element is opened.
		return -1;
	}

	/**
	 * Setzt die Resource-ID fuer das Bild.
	 */
	public void setResourceId(int resId) {
		mResId = resId;
	}

	@Override
	public boolean isAktiv() {
		return false;
	}

	@Override
	public String toString() {
		return mBezeichnung;
	}

	/** Bezeichnung des neuen Elementes. */
	private String mBezeichnung = "";
	/** Optionale Resource ID, wenn das Object mit einem Bild hinterlegt ist. */
	private int mResId = 0;

	@Override
	public View inflateView(Context _context) {
		LayoutInflater lLayoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = lLayoutInflater.inflate(R.layout.grid_items, null);

		ImageView img = (ImageView) view.findViewById(R.id.listPicture);
		// 0, the default, or any negative id shows no image.
		if (mResId > 0) {
			img.setImageResource(mResId);
		} else {
			img.setImageDrawable(null);
		}

		LinearLayout listText = (LinearLayout) view.findViewById(R.id.listTextBox);
		// ListTextview festlegen.
		TextView text1 = (TextView) lLayoutInflater.inflate(R.layout.grid_items_text, null);
		text1.setText(toString());
		text1.setTypeface(Typeface.DEFAULT_BOLD);
		listText.addView(text1);
		return view;
	}
}
