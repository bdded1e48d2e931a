package de.tordalix.l2app.utils.navframework;

import android.app.Activity;

import de.tordalix.l2app.utils.data.IElement;

import java.util.HashMap;

/**
 * Nimmt die Zuordnung von Elementklassen zu Activities vor.
 */
public class ElementActivityAllocator {

	/**
	 * Liste mit Zuordnungen von Elementklasse zu Activity.
	 */
	private static HashMap<Class<? extends IElement>, Class<? extends Activity>> allocationList;

	static {
		// One static map for the whole process. Keys are element classes, compared as Class
		// objects.
		allocationList = new HashMap<Class<? extends IElement>, Class<? extends Activity>>();
	}

	/**
	 * Zufuegen einer Zuordnung von Elementklasse zu Activity.
	 * 
	 * @param element
	 *            Klasse des Elements
	 * @param activity
	 *            Klasse der Activity
	 * @return true, wenn die Zuordnung neu hinzugefuegt wurde; false, wenn die Zuordnung
	 *         schon vorhanden ist
	 */
	public static boolean add(Class<? extends IElement> element,
			Class<? extends Activity> activity) {
		// The first registration wins. A later add for the same class keeps the existing activity
		// and returns false, so call remove first to replace it.
		if (allocationList.containsKey(element)) {
			return false;
		}
		allocationList.put(element, activity);
		return true;
	}

	/**
	 * Leeren der Liste.
	 */
	public static void clear() {
		allocationList.clear();
	}

	/**
	 * Entfernen einer bestimmten Zuordnung.
	 * 
	 * @param element Klasse des Elements
	 * @return true, wenn die Zuordnung entfernt wurde; false, wenn die
	 *         Zuordnung nicht vorhanden ist
	 */	
	public static boolean remove(Class<? extends IElement> element) {
		// True only if a mapping was removed.
		return (allocationList.remove(element) != null);
	}

	/**
	 * Liefert die Activity, die zu der Elementklasse "element" gehoert.
	 * 
	 * @param element Klasse des Elements
	 * @return Activity, die zu der Elementklasse gehoert; null, wenn nicht
	 *         vorhanden.
	 */
	public static Class<? extends Activity> getActivity(
			Class<? extends IElement> element) {
		// Exact class lookup. A subclass of a registered element class finds nothing unless it is
		// registered itself.
		return allocationList.get(element);
	}

}
