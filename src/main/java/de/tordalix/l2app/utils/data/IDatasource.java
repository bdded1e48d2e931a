/*
 * Datasource that loads elements and steps a current position backward or forward.
 */
package de.tordalix.l2app.utils.data;

public interface IDatasource {

	void load();

	void prev();

	void next();

	IElement getSelectedData();

	int getPosition();

	IElement getDataAtPosition(int position);
}
