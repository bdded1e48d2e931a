package de.tordalix.l2app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import de.tordalix.l2app.backend.L2OptionenController;
import de.tordalix.l2app.backend.RechteController;
import de.tordalix.l2app.backend.ServerInterfaces;
import de.tordalix.l2app.common.DatabaseHelper;

/**
 * Basis der Tests: setzt den statischen Zustand der App zurück, den Robolectric von Test zu Test
 * mitnimmt, und startet Activities so, wie das System es täte.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void zustandZuruecksetzen() {
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
		ReflectionHelpers.setStaticField(RechteController.class, "rechte", null);
		ReflectionHelpers.setStaticField(L2OptionenController.class, "optionen", null);
		ReflectionHelpers.setStaticField(ServerInterfaces.class, "conn", null);
		MainActivity.FIRST_CALL = true;
		L2App.dialog = null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Die sichtbare Seite einer NavActivity: ihre Liste und ihr Kopf. */
	protected static android.view.View seite(Activity a) {
		idle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.nav_pager);
		String nummer = (pager.getCurrentItem() + 1) + " / ";
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View seite = pager.getChildAt(i);
			android.widget.TextView position = (android.widget.TextView) seite.findViewById(R.id.nav_position);
			if (position != null && position.getText().toString().startsWith(nummer)) return seite;
		}
		throw new AssertionError("keine Seite " + nummer);
	}

	/** Die Zeile i der Liste auf der sichtbaren Seite. */
	protected static android.view.View zeile(Activity a, int i) {
		android.widget.ListView liste = (android.widget.ListView) seite(a).findViewById(R.id.nav_details_listview);
		return liste.getAdapter().getView(i, null, liste);
	}

	protected static int zeilen(Activity a) {
		return ((android.widget.ListView) seite(a).findViewById(R.id.nav_details_listview)).getAdapter().getCount();
	}

	/** Text aller TextViews unter v. */
	protected static String text(android.view.View v) {
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + " ";
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Baut die Activity, die a zuletzt gestartet hat. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T naechste(Activity a, Class<T> klasse) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		org.junit.Assert.assertNotNull("keine Activity gestartet", intent);
		org.junit.Assert.assertEquals(klasse.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(klasse, intent).setup().get();
	}
}
