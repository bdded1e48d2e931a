/*
 * Lets the context hosting a NavAdapter adjust each finished detail row, given its master position
 * and row index.
 */
package de.tordalix.l2app.utils.navframework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Interface fuer NAV-Ebenen-Dekoratoren
 */
public interface NavAdapterDecorator {
	public void decorateGetView(LinearLayout viewClient, int parentPosition, int position, View convertView, ViewGroup parent);
}
