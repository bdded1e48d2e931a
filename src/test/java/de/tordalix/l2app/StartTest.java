/*
 * Starts the app from PreMainActivity as the launcher would, follows it to MainActivity, and
 * checks the title and the three main menu tiles in order. It also checks that the third tile
 * opens the settings. The tile labels are printed to standard output as well.
 */
package de.tordalix.l2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.common.DatabaseHelper;

public class StartTest extends AppTest {

	@Test
	public void launcherZeigtHauptmenueMitDemodaten() throws Exception {
		PreMainActivity start = Robolectric.buildActivity(PreMainActivity.class).setup().get();
		Intent intent = null;
		// Polls up to 50 times with 100 ms pauses, about 5 s in all, because the launch intent may
		// arrive only after setup returns.
		for (int i = 0; i < 50 && intent == null; i++) {
			Thread.sleep(100);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(intent);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		assertEquals("L2App", main.getTitle().toString());
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		String[] erwartet = {"Qualitätskontrolle", "Arbeitsscheine", "Einstellungen"};
		StringBuilder anzeige = new StringBuilder("Hauptmenü \"" + main.getTitle() + "\":");
		for (int i = 0; i < 3; i++) {
			TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.button_main_textView);
			assertEquals(erwartet[i], text.getText().toString());
			anzeige.append(" [").append(text.getText()).append("]");
		}
		System.out.println(anzeige);

		// der Einstellungen-Knopf öffnet die Einstellungen
		grid.performItemClick(null, 2, 0);
		// Position 2 is the third tile, Einstellungen.
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The demo data with three work sheets is still there after startup.
		assertEquals(3, new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(null, null).size());
	}
}
