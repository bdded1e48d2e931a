/*
 * Drives ArbeitsscheinActivity over the demo data. It navigates from tours to work sheets, their
 * services and appointments, switches between open-only and all sheets, and searches. It also
 * records remark, contact person, PDF, photo, voice memo, signature and hours. Each check reads
 * back through the repositories, so it proves what was stored, not only what is shown. Child
 * activities are built from the intents the screen starts, and zurueck passes a child's result
 * back. The photo and voice memo tests also show that saved instance state stays small however
 * large the recording is.
 */
package de.tordalix.l2app.arbeitsscheine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.tordalix.l2app.AppTest;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.FotoActivity;
import de.tordalix.l2app.common.FreitextActivity;
import de.tordalix.l2app.common.SprachmemoActivity;
import de.tordalix.l2app.common.TextanzeigeActivity;

public class ArbeitsscheinJobsTest extends AppTest {
	/**
	 * Kept so tests can pause, resume, recreate or send new intents to the same activity.
	 */
	private ActivityController<ArbeitsscheinActivity> controller;
	private ArbeitsscheinActivity as;
	private ArbeitsscheinRepository scheine;

	@Before
	public void oeffnen() {
		// MainActivity is set up first, as on a normal launch, before the repository and the work
		// sheet screen are created.
		Robolectric.buildActivity(de.tordalix.l2app.MainActivity.class).setup();
		scheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
		controller = Robolectric.buildActivity(ArbeitsscheinActivity.class).setup();
		as = controller.get();
	}

	/** Tour Nord, Schein 1001: Ebene 2 mit seinen Leistungen. */
	private void zumSchein() {
		// The first tap opens the tour Nord and the second its first sheet, number 1001, reaching
		// level 2 with its services.
		zeile(as, 0).performClick();
		zeile(as, 0).performClick();
		assertEquals(2, as.getDatasource().getLevel());
		assertEquals(1001, as.getARBSCHEINNR());
	}

	private void zurueck(Activity kind) {
		// The child's result code and intent are delivered as the answer to the request the work
		// sheet screen started. A pause and resume then let it refresh as on returning.
		shadowOf(as).receiveResult(shadowOf(as).peekNextStartedActivityForResult().intent, shadowOf(kind).getResultCode(), shadowOf(kind).getResultIntent());
		controller.pause().resume();
	}

	@Test
	public void nurOffeneOderAlle() {
		Arbeitsschein erledigt = scheine.queryByNr(1002).get(0);
		erledigt.setSTATUS(1);
		// Status 1 marks sheet 1002 done, and a new activity is then built so that the changed
		// status is loaded.
		scheine.update(erledigt);
		as = Robolectric.buildActivity(ArbeitsscheinActivity.class).setup().get();

		// nur offene: die Tour Nord hat nur noch einen offenen Schein, kluges Menü öffnet ihn gleich
		zeile(as, 0).performClick();
		// One tap lands directly on sheet 1001, since the tour has only one open sheet left.
		assertEquals(1001, as.getARBSCHEINNR());
		// The partial-selection icon marks the open-only filter.
		assertEquals(R.drawable.ic_action_select_part, shadowOf(menue(as).findItem(R.id.item_selectaktiv).getIcon()).getCreatedFromResId());

		shadowOf(as).clickMenuItem(R.id.item_selectaktiv);
		// After the toggle the all icon shows, and the tour lists both sheets at level 1 without
		// jumping.
		assertEquals(R.drawable.ic_action_select_all, shadowOf(menue(as).findItem(R.id.item_selectaktiv).getIcon()).getCreatedFromResId());
		zeile(as, 0).performClick();
		assertEquals(1, as.getDatasource().getLevel());
		assertEquals(2, zeilen(as));

		shadowOf(as).clickMenuItem(R.id.item_selectaktiv);
		zeile(as, 0).performClick();
		// Toggling back restores open-only, so the shortcut to 1001 works again.
		assertEquals(1001, as.getARBSCHEINNR());
	}

	@Test
	public void sucheFiltertUndSchliessen() {
		// nur ein Schein passt (Ansprechpartner): kluges Menü öffnet ihn gleich
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "weber"));
		// The search intent arrives through newIntent, as from the search dialog, and only sheet
		// 1003 matches this contact person.
		assertEquals(1003, as.getARBSCHEINNR());

		// eine Tour passt: alle ihre offenen Scheine
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Tour Nord"));
		// A whole tour matches, so level 1 lists its two open sheets.
		assertEquals(1, as.getDatasource().getLevel());
		assertEquals(2, zeilen(as));

		SearchView suche = (SearchView) menue(as).findItem(R.id.item_filter).getActionView();
		suche.setQuery("", false);
		suche.setIconified(true);
		// Clearing the query and closing the search view returns to the unfiltered top level.
		assertEquals(0, as.getDatasource().getLevel());
		assertEquals(2, zeilen(as));
	}

	@Test
	public void pdfBemerkungUndAnsprechpartner() {
		zumSchein();
		// The PDF item stays disabled while the sheet holds no PDF data.
		assertFalse(menue(as).findItem(R.id.item_aspdf).isEnabled());
		Arbeitsschein schein = scheine.queryByNr(1001).get(0);
		schein.getASPDF().setData("%PDF-1.1".getBytes());
		scheine.update(schein);
		// Storing bytes through the repository enables the item on the next menu build.
		assertTrue(menue(as).findItem(R.id.item_aspdf).isEnabled());
		shadowOf(as).clickMenuItem(R.id.item_aspdf);
		Intent pdf = shadowOf(as).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		// The PDF is handed to an external viewer by its type.
		assertEquals("application/pdf", pdf.getType());

		shadowOf(as).clickMenuItem(R.id.item_asbemerkung);
		FreitextActivity bemerkung = naechste(as, FreitextActivity.class);
		EditText feld = (EditText) bemerkung.findViewById(R.id.freitext);
		assertEquals("", feld.getText().toString());
		feld.setText("Tür klemmt");
		shadowOf(bemerkung).clickMenuItem(R.id.item_freitext_done);
		assertEquals("Tür klemmt", scheine.queryByNr(1001).get(0).getBEMERKUNG());
		// The "X " prefix marks items whose content now exists.
		assertEquals("X Bemerkung", menue(as).findItem(R.id.item_asbemerkung).getTitle().toString());

		shadowOf(as).clickMenuItem(R.id.item_asansprech);
		FreitextActivity ansprech = naechste(as, FreitextActivity.class);
		((EditText) ansprech.findViewById(R.id.freitext)).setText("Herr Müller");
		shadowOf(ansprech).clickMenuItem(R.id.item_freitext_done);
		assertEquals("Herr Müller", scheine.queryByNr(1001).get(0).getANSPRECH());
		assertEquals("X Ansprechpartner", menue(as).findItem(R.id.item_asansprech).getTitle().toString());
	}

	@Test
	public void fotoMitUndOhneKamera() throws Exception {
		zumSchein();
		shadowOf(as).clickMenuItem(R.id.item_asfoto);
		idle();
		// Without the camera feature the item only shows a toast.
		assertEquals("Ihr Gerät besitzt keine Kamera!", ShadowToast.getTextOfLatestToast());

		kameraEinbauen();
		shadowOf(as).clickMenuItem(R.id.item_asfoto);
		// FotoActivity is built from the started intent, and kameraAntwortet then answers its
		// capture request.
		ActivityController<FotoActivity> fc = Robolectric.buildActivity(FotoActivity.class, shadowOf(as).getNextStartedActivity()).setup();
		kameraAntwortet(fc.get());

		// Drehen: die Aufnahme bleibt, ohne dass ihre Bytes den gesicherten Zustand füllen
		assertGesicherterZustandKlein(fc);
		fc.recreate();
		// After recreation the image view still shows the photo.
		assertTrue(((ImageView) fc.get().findViewById(R.id.foto_view)).getDrawable() != null);
		shadowOf(fc.get()).clickMenuItem(R.id.item_foto_done);
		// The stored photo exceeds 64 KB, the limit checked for saved state, so keeping it across
		// recreation did not go through the bundle.
		assertTrue(scheine.queryByNr(1001).get(0).getFOTO().getData().length > 64 * 1024);
		assertEquals("X Foto", menue(as).findItem(R.id.item_asfoto).getTitle().toString());
	}

	@Test
	public void sprachmemoAufnehmenUndSpeichern() throws Exception {
		zumSchein();
		shadowOf(as).clickMenuItem(R.id.item_assprachmemo);
		SprachmemoActivity memo = naechste(as, SprachmemoActivity.class);
		byte[] ton = sprachmemoAufnehmen(memo);
		// die Aufnahme spielt: der Player ist bereit, die Bedienung sichtbar
		assertEquals(View.INVISIBLE, memo.findViewById(R.id.sprachmemo_text).getVisibility());
		shadowOf(memo).clickMenuItem(R.id.item_sprachmemo_done);
		// The saved memo equals the bytes written into the recording file.
		assertArrayEquals(ton, scheine.queryByNr(1001).get(0).getSPRACHMEMO().getData());
		assertEquals("X Sprachmemo", menue(as).findItem(R.id.item_assprachmemo).getTitle().toString());

		// löschen
		shadowOf(as).clickMenuItem(R.id.item_assprachmemo);
		memo = naechste(as, SprachmemoActivity.class);
		shadowOf(memo).clickMenuItem(R.id.item_sprachmemo_delete);
		shadowOf(memo).clickMenuItem(R.id.item_sprachmemo_done);
		// Delete followed by done removes the memo, and the title loses its X prefix.
		assertFalse(scheine.queryByNr(1001).get(0).getSPRACHMEMO().exists());
		assertEquals("Sprachmemo", menue(as).findItem(R.id.item_assprachmemo).getTitle().toString());

		// die App verlassen, während eine lange Aufnahme läuft: der Recorder hält an, die Aufnahme
		// bleibt, auch beim Drehen, ohne dass ihre Bytes den gesicherten Zustand füllen
		shadowOf(as).clickMenuItem(R.id.item_assprachmemo);
		ActivityController<SprachmemoActivity> mc = Robolectric.buildActivity(SprachmemoActivity.class, shadowOf(as).getNextStartedActivity()).setup();
		shadowOf(mc.get()).clickMenuItem(R.id.item_sprachmemo_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnSprachmemo).performClick();
		// 600 KB of seeded random data, well above the 64 KB state limit.
		byte[] lang = new byte[600 * 1024];
		new java.util.Random(1).nextBytes(lang);
		java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "L2App/Temp/sprachmemo").toPath(), lang);
		mc.pause();
		// Pausing the activity closes the recording dialog.
		assertFalse(dialog.isShowing());
		mc.resume();
		assertGesicherterZustandKlein(mc);
		mc.recreate();
		shadowOf(mc.get()).clickMenuItem(R.id.item_sprachmemo_done);
		// All 600 KB arrive in the repository after recreation.
		assertArrayEquals(lang, scheine.queryByNr(1001).get(0).getSPRACHMEMO().getData());
	}

	/** Der gesicherte Zustand einer Activity bleibt klein, wie groß ihre Aufnahme auch ist. */
	private static void assertGesicherterZustandKlein(ActivityController<?> c) {
		Bundle zustand = new Bundle();
		// Saves state as the system would before recreation, then measures its parcelled size,
		// which must stay under 64 KB.
		c.saveInstanceState(zustand);
		Parcel parcel = Parcel.obtain();
		zustand.writeToParcel(parcel, 0);
		assertTrue(parcel.dataSize() + " Bytes", parcel.dataSize() < 64 * 1024);
	}

	@Test
	public void unterschriftErledigtDenSchein() {
		zumSchein();
		shadowOf(as).clickMenuItem(R.id.item_asunterschrift);
		ArbeitsscheinUnterschrift unterschrift = naechste(as, ArbeitsscheinUnterschrift.class);
		View feld = unterschrift.getWindow().getDecorView().findViewById(android.R.id.content);
		feld = ((android.view.ViewGroup) feld).getChildAt(0);
		// A short stroke of down, move and up, so the signature field has something drawn.
		feld.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		feld.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 20, 0));
		feld.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 30, 0));
		shadowOf(unterschrift).clickMenuItem(R.id.item_unterschrift_done);
		assertTrue(unterschrift.isFinishing());

		Arbeitsschein schein = scheine.queryByNr(1001).get(0);
		// Signing sets the sheet's status to 1 and stores the signature.
		assertEquals(1, schein.getSTATUS());
		assertTrue(schein.getUNTERSCHRIFT().exists());

		zurueck(unterschrift);
		zeile(as, 0).performClick();
		// Back in the open-only list, the tour now holds a single row.
		assertEquals(1, zeilen(as));

		// alle anzeigen: beim erledigten Schein sind die Punkte gesperrt
		shadowOf(as).clickMenuItem(R.id.item_selectaktiv);
		zumSchein();
		Menu menu = menue(as);
		assertFalse(menu.findItem(R.id.item_asbemerkung).isEnabled());
		assertFalse(menu.findItem(R.id.item_asfoto).isEnabled());
		// The signature item is hidden rather than disabled.
		assertFalse(menu.findItem(R.id.item_asunterschrift).isVisible());
	}

	@Test
	public void leistungKnoepfeMarkierenVorhandenes() throws Exception {
		zumSchein();
		View leistung = zeile(as, 0);
		// Without a remark, the service button shows the plain background.
		assertEquals(R.drawable.button_background, shadowOf(leistung.findViewById(R.id.popupmenu_asleistung_bemerkung).getBackground()).getCreatedFromResId());
		leistung.findViewById(R.id.popupmenu_asleistung_bemerkung).performClick();
		FreitextActivity bemerkung = naechste(as, FreitextActivity.class);
		((EditText) bemerkung.findViewById(R.id.freitext)).setText("Fenster 3 gesprungen");
		shadowOf(bemerkung).clickMenuItem(R.id.item_freitext_done);
		// The remark is stored on the service with id 11, the first row here.
		assertEquals("Fenster 3 gesprungen", new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance()).query(11L).get(0).getBEMERKUNG());

		zeile(as, 0).findViewById(R.id.popupmenu_asleistung_sprachmemo).performClick();
		SprachmemoActivity memo = naechste(as, SprachmemoActivity.class);
		sprachmemoAufnehmen(memo);
		shadowOf(memo).clickMenuItem(R.id.item_sprachmemo_done);

		kameraEinbauen();
		zeile(as, 0).findViewById(R.id.popupmenu_asleistung_foto).performClick();
		FotoActivity foto = naechste(as, FotoActivity.class);
		kameraAntwortet(foto);
		shadowOf(foto).clickMenuItem(R.id.item_foto_done);

		leistung = zeile(as, 0);
		// Each button on a freshly built row now shows the exists background.
		for (int knopf : new int[]{R.id.popupmenu_asleistung_bemerkung, R.id.popupmenu_asleistung_foto, R.id.popupmenu_asleistung_sprachmemo})
			assertEquals(R.drawable.button_background_exists, shadowOf(leistung.findViewById(knopf).getBackground()).getCreatedFromResId());
	}

	@Test
	public void terminTextUndStunden() {
		zumSchein();
		zeile(as, 0).performClick();
		// Tapping the first service opens its appointments at level 3.
		assertEquals(3, as.getDatasource().getLevel());

		zeile(as, 0).findViewById(R.id.astermin_astext).performClick();
		TextanzeigeActivity text = naechste(as, TextanzeigeActivity.class);
		assertEquals("Arbeitsscheintext:", ((TextView) text.findViewById(R.id.textanzeige_header)).getText().toString());
		assertEquals("Schlüssel beim Hausmeister abholen.", ((TextView) text.findViewById(R.id.textanzeige)).getText().toString());

		ArbeitsscheinTerminRepository termine = new ArbeitsscheinTerminRepository(DatabaseHelper.getInstance());
		zeile(as, 0).findViewById(R.id.astermin_stunden).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editAsterminStunden)).setText("1,5");
		// A decimal comma is accepted: "1,5" is stored as 1.5 and shown in the row with a point.
		dialog.findViewById(R.id.btnAsterminStundenSpeichern).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1.5, termine.queryByFID(11).get(0).getSTD_MOBIL_ERFASST(), 0.001);
		assertTrue(text(zeile(as, 0)).contains("1.5"));

		// ein leeres Feld speichert nichts: eine Meldung, der Dialog bleibt offen
		zeile(as, 0).findViewById(R.id.astermin_stunden).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editAsterminStunden)).setText("");
		dialog.findViewById(R.id.btnAsterminStundenSpeichern).performClick();
		idle();
		assertEquals("Bitte eine gültige Stundenzahl eingeben!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The earlier value of 1.5 stays stored.
		assertEquals(1.5, termine.queryByFID(11).get(0).getSTD_MOBIL_ERFASST(), 0.001);
	}

	@Test
	public void erledigterScheinSperrtStunden() {
		Arbeitsschein schein = scheine.queryByNr(1001).get(0);
		schein.setSTATUS(1);
		scheine.update(schein);
		as = Robolectric.buildActivity(ArbeitsscheinActivity.class).setup().get();
		// The signed sheet is hidden in open-only mode, so the filter is switched to all first.
		shadowOf(as).clickMenuItem(R.id.item_selectaktiv);
		zumSchein();
		zeile(as, 0).performClick();
		// Hours entry is disabled for a sheet with status 1.
		assertFalse(zeile(as, 0).findViewById(R.id.astermin_stunden).isEnabled());
	}
}
