package de.tordalix.l2app.utils.navframework;

/** Interface fuer eine Liste, an die sich INavObservable Klassen dranhaengen 
 * koennen um u.a. uber Positionsaenderungen im Stack informiert zu werden. */
public interface INavObserver {
	/** Registriert ein Objekt als Listener fuer die Levelaenderung. */
	public void registerLevel(INavObservable observable);
	
	/** De-Registriert ein Objekt als Listener fuer eine Levelaenderung. */
	public void unregisterLevel(INavObservable observable);

	/** De-Registriert alle Objekte als Listener fuer eine Levelaenderung. */
	public void unregisterAll();
	
	/** Registriert ein Objekt als Listener fuer die Positionsaenderung. */
	public void registerPosition(INavObservable observable);

	/** De-Registriert ein Objekt als Listener fuer eine Positionsaenderung. */
	public void unregisterPosition(INavObservable observable);
	
}
