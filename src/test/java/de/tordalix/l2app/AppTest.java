/*
 * Abstract base for the Robolectric tests: it resets static app state before each test and offers
 * helpers that drive the UI as a user or the device would. The helpers find the visible
 * NavActivity page and its list rows, build the options menu afresh, and answer camera and
 * microphone requests by writing files where the app expects them. naechste turns the intent an
 * activity last started into a built activity, which is how tests follow navigation.
 */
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
import de.tordalix.l2app.utils.data.AktivStatusMapper;

/**
 * Basis der Tests: setzt den statischen Zustand der App zurück, den Robolectric von Test zu Test
 * mitnimmt, und startet Activities so, wie das System es täte.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Robolectric keeps static fields between tests in one process. So before every test the
	 * database singleton, cached rights, options and server connection are cleared, and flags and
	 * filters are set back to their starting values.
	 */
	@Before
	public void zustandZuruecksetzen() {
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
		ReflectionHelpers.setStaticField(RechteController.class, "rechte", null);
		ReflectionHelpers.setStaticField(L2OptionenController.class, "optionen", null);
		ReflectionHelpers.setStaticField(ServerInterfaces.class, "conn", null);
		MainActivity.FIRST_CALL = true;
		L2App.dialog = null;
		AktivStatusMapper.setAsAktiv(new Enum<?>[0]);
		AktivStatusMapper.setAsAktiv("");
		de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungActivity.SELECTED = de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungActivity.EXTERN;
	}

	protected static void idle() {
		// Runs main-looper tasks due within the next 100 ms, including short delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Die sichtbare Seite einer NavActivity: ihre Liste und ihr Kopf. */
	protected static android.view.View seite(Activity a) {
		idle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.nav_pager);
		// The pager also holds neighbouring pages, so the visible one is found by its position
		// text. For example, current item 0 gives the prefix "1 / ", which "11 / " does not match.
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
		// A null convertView makes the adapter build a fresh row that reflects the current data.
		return liste.getAdapter().getView(i, null, liste);
	}

	protected static int zeilen(Activity a) {
		return ((android.widget.ListView) seite(a).findViewById(R.id.nav_details_listview)).getAdapter().getCount();
	}

	/** Das Optionsmenü, wie die Activity es gerade aufbaut und vorbereitet. */
	protected static android.view.Menu menue(Activity a) {
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(a);
		// Creating and then preparing follows the system's order, so the menu shows whatever state
		// the prepare step sets.
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Die Kamera-App des Geräts: beantwortet die Aufnahme mit einem Bild (640 x 480, Rauschen) am verlangten Ort. */
	protected static void kameraAntwortet(Activity foto) throws Exception {
		Intent aufnahme = shadowOf(foto).getNextStartedActivity();
		org.junit.Assert.assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, aufnahme.getAction());
		android.net.Uri ziel = aufnahme.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// Seeded random pixels give reproducible noise that JPEG compresses poorly, so the stored
		// photo is large.
		int[] pixel = new java.util.Random(1).ints(640 * 480).toArray();
		android.graphics.Bitmap bild = android.graphics.Bitmap.createBitmap(pixel, 640, 480, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream out = new java.io.FileOutputStream(ziel.getPath());
		bild.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result is delivered only after the JPEG exists at the requested path.
		shadowOf(foto).receiveResult(aufnahme, Activity.RESULT_OK, null);
	}

	/** Das Gerät hat eine Kamera und eine Kamera-App. */
	protected static void kameraEinbauen() {
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		// Both the camera feature and an activity filtering ACTION_IMAGE_CAPTURE with the default
		// category are registered, so a lookup for a capture app succeeds.
		pm.setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		pm.addActivityIfNotPresent(new android.content.ComponentName("de.kamera", "de.kamera.Aufnahme"));
		android.content.IntentFilter filter = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(new android.content.ComponentName("de.kamera", "de.kamera.Aufnahme"), filter);
	}

	/** Das Mikrofon: nimmt zwischen Start und Stopp Bytes in die Datei auf, die der Recorder schreibt. */
	protected static byte[] sprachmemoAufnehmen(Activity memo) throws Exception {
		java.io.File datei = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "L2App/Temp/sprachmemo");
		// Registers a 1000 ms duration for the file so the shadow media player can prepare it for
		// playback.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(datei.getAbsolutePath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(memo).clickMenuItem(R.id.item_sprachmemo_add);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.view.View knopf = dialog.findViewById(R.id.btnSprachmemo);
		knopf.performClick();
		byte[] ton = {1, 2, 3, 4};
		// These bytes are written between the start and stop clicks, so after stopping the file
		// holds exactly these four bytes, which are returned for comparison.
		java.nio.file.Files.write(datei.toPath(), ton);
		knopf.performClick();
		idle();
		return ton;
	}

	/** Text aller TextViews unter v. */
	protected static String text(android.view.View v) {
		// Each text gets a trailing space so that adjacent views do not run together.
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
