/*
 * Shows the ratings of one quality-control sheet in action bar tabs. There is one fragment for
 * external criteria, plus a second for internal criteria only when the sheet has at least one such
 * rating. onCreate reads the sheet ID from the intent, loads the sheet number and builds the tabs.
 * onResume reselects the tab named in the static SELECTED and reloads that fragment. The options
 * menu mirrors the sheet's done status and which notes and media exist, querying the repository
 * afresh for each check. Toggling done writes STATUS and ERFASST_AM back and hands the ID and new
 * status to the caller as the activity result.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.Module;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.FotoActivity;
import de.tordalix.l2app.common.FreitextActivity;
import de.tordalix.l2app.common.SprachmemoActivity;

import java.util.Date;
import java.util.List;

public class QkScheinBewertungActivity extends Activity {

	public static final String EXTERN = "Extern";
	public static final String INTERN = "Intern";

	/**
	 * Icon shown on the done toggle while the sheet is open; ERLEDIGT_1 replaces it once STATUS is
	 * 1.
	 */
	private static int ERLEDIGT_0 = R.drawable.ic_action_accept;
	private static int ERLEDIGT_1 = R.drawable.ic_action_edit;

	private ActionBar actionbar;
	
	/**
	 * Static, so the last selected tab outlives this activity; onResume matches it against the
	 * tab text by value.
	 */
	public static String SELECTED = EXTERN;
	private QkScheinBewertungFragment qkScheinBewertungExtern;
	private QkScheinBewertungFragment qkScheinBewertungIntern;
	
	/**
	 * Static and public; true only while onCreate builds the tabs, a span in which addTab can
	 * select a tab and call its listener.
	 */
	public static Boolean CREATING = false;
	
	/**
	 * Database ID of the sheet from the "ID" extra, used as the key for every query below; it
	 * stays 0 if the extra cannot be read.
	 */
	private long QKScheinID;
	private long QKScheinNr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Settings.getTheme());
		setContentView(R.layout.activity_qkscheinbewertung);
		setTitle(Module.QUALITAETSKONTROLLE.BEZEICHNUNG);

		// App-Icon als Zurück-Navigation aktivieren
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Set before any tab is added and cleared after the last one, so the flag covers exactly
		// the tab setup.
		CREATING = true;

		// QKSchein-ID holen
		QKScheinID = 0;
		// Any failure here, such as missing extras or no sheet for the ID (get(0) then throws), is
		// only logged. The activity then goes on with QKScheinNr still 0.
		try {
			QKScheinID = (Long)getIntent().getExtras().get("ID");
			QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
			List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
			QkSchein qkschein = qkscheine.get(0);
			QKScheinNr = qkschein.getQSSCHEINNR();
		}
		catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}

		actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Tab 1
		qkScheinBewertungExtern = new QkScheinBewertungFragment();
		// Fragment arguments: ID picks the sheet, and KINTERNES_KRITERIUM 0 asks for external
		// criteria; the internal tab passes 1.
		Bundle b1 = new Bundle();
		b1.putLong("ID", QKScheinID);
		b1.putInt("KINTERNES_KRITERIUM", 0);
		qkScheinBewertungExtern.setArguments(b1);
		// The tab text doubles as its key, because onResume and refresh compare getText() with
		// EXTERN and INTERN, so it must stay equal to these constants.
		ActionBar.Tab QKScheinBewertungExternTab = actionbar.newTab().setText(EXTERN);
		QKScheinBewertungExternTab.setTabListener(new QkScheinBewertungTabsListener(qkScheinBewertungExtern));
		actionbar.addTab(QKScheinBewertungExternTab);

		// Tab 2
		// Tab nur anzeigen, wenn ein / mehrere Kriterium/en als intern markiert ist/sind
		if (isInternVorhanden()) {
			// Without internal ratings this fragment stays null; refresh reaches it only through
			// an INTERN tab, which exists only in this branch.
			qkScheinBewertungIntern = new QkScheinBewertungFragment();
			Bundle b2 = new Bundle();
			b2.putLong("ID", QKScheinID);
			b2.putInt("KINTERNES_KRITERIUM", 1);
			qkScheinBewertungIntern.setArguments(b2);
			ActionBar.Tab QKScheinBewertungInternTab = actionbar.newTab().setText(INTERN);
			QKScheinBewertungInternTab.setTabListener(new QkScheinBewertungTabsListener(qkScheinBewertungIntern));
			actionbar.addTab(QKScheinBewertungInternTab);
		}
		
		CREATING = false;
	}
	
	//Wird aufgerufen, wenn die Activity gestartet UND wenn sie wieder in den Vordergrund kommt!
	@Override
	protected void onResume() {
		super.onResume();
		
		// vorgängige Selektion auswählen
		for (int i=0; i < actionbar.getTabCount(); i++) {
			// If SELECTED is INTERN but this sheet has no internal tab, nothing matches and the
			// current selection is kept.
			if (SELECTED.equals(actionbar.getTabAt(i).getText())) {
				actionbar.selectTab(actionbar.getTabAt(i));
				break;
			}
		}
		// Runs after reselecting so the visible fragment reloads its ratings, for example after
		// returning from the signature screen.
		refresh();
		
	}

	/**
	 * Chooses the fragment by the selected tab's text; if the text matches neither constant,
	 * nothing is reloaded.
	 */
	public void refresh() {
		// akualisieren
		if (EXTERN.equals(actionbar.getSelectedTab().getText())) {
			qkScheinBewertungExtern.setQkScheinBewertungs();
		}
		else if (INTERN.equals(actionbar.getSelectedTab().getText())) {
			qkScheinBewertungIntern.setQkScheinBewertungs();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionmenu_qk_bewertung, menu);
		}
		catch (Exception e) {
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each call below runs its own sheet query, so preparing the menu reads the sheet five
		// times.
		boolean erledigt = getErledigt();
		if (erledigt) {
			menu.findItem(R.id.item_qkerledigt).setIcon(ERLEDIGT_1);
		}
		else {
			menu.findItem(R.id.item_qkerledigt).setIcon(ERLEDIGT_0);
		}
		// A done sheet disables the remark, contact, photo, voice memo and signature items,
		// leaving only the toggle to reset it. The "X " title prefix marks items whose content
		// already exists.
		menu.findItem(R.id.item_qkbemerkung).setEnabled(!erledigt);
		if (existsBemerkung()) {
			menu.findItem(R.id.item_qkbemerkung).setTitle("X Bemerkung");
		}
		else {
			menu.findItem(R.id.item_qkbemerkung).setTitle("Bemerkung");
		}
		menu.findItem(R.id.item_qkansprech).setEnabled(!erledigt);
		if (existsAnsprech()) {
			menu.findItem(R.id.item_qkansprech).setTitle("X Ansprechpartner");
		}
		else {
			menu.findItem(R.id.item_qkansprech).setTitle("Ansprechpartner");
		}
		menu.findItem(R.id.item_qkfoto).setEnabled(!erledigt);
		if (existsFoto()) {
			menu.findItem(R.id.item_qkfoto).setTitle("X Foto");
		}
		else {
			menu.findItem(R.id.item_qkfoto).setTitle("Foto");
		}
		menu.findItem(R.id.item_qksprachmemo).setEnabled(!erledigt);
		if (existsSprachmemo()) {
			menu.findItem(R.id.item_qksprachmemo).setTitle("X Sprachmemo");
		}
		else {
			menu.findItem(R.id.item_qksprachmemo).setTitle("Sprachmemo");
		}
		menu.findItem(R.id.item_qkunterschrift).setEnabled(!erledigt);
		
		// Returning the superclass result keeps the menu shown after the item states have been
		// set.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()){
		
		case R.id.item_qkerledigt:
			// Schein erledigen / rückgängig machen
			setErledigt(!getErledigt());
			invalidateOptionsMenu();
			break;

		case R.id.item_qkbemerkung:
			// Bemerkung anzeigen
			Intent bemerkungIntent = new Intent(this, FreitextActivity.class);
			// FreitextActivity gets table and field names, so this entry edits QKSCHEIN.BEMERKUNG;
			// the contact entry below uses the same extras with field ANSPRECH.
			bemerkungIntent.putExtra("ID", QKScheinID);
			bemerkungIntent.putExtra("SCHEINNR", QKScheinNr);
			bemerkungIntent.putExtra("TABELLE", "QKSCHEIN");
			bemerkungIntent.putExtra("FELD", "BEMERKUNG");
			startActivity(bemerkungIntent);
			break;
			
		case R.id.item_qkansprech:
			// Ansprechpartner anzeigen
			Intent ansprechIntent = new Intent(this, FreitextActivity.class);
			ansprechIntent.putExtra("ID", QKScheinID);
			ansprechIntent.putExtra("SCHEINNR", QKScheinNr);
			ansprechIntent.putExtra("TABELLE", "QKSCHEIN");
			ansprechIntent.putExtra("FELD", "ANSPRECH");
			startActivity(ansprechIntent);
			break;
			
		case R.id.item_qkfoto:
			// Foto anzeigen / hinzufügen
			if (L2App.existsCamera()) {
				Intent fotoIntent = new Intent(this, FotoActivity.class);
				fotoIntent.putExtra("ID", QKScheinID);
				fotoIntent.putExtra("TABELLE", "QKSCHEIN");
				// Request codes 0 here and 2 for the voice memo; onActivityResult ignores both
				// results.
				startActivityForResult(fotoIntent, 0);
			}
			else {
				L2App.makeText("Ihr Gerät besitzt keine Kamera!");
			}
			break;
			
		case R.id.item_qksprachmemo:
			// Sprachmemo anzeigen / hinzufügen
			Intent sprachmemoIntent = new Intent(this, SprachmemoActivity.class);
			sprachmemoIntent.putExtra("ID", QKScheinID);
			sprachmemoIntent.putExtra("TABELLE", "QKSCHEIN");
			startActivityForResult(sprachmemoIntent, 2);
			break;
			
		case R.id.item_qkunterschrift:
			// Neue Unterschrift erfassen / anzeigen
			if (alleKriterienBewertet()) {
				if (existsUnterschrift()) {
					showUnterschrift();
				}
				else {
					// Unterschrift hinzufügen
					Intent unterschriftIntent = new Intent(this, QkScheinUnterschrift.class);
					unterschriftIntent.putExtra("ID", QKScheinID);
					unterschriftIntent.putExtra("SCHEINNR", QKScheinNr);
					startActivity(unterschriftIntent);
				}
			}
			else {
				L2App.makeText("Bewerten Sie zunächst alle Kriterien!");
			}
			break;
			
		default:
			// Any other item, such as the app icon's up navigation, goes to the shared handler,
			// whose return value is passed on.
			ret = L2App.doOnOptionsItemSelected(this, item);
		}
		
		return ret;
	}

	/**
	 * Empty override: results from the photo and voice memo screens are discarded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private boolean alleKriterienBewertet() {
		// Prüfen, ob es noch unbewertete Kriterien gibt
		QkScheinBewertungRepository dsQkScheinBewertung = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
		// A rating counts as open when BBEZEICHNUNG is null, its loc_STATUS is not 1 and its
		// loc_SYNCSTATUS is 0. For example, an unnamed row with loc_STATUS 1 does not block. An
		// empty result means all criteria are rated.
		List<QkScheinBewertung> qkscheinbewertungen = dsQkScheinBewertung.query("FID = ? AND BBEZEICHNUNG IS NULL AND loc_STATUS <> 1 AND loc_SYNCSTATUS = 0 ", new String[] {""+QKScheinID});
		return (qkscheinbewertungen.size() == 0);
	}
	
	public void setErledigt(boolean erledigt) {
		// -1 means nothing was written, and only 0 or 1 leads to a result intent below.
		int neuerStatus = -1;
		// Aktuellen Eintrag holen
        QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());

        if (erledigt) {
	        // Only marking done requires all criteria to be rated; resetting is always allowed if
	        // the sheet row exists.
	        if (alleKriterienBewertet()) {
		        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
		        if (qkscheine.size() > 0) {
			        QkSchein qkschein = qkscheine.get(0);
			        qkschein.setSTATUS(1);
			        // ERFASST_AM is overwritten with the current time on both marking done and
			        // resetting.
			        qkschein.setERFASST_AM(new Date());
		            dsQkSchein.update(qkschein);
					neuerStatus = 1;
		            L2App.makeText("Kontrollschein erledigt!");
					// Reloads the visible fragment so it shows the changed status.
					refresh();
		        }
	        }
	        else {
	            L2App.makeText("Bewerten Sie zunächst alle Kriterien!");
	        }
        }
        else {
	        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
	        if (qkscheine.size() > 0) {
		        QkSchein qkschein = qkscheine.get(0);
		        qkschein.setSTATUS(0);
		        qkschein.setERFASST_AM(new Date());
	            dsQkSchein.update(qkschein);
				neuerStatus = 0;
	            L2App.makeText("Kontrollschein zurückgesetzt!");
				refresh();
	        }
        }
        
		// The result reaches the caller when this activity finishes; each later toggle replaces
		// it, so the last written status is the one delivered.
		if (neuerStatus >= 0) {
        	Intent myIntent = new Intent();
        	myIntent.putExtra("ID", QKScheinID);
        	myIntent.putExtra("STATUS", neuerStatus);
			setResult(RESULT_OK, myIntent);
		}
		
	}

	/**
	 * True only if the sheet row exists and its STATUS is exactly 1; a missing row reads as not
	 * done.
	 */
	public boolean getErledigt() {
		boolean result = false;
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	if (qkscheine.get(0).getSTATUS()==1) {
        		result = true;
        	}
        	else {
        		result = false;
        	}
        }
		return result;
	}
	
	public boolean existsBemerkung() {
		boolean result = false;
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	// Any non-empty remark text counts as present, and the same rule applies to the
        	// contact field below.
        	if (qkscheine.get(0).getBEMERKUNG().isEmpty()) {
        		result = false;
        	}
        	else {
        		result = true;
        	}
        }
		return result;
	}
	
	public boolean existsAnsprech() {
		boolean result = false;
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	if (qkscheine.get(0).getANSPRECH().isEmpty()) {
        		result = false;
        	}
        	else {
        		result = true;
        	}
        }
		return result;
	}
	
	public boolean existsFoto() {
		boolean result = false;
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	// Presence is decided by exists() on the value getFOTO returns, not by the row alone;
        	// the voice memo and signature checks work the same way.
        	result = qkscheine.get(0).getFOTO().exists();        	
        }
		return result;
	}
	
	public boolean existsSprachmemo() {
		boolean result = false;
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	result = qkscheine.get(0).getSPRACHMEMO().exists();
        }
		return result;
	}
	
	public boolean existsUnterschrift() {
		boolean result = false;
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	result = qkscheine.get(0).getUNTERSCHRIFT().exists();
        }
		return result;
	}
	
	public void showUnterschrift() {
		QkScheinRepository dsQkSchein = new QkScheinRepository(DatabaseHelper.getInstance());
        List<QkSchein> qkscheine = dsQkSchein.query(QKScheinID);
        if (qkscheine.size() > 0) {
        	// Opens the stored signature with this activity as the context; without a sheet row
        	// nothing happens.
        	qkscheine.get(0).getUNTERSCHRIFT().open(this);
        }
	}
	
	public boolean isInternVorhanden() {
		QkScheinBewertungRepository dsQkScheinBewertung = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
		// Flag 1 is the same value the internal tab passes as KINTERNES_KRITERIUM, and any
		// matching rating makes the Intern tab appear.
		List<QkScheinBewertung> qkscheinbewertungen = dsQkScheinBewertung.queryByFID(QKScheinID, 1);
		return (qkscheinbewertungen.size()>0);
	}

}
