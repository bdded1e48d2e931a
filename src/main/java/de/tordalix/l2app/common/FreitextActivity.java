/*
 * Edits one free-text field, BEMERKUNG or ANSPRECH, of one record. The intent extras TABELLE, FELD
 * and ID name the record and field, and SCHEINNR only feeds the title. onCreate reads the current
 * value into an EditText, and the done item calls setErledigt. setErledigt loads the record again
 * by ID, sets the field and updates it. ANSPRECH is read and written only for QKSCHEIN and
 * ARBEITSSCHEIN. For the other two tables it shows an empty field, and saving updates the record
 * unchanged.
 */
package de.tordalix.l2app.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.arbeitsscheine.Arbeitsschein;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistung;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkSchein;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertung;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;

import java.util.List;

public class FreitextActivity extends Activity 
{

    /**
     * Read from the intent in onCreate. setErledigt relies on TABELLE, FELD and ID to find the
     * same record again.
     */
    private long ID;
    private long SCHEINNR;
    private String TABELLE;
    private String FELD;

    /**
     * Possible values of the FELD extra, always compared ignoring case.
     */
    public final static String ANSPRECH = "ANSPRECH";
    public final static String BEMERKUNG = "BEMERKUNG";

    private EditText textEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTheme(Settings.getTheme());
        setContentView(R.layout.activity_freitext);
        setTitle(L2App.NAME);

        textEdit = (EditText)findViewById(R.id.freitext);

        // These defaults stay in place if reading the intent throws before the assignments.
        ID = 0;
        SCHEINNR = 0;
        try {
            ID = getIntent().getLongExtra("ID", 0);
            SCHEINNR = getIntent().getLongExtra("SCHEINNR", 0);
            TABELLE = getIntent().getStringExtra("TABELLE");
            FELD = getIntent().getStringExtra("FELD");

            // Stays empty for any table and field pair not handled below.
            String text = "";

            if (TABELLE.equalsIgnoreCase("QKSCHEIN")) {
                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    text = new QkScheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getBEMERKUNG();
                }
                else if (FELD.equalsIgnoreCase(ANSPRECH)) {
                    text = new QkScheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getANSPRECH();
                }
            }
            else if (TABELLE.equalsIgnoreCase("QKSCHEINBEWERTUNG")) {
                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    text = new QkScheinBewertungRepository(DatabaseHelper.getInstance()).query(ID).get(0).getBEMERKUNG();
                }
            }
            else if (TABELLE.equalsIgnoreCase("ARBEITSSCHEIN")) {
                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    text = new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getBEMERKUNG();
                }
                else if (FELD.equalsIgnoreCase(ANSPRECH)) {
                    text = new ArbeitsscheinRepository(DatabaseHelper.getInstance()).query(ID).get(0).getANSPRECH();
                }
            }
            else if (TABELLE.equalsIgnoreCase("ARBEITSSCHEINLEISTUNG")) {
                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    text = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance()).query(ID).get(0).getBEMERKUNG();
                }
            }

            textEdit.setText(text);
            // The filter is set after setText, so a stored value longer than 250 characters is
            // shown uncut. The limit applies only to later edits.
            textEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });
        }
        catch (Exception e) {
            // Failures are only logged. The edit field keeps whatever it held and the activity
            // carries on.
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        }

        String feldText = "";
        if (FELD.equalsIgnoreCase(BEMERKUNG)) {
            feldText = "Bitte geben Sie eine Bemerkung ein:";
        }
        else if (FELD.equalsIgnoreCase(ANSPRECH)) {
            feldText = "Bitte geben Sie einen Ansprechpartner ein:";
        }

        TextView header = (TextView) findViewById(R.id.freitext_header);
        header.setText(feldText);

        
        // Replaces the title set from L2App.NAME above.
        setTitle("Schein-Nr. " + SCHEINNR);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        try {
            getMenuInflater().inflate(R.menu.actionmenu_freitext, menu);
        }
        catch (Exception e) {
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        }
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retval = true;

        switch (item.getItemId()) {

            case R.id.item_freitext_delete:
                // Only clears the edit field. The record changes only when done is chosen.
                textEdit.setText("");
                break;

            case R.id.item_freitext_done:
                // The text is saved before finish. Home and back leave without saving.
                setErledigt(true);
                finish();
                break;

            case android.R.id.home:
                super.onBackPressed();
                break;

            default:
                // Unhandled items go to L2App.doOnOptionsItemSelected, whose result is returned as
                // is.
                retval = L2App.doOnOptionsItemSelected(this, item);
        }

        return retval;
    }

    /**
     * Does nothing when erledigt is false. Each branch queries by ID, takes the first row, sets
     * the field named by FELD and calls update, even when FELD matched no setter.
     */
    public void setErledigt(boolean erledigt)
    {
        if (erledigt) {

            // Captured once and written into whichever field FELD names.
            final String text = textEdit.getText().toString();

           if (TABELLE.equalsIgnoreCase("QKSCHEIN")) {
                final QkScheinRepository repScheine = new QkScheinRepository(DatabaseHelper.getInstance());
                List<QkSchein> scheine = repScheine.query(ID);
                QkSchein schein = scheine.get(0);

                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    schein.setBEMERKUNG(text);
                }
                else if (FELD.equalsIgnoreCase(ANSPRECH)) {
                    schein.setANSPRECH(text);
                }
                repScheine.update(schein);
            }

            else if (TABELLE.equalsIgnoreCase("QKSCHEINBEWERTUNG")) {
                final QkScheinBewertungRepository repScheine = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
                List<QkScheinBewertung> scheine = repScheine.query(ID);
                QkScheinBewertung schein = scheine.get(0);

                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    schein.setBEMERKUNG(text);
                }
                repScheine.update(schein);
            }

            else if (TABELLE.equalsIgnoreCase("ARBEITSSCHEIN")) {
                final ArbeitsscheinRepository repScheine = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
                List<Arbeitsschein> scheine = repScheine.query(ID);
                Arbeitsschein schein = scheine.get(0);

                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    schein.setBEMERKUNG(text);
                }
                else if (FELD.equalsIgnoreCase(ANSPRECH)) {
                    schein.setANSPRECH(text);
                }
                repScheine.update(schein);
            }

            else if (TABELLE.equalsIgnoreCase("ARBEITSSCHEINLEISTUNG")) {
                final ArbeitsscheinLeistungRepository repScheine = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
                List<ArbeitsscheinLeistung> scheine = repScheine.query(ID);
                ArbeitsscheinLeistung schein = scheine.get(0);

                if (FELD.equalsIgnoreCase(BEMERKUNG)) {
                    schein.setBEMERKUNG(text);
                }
                repScheine.update(schein);
            }
        }
    }
}
