/*
 * Displayable item: supplies a row view and a header view, reports its active and skip flags, and
 * exposes a numeric id.
 */
package de.tordalix.l2app.utils.data;

import android.content.Context;
import android.view.View;

public interface IElement {

	View getView(Context _context);

	View getView(Context _context, boolean _updateView);

	View getViewAsHeader(Context _context);

	View getViewAsHeader(Context _context, boolean _updateView);

	void doUpdate();

	boolean isAktiv();

	boolean isSkipable();

	long getID();

	String toString();
}
