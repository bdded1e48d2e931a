/*
 * Checks how ElementNode filters its children by the static settings of AktivStatusMapper, on a
 * root holding three tours built by the tour helper: Nord with an OFFEN and an ERLEDIGT term, Süd
 * with one ERLEDIGT term, and Leer with no terms. getChildren(false) always gives all three tours,
 * while getChildren(true) depends on the active statuses and the search text set just before it.
 * The steps share that static state and build on each other, so the order of the setAsAktiv calls
 * matters: only OFFEN stays active through the search steps until the last step adds ERLEDIGT.
 */
package de.tordalix.l2app.utils.navframework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.tordalix.l2app.AppTest;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinTerminElement;
import de.tordalix.l2app.arbeitsscheine.EArbeitsscheinStatus;
import de.tordalix.l2app.arbeitsscheine.TourElement;
import de.tordalix.l2app.utils.data.AktivStatusMapper;
import de.tordalix.l2app.utils.data.IElement;

import java.util.Date;

public class ElementNodeTest extends AppTest {

	/**
	 * Adds a tour of the given name under root, with one term child per status, in the order
	 * given. All tours get ID 1, and all terms get the same numbers and the date new Date(0), so
	 * tours differ only by name and terms only by status.
	 */
	private ElementNode<IElement> tour(ElementNode<IElement> root, String name, EArbeitsscheinStatus... termine) {
		TourElement t = new TourElement(1);
		t.setTOURNAME(name);
		ElementNode<IElement> node = new ElementNode<IElement>(t);
		root.addChild(node);
		for (EArbeitsscheinStatus status : termine) {
			ArbeitsscheinTerminElement termin = new ArbeitsscheinTerminElement(2, 3, 4, 5, new Date(0));
			termin.setTEART("T");
			termin.setUHRZEIT_VON("");
			termin.setSTATUS(status);
			node.addChild(new ElementNode<IElement>(termin));
		}
		return node;
	}

	@Test
	public void nurAktiveKinderZaehlen() {
		ElementNode<IElement> root = new ElementNode<IElement>(new RootElement("Touren", 0));
		ElementNode<IElement> nord = tour(root, "Nord", EArbeitsscheinStatus.OFFEN, EArbeitsscheinStatus.ERLEDIGT);
		ElementNode<IElement> sued = tour(root, "Süd", EArbeitsscheinStatus.ERLEDIGT);
		ElementNode<IElement> leer = tour(root, "Leer");

		// Checks that addChild sets the parent: the first term of the first tour points back to
		// nord.
		assertEquals(nord, root.getChildren().get(0).getChildren().get(0).getParent());
		// Without filtering, all three tours count, whatever the statuses of their terms.
		assertEquals(3, root.getChildren(false).size());

		// nur offene: eine Tour ohne offenen Termin fällt weg, ein Blatt ohne Erweiterung zählt selbst
		AktivStatusMapper.setAsAktiv(EArbeitsscheinStatus.OFFEN);
		AktivStatusMapper.setAsAktiv("");
		// Worked case: nord stays for its OFFEN term, sued drops because it has only ERLEDIGT, and
		// leer stays because it has no children; the two survivors keep their insertion order.
		assertEquals(2, root.getChildren(true).size());
		assertEquals(nord, root.getChildren(true).get(0));
		assertEquals(leer, root.getChildren(true).get(1));
		// Of nord's two terms, only the OFFEN one passes.
		assertEquals(1, nord.getChildren(true).size());

		// ein Suchtext, der die Tour trifft, zeigt alle ihre offenen Termine
		AktivStatusMapper.setAsAktiv("nord");
		// The lower-case "nord" still matches the tour named "Nord", and leer, which does not
		// match, is no longer counted.
		assertEquals(1, root.getChildren(true).size());
		assertEquals(1, nord.getChildren(true).size());

		// Treffer nur bei einem erledigten Termin: nichts
		AktivStatusMapper.setAsAktiv("süd");
		assertEquals(0, root.getChildren(true).size());
		assertEquals(0, sued.getChildren(true).size());

		// alle Stati: der Suchtext trifft den Termin selbst
		AktivStatusMapper.setAsAktiv(EArbeitsscheinStatus.OFFEN, EArbeitsscheinStatus.ERLEDIGT);
		AktivStatusMapper.setAsAktiv("01.01.1970");
		// nord and sued each have a term on that date, and both statuses now count, so both tours
		// stay; leer has no term and drops out.
		assertEquals(2, root.getChildren(true).size());
		assertEquals(2, nord.getChildren(true).size());
	}
}
