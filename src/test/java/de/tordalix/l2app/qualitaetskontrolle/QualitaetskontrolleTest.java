/*
 * UI tests of the quality-control module over the seeded data. The tests move through customers,
 * rooms and Scheine in QualitaetskontrolleActivity and open QkScheinBewertungActivity through the
 * started intent. They rate criteria by driving the SeekBar listener, and they use the filter,
 * free-text, photo, voice-memo and signature screens. Results from child screens are handed back
 * with receiveResult, and each outcome is checked in the repositories.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.tordalix.l2app.AppTest;
import de.tordalix.l2app.MainActivity;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.FotoActivity;
import de.tordalix.l2app.common.FreitextActivity;
import de.tordalix.l2app.common.SprachmemoActivity;
import de.tordalix.l2app.utils.navframework.NavFilter;

public class QualitaetskontrolleTest extends AppTest {
	private MainActivity main;
	private QualitaetskontrolleActivity qk;
	/**
	 * The intent of the last child screen opened, needed to pass its result back to qk.
	 */
	private Intent start;

	@Before
	public void oeffnen() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Grid position 0 opens the quality-control module, as the title check in
		// kundenRaeumeScheine confirms.
		grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(null, 0, 0);
		qk = naechste(main, QualitaetskontrolleActivity.class);
	}

	/** Tippt auf den Raum r; kluges Menü öffnet den einzigen Schein des Raums. */
	private ActivityController<QkScheinBewertungActivity> schein(int r) {
		// The smart menu skips a level, so the tap starts the Bewertung screen directly instead of
		// showing a list.
		zeile(qk, r).performClick();
		start = shadowOf(qk).getNextStartedActivity();
		assertEquals(QkScheinBewertungActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(QkScheinBewertungActivity.class, start).setup();
	}

	private static ListView kriterien(Activity a) {
		// Pending main-looper work runs first, so the list reflects the latest changes.
		idle();
		return (ListView) a.findViewById(R.id.qkscheinbewertungdetails_liste);
	}

	private static View kriterium(Activity a, int i) {
		ListView liste = kriterien(a);
		// Builds the row afresh from the adapter each time, so it shows the current state.
		return liste.getAdapter().getView(i, null, liste);
	}

	/** Zieht den SeekBar des Kriteriums i auf die Position p (0-basiert). */
	private static void bewerten(Activity a, int i, int p) {
		SeekBar seekbar = (SeekBar) kriterium(a, i).findViewById(R.id.qkscheinbewertung_seekbar);
		// The listener is called around setProgress to simulate a full drag. The rating is read
		// from the database afterwards, so the stop call is what this test relies on.
		SeekBar.OnSeekBarChangeListener l = shadowOf(seekbar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(seekbar);
		seekbar.setProgress(p);
		l.onStopTrackingTouch(seekbar);
	}

	@Test
	public void kundenRaeumeScheine() {
		assertEquals("Qualitätskontrolle", qk.getTitle().toString());
		assertEquals(2, zeilen(qk));
		assertTrue(text(zeile(qk, 0)), text(zeile(qk, 0)).contains("Stadtwerke"));
		zeile(qk, 0).performClick();
		assertEquals(2, zeilen(qk));
		assertTrue(text(zeile(qk, 1)), text(zeile(qk, 1)).contains("102"));
		QkScheinBewertungActivity bewertung = schein(1).get();
		// Opening the second room's Schein starts the Bewertung screen with database ID 2, the
		// QkSchein numbered 7002.
		assertEquals(7002, new QkScheinRepository(DatabaseHelper.getInstance()).query(2).get(0).getQSSCHEINNR());
		assertEquals(2L, bewertung.getIntent().getLongExtra("ID", 0));
	}

	private NavFilter filter() {
		// The filter menu starts NavFilter for a result. The intent is kept in start for
		// filterZurueck.
		shadowOf(qk).clickMenuItem(R.id.item_filter);
		start = shadowOf(qk).getNextStartedActivity();
		return Robolectric.buildActivity(NavFilter.class, start).setup().get();
	}

	private void filterZurueck(NavFilter filter) {
		assertTrue(filter.isFinishing());
		// Hands NavFilter's result code and intent back to qk, as the system would after the
		// filter finishes.
		shadowOf(qk).receiveResult(start, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void filterMitTextUndHaekchen() {
		QkScheinRepository scheine = new QkScheinRepository(DatabaseHelper.getInstance());
		QkSchein klinikum = scheine.query(3).get(0);
		// Marking Schein 3 done and rebuilding the activity lets the default "open only" filter
		// hide its branch.
		klinikum.setSTATUS(1);
		scheine.update(klinikum);
		qk = Robolectric.buildActivity(QualitaetskontrolleActivity.class).setup().get();
		// nur offene: der Klinikum-Zweig fehlt, kluges Menü öffnet gleich die Stadtwerke
		assertEquals(1, qk.getDatasource().getLevel());
		assertEquals(2, zeilen(qk));

		// Abbrechen ändert nichts
		NavFilter filter = filter();
		assertEquals("", ((EditText) filter.findViewById(R.id.filter_suchtext)).getText().toString());
		CheckBox nurOffene = (CheckBox) filter.findViewById(R.id.filter_checkbox);
		assertTrue(nurOffene.isChecked());
		assertEquals("Nur offene Kontrollscheine anzeigen", nurOffene.getText().toString());
		((EditText) filter.findViewById(R.id.filter_suchtext)).setText("Klinikum");
		// Back press cancels: the search text typed before it is not applied.
		filter.onBackPressed();
		filterZurueck(filter);
		assertEquals(1, qk.getDatasource().getLevel());
		assertEquals(2, zeilen(qk));

		// Text und alle Scheine: nur der Klinikum-Zweig mit dem erledigten Schein
		filter = filter();
		((EditText) filter.findViewById(R.id.filter_suchtext)).setText("Klinikum");
		((CheckBox) filter.findViewById(R.id.filter_checkbox)).setChecked(false);
		// The action mode's close button is Android's own view id. Pressing it confirms the
		// filter, unlike back.
		filter.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android")).performClick();
		filterZurueck(filter);
		assertEquals(1, zeilen(qk));
		assertTrue(text(zeile(qk, 0)), text(zeile(qk, 0)).contains("7003"));
	}

	@Test
	public void bewertungsseiteMitTabs() {
		zeile(qk, 0).performClick();
		ActivityController<QkScheinBewertungActivity> c = schein(0);
		QkScheinBewertungActivity b = c.get();
		ActionBar bar = b.getActionBar();
		assertEquals(2, bar.getTabCount());
		// The Bewertung screen opens with two tabs and starts on "Extern", which holds two
		// criteria. The second tab holds one.
		assertEquals("Extern", bar.getSelectedTab().getText());
		assertEquals(2, kriterien(b).getAdapter().getCount());
		assertEquals("Boden", ((TextView) kriterium(b, 0).findViewById(R.id.qkscheinbewertung_kriterium)).getText().toString());

		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, kriterien(b).getAdapter().getCount());
		assertEquals("Papierkörbe", ((TextView) kriterium(b, 0).findViewById(R.id.qkscheinbewertung_kriterium)).getText().toString());

		// zurück in die Liste und einen anderen Schein: der Intern-Tab ist wieder gewählt
		c.pause().stop().destroy();
		shadowOf(qk).receiveResult(start, Activity.RESULT_CANCELED, null);
		zeile(qk, 1).performClick();
		QkScheinBewertungActivity b2 = Robolectric.buildActivity(QkScheinBewertungActivity.class, shadowOf(qk).getNextStartedActivity()).setup().get();
		assertEquals("Intern", b2.getActionBar().getSelectedTab().getText());
	}

	@Test
	public void seekbarUndNichtBewertet() {
		zeile(qk, 1).performClick();
		QkScheinBewertungActivity b = schein(0).get();
		QkScheinBewertungRepository rep = new QkScheinBewertungRepository(DatabaseHelper.getInstance());

		// Klinikum hat ein eigenes Schema: Position 2 ist "Nacharbeit"
		bewerten(b, 0, 1);
		QkScheinBewertung boden = rep.query(107L).get(0);
		assertEquals("Nacharbeit", boden.getBBEZEICHNUNG());
		assertEquals(20, boden.getBINTERNER_WERT());
		assertEquals(2, boden.getBID());
		assertEquals("Nacharbeit\n", ((TextView) kriterium(b, 0).findViewById(R.id.qkscheinbewertung_bewertungsinfo)).getText().toString());

		// nicht bewertet: Bewertung gelöscht, SeekBar gesperrt; Haken weg: wieder frei
		kriterium(b, 0).findViewById(R.id.qkscheinbewertung_checkbox).performClick();
		boden = rep.query(107L).get(0);
		assertNull(boden.getBBEZEICHNUNG());
		assertEquals(1, boden.getSTATUS());
		assertFalse(kriterium(b, 0).findViewById(R.id.qkscheinbewertung_seekbar).isEnabled());
		assertEquals("Nicht bewertet\n", ((TextView) kriterium(b, 0).findViewById(R.id.qkscheinbewertung_bewertungsinfo)).getText().toString());
		kriterium(b, 0).findViewById(R.id.qkscheinbewertung_checkbox).performClick();
		assertTrue(kriterium(b, 0).findViewById(R.id.qkscheinbewertung_seekbar).isEnabled());
	}

	@Test
	public void kriteriumBemerkungFotoSprachmemo() throws Exception {
		zeile(qk, 0).performClick();
		QkScheinBewertungActivity b = schein(0).get();
		// The three row buttons each open their screen on the first criterion and save through the
		// done menu item.
		kriterium(b, 0).findViewById(R.id.popupmenu_qkscheinbewertung_bemerkung).performClick();
		FreitextActivity bemerkung = naechste(b, FreitextActivity.class);
		((EditText) bemerkung.findViewById(R.id.freitext)).setText("Ecken staubig");
		shadowOf(bemerkung).clickMenuItem(R.id.item_freitext_done);

		kameraEinbauen();
		kriterium(b, 0).findViewById(R.id.popupmenu_qkscheinbewertung_foto).performClick();
		FotoActivity foto = naechste(b, FotoActivity.class);
		kameraAntwortet(foto);
		shadowOf(foto).clickMenuItem(R.id.item_foto_done);

		kriterium(b, 0).findViewById(R.id.popupmenu_qkscheinbewertung_sprachmemo).performClick();
		SprachmemoActivity memo = naechste(b, SprachmemoActivity.class);
		sprachmemoAufnehmen(memo);
		shadowOf(memo).clickMenuItem(R.id.item_sprachmemo_done);

		// After refresh, each button with saved content uses button_background_exists. The second
		// criterion, untouched, keeps button_background.
		b.refresh();
		View zeile = kriterium(b, 0);
		for (int knopf : new int[]{R.id.popupmenu_qkscheinbewertung_bemerkung, R.id.popupmenu_qkscheinbewertung_foto, R.id.popupmenu_qkscheinbewertung_sprachmemo})
			assertEquals(R.drawable.button_background_exists, shadowOf(zeile.findViewById(knopf).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_background, shadowOf(kriterium(b, 1).findViewById(R.id.popupmenu_qkscheinbewertung_foto).getBackground()).getCreatedFromResId());
	}

	@Test
	public void scheinErledigenUndUnterschrift() {
		zeile(qk, 0).performClick();
		QkScheinBewertungActivity b = schein(0).get();
		QkScheinRepository scheine = new QkScheinRepository(DatabaseHelper.getInstance());

		// Done is refused with a toast while any criterion is unrated, and the signature item then
		// starts nothing.
		shadowOf(b).clickMenuItem(R.id.item_qkerledigt);
		assertEquals("Bewerten Sie zunächst alle Kriterien!", ShadowToast.getTextOfLatestToast());
		shadowOf(b).clickMenuItem(R.id.item_qkunterschrift);
		assertNull(shadowOf(b).getNextStartedActivity());

		shadowOf(b).clickMenuItem(R.id.item_qkbemerkung);
		FreitextActivity bemerkung = naechste(b, FreitextActivity.class);
		((EditText) bemerkung.findViewById(R.id.freitext)).setText("Sehr ordentlich");
		shadowOf(bemerkung).clickMenuItem(R.id.item_freitext_done);
		// A saved note changes the menu title to "X Bemerkung".
		assertEquals("X Bemerkung", menue(b).findItem(R.id.item_qkbemerkung).getTitle().toString());

		// Rates both "Extern" criteria and marks the single criterion of the other tab as not
		// rated, so every criterion is covered.
		bewerten(b, 0, 0);
		bewerten(b, 1, 2);
		b.getActionBar().selectTab(b.getActionBar().getTabAt(1));
		kriterium(b, 0).findViewById(R.id.qkscheinbewertung_checkbox).performClick();

		// erledigt und wieder offen
		shadowOf(b).clickMenuItem(R.id.item_qkerledigt);
		assertEquals(1, scheine.query(1).get(0).getSTATUS());
		assertFalse(kriterium(b, 0).findViewById(R.id.qkscheinbewertung_checkbox).isEnabled());
		assertFalse(menue(b).findItem(R.id.item_qkbemerkung).isEnabled());
		shadowOf(b).clickMenuItem(R.id.item_qkerledigt);
		assertEquals(0, scheine.query(1).get(0).getSTATUS());

		// Unterschrift: speichert das Bild und erledigt den Schein
		shadowOf(b).clickMenuItem(R.id.item_qkunterschrift);
		QkScheinUnterschrift unterschrift = naechste(b, QkScheinUnterschrift.class);
		View feld = ((android.view.ViewGroup) unterschrift.findViewById(android.R.id.content)).getChildAt(0);
		// A down at (5,5) and an up at (50,30) draw a stroke, so there is a signature to save.
		feld.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		feld.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 30, 0));
		shadowOf(unterschrift).clickMenuItem(R.id.item_unterschrift_done);
		QkSchein schein = scheine.query(1).get(0);
		assertEquals(1, schein.getSTATUS());
		assertTrue(schein.getUNTERSCHRIFT().exists());

		// mit Unterschrift öffnet der Punkt das Bild
		shadowOf(b).clickMenuItem(R.id.item_qkunterschrift);
		Intent anzeigen = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, anzeigen.getAction());
		assertEquals("image/jpeg", anzeigen.getType());
	}

	@Test
	public void erledigterScheinVerlaesstDieListe() {
		zeile(qk, 0).performClick();
		assertEquals(2, zeilen(qk));
		zeile(qk, 0).performClick();
		Intent start = shadowOf(qk).getNextStartedActivity();
		QkScheinBewertungActivity b = Robolectric.buildActivity(QkScheinBewertungActivity.class, start).setup().get();
		// Rates all three criteria at position 0, marks the Schein done and returns its result to
		// qk.
		bewerten(b, 0, 0);
		bewerten(b, 1, 0);
		b.getActionBar().selectTab(b.getActionBar().getTabAt(1));
		bewerten(b, 0, 0);
		shadowOf(b).clickMenuItem(R.id.item_qkerledigt);
		b.finish();
		shadowOf(qk).receiveResult(start, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());

		// die Stadtwerke haben nur noch einen offenen Schein: kluges Menü zeigt ihn gleich
		zeile(qk, 0).performClick();
		assertEquals(1, zeilen(qk));
		assertTrue(text(zeile(qk, 0)), text(zeile(qk, 0)).contains("7002"));
	}
}
