package de.tordalix.l2app.utils.navframework;

/** Interface fuer Klassen, die auf Aenderungen im Positionsstack reagieren muessen. */
public interface INavObservable {
	/** Wird aufgerufen, wenn dieser Punkt erreicht wurde. Die Methode sollte entsprechend den Datenquellendaten die anzuzeigenden Daten auf den neuesten Stand setzen.
	 * Sollte aus der Methode die selbst Methode "update" aufgerufen werden, um den Wechsel auf einen Parent oder Child Datensatz anzuzeigen, so muss sichergestellt werden, dass der INavObservable diese
	 * Methode zuerst unregistriert und zum Schluss wieder registriert, um Endlosschleifen zu verhindern. 
	 * 
	 */
	public void update();
}
