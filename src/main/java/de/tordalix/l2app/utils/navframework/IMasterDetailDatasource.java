package de.tordalix.l2app.utils.navframework;

import de.tordalix.l2app.utils.data.IDatasource;
import de.tordalix.l2app.utils.data.IElement;

import java.util.List;

/**
 * Interface fuer Datenquellen innerhalb von NavActivitis.
 */
public interface IMasterDetailDatasource extends INavObserver, IDatasource {
	/**
	 * Ueberspringt einen Level, in dem Masterelemente nicht angezeigt werden, wenn
	 * eine Hierarchie nur einen Detail auflist.
	 */
	public void setLevelUeberspringen(boolean b);

	/**
	 * Liefert true zurueck, wenn Level uebersprungen werden sollen.
	 */
	public boolean getLevelUeberspringen();

	/**
	 * Setzt eine Stufe in der Datenquelle nach unten.
	 * 
	 * @param position
	 *            Position des Elements, das ausgewaehlt wurde
	 * @return true, wenn erfolgreich; false im Fehlerfall
	 */
	public boolean levelDown(int position);

	/**
	 * Setzt eine Stufe in der Datenquelle nach oben.
	 * 
	 * @return true, wenn erfolgreich; false im Fehlerfall
	 */
	public boolean levelUp();

	/**
	 * Verwendet fuer die Navigation Fragmente, wenn auf einem Level mehrere
	 * Unterpunkte existieren.
	 */
	public void setBaumAufbauen(boolean baum);

	/**
	 * Gibt die detaillierte, dem aktuellen Knoten untergeordnete, Liste an
	 * Details zurueck
	 * 
	 * @param part
	 *            Nummer des Datensatzes des aktuellen Levels
	 */
	public List<IElement> getDetailsAtPosition(int part);

	/**
	 * Gibt die detaillierte Liste an Details fuer die aktuelle Position zurueck.
	 */
	public List<IElement> getSelectedDetails();

	/**
	 * Markiert das erste Element des obersten Level der Hierarchie als das aktuell
	 * selektierte.
	 */
	public void selectFirstLevel();

	/**
	 * Gibt den aktuellen Level zurueck. Den ersten Level bildet dabei der Level des
	 * uebergeordneten Elements oder 0, wenn dieses nicht existiert (Wurzelknoten).
	 */
	public int getLevel();

	/**
	 * Liefert die Anzahl an Elementen auf demselben Level zurueck.
	 * 
	 * @return Anzahl Elemente auf dem Level
	 */
	public int getCountOnSameLevel();
}
