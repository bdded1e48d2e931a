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
		shadowOf(Looper.getMainLooper()).idle();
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
