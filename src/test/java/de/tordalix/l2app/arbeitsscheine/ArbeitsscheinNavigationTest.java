/*
 * Drives the Arbeitsscheine module through its navigation levels from the main grid: tours, then
 * the Scheine of a tour, then a Schein's Leistungen. Rows are tapped, the pager is swiped, the
 * header is used to go up and the back button is pressed. The datasource's level and position are
 * checked after each step. The pager labels and row texts show where the screen stands.
 */
package de.tordalix.l2app.arbeitsscheine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.tordalix.l2app.AppTest;
import de.tordalix.l2app.MainActivity;
import de.tordalix.l2app.R;

public class ArbeitsscheinNavigationTest extends AppTest {

	@Test
	public void ebenenBlaetternUndZurueck() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// In this grid, position 1 is the Arbeitsscheine module, as the title check below
		// confirms. Its view is built first, and the click passes a null view, so the position
		// alone chooses the module.
		grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(null, 1, 0);
		ArbeitsscheinActivity as = naechste(main, ArbeitsscheinActivity.class);
		assertEquals("Arbeitsscheine", as.getTitle().toString());

		// Ebene 0: die Touren
		assertEquals(2, zeilen(as));
		assertTrue(text(zeile(as, 0)), text(zeile(as, 0)).contains("Tour Nord"));

		// Tippen: eine Ebene tiefer, die Scheine der Tour
		zeile(as, 0).performClick();
		// The tap moves the datasource from level 0 to level 1.
		assertEquals(1, as.getDatasource().getLevel());
		assertEquals(2, zeilen(as));
		// The pager counts the tours, so the first of two reads "1 / 2". Only a right-hand ">>" is
		// offered while a next page exists.
		assertEquals("1 / 2", ((TextView) seite(as).findViewById(R.id.nav_position)).getText().toString());
		assertEquals(">>", ((TextView) seite(as).findViewById(R.id.nav_position_right_text)).getText().toString());

		// Wischen: zur nächsten Tour
		((android.support.v4.view.ViewPager) as.findViewById(R.id.nav_pager)).setCurrentItem(1);
		// On the last page the counter reads "2 / 2" and the left-hand "<<" appears instead.
		assertEquals("2 / 2", ((TextView) seite(as).findViewById(R.id.nav_position)).getText().toString());
		assertEquals("<<", ((TextView) seite(as).findViewById(R.id.nav_position_left_text)).getText().toString());
		assertTrue(text(seite(as)).contains("Tour Süd"));

		// Tippen auf den einzigen Schein der Tour Süd: seine Leistungen
		zeile(as, 0).performClick();
		assertEquals(2, as.getDatasource().getLevel());
		assertTrue(text(zeile(as, 0)), text(zeile(as, 0)).contains("Unterhaltsreinigung"));

		// Kopf: höher; kluges Menü überspringt die Tour mit nur einem Schein
		((android.view.ViewGroup) seite(as).findViewById(R.id.nav_master)).getChildAt(0).performClick();
		// Going up one step from level 2 would land on level 1 for Tour Süd. That branch holds a
		// single Schein, so the datasource ends on level 0.
		assertEquals(0, as.getDatasource().getLevel());
		// auf der Wurzel gibt es kein Weiterblättern
		as.getDatasource().next();
		// At level 0, next() leaves the position at 0.
		assertEquals(0, as.getDatasource().getPosition());

		// Zurück: eine Ebene höher, auf der obersten verlässt es das Modul
		zeile(as, 0).performClick();
		assertEquals(1, as.getDatasource().getLevel());
		as.onBackPressed();
		// The first back press only pops one level. The second, at level 0, finishes the activity.
		assertEquals(0, as.getDatasource().getLevel());
		as.onBackPressed();
		assertTrue(as.isFinishing());
	}
}
