/*
 * Builds a four-level navigation tree from the local database: tours at the root, their work
 * orders below, each order's services below those, and each service's appointments at the bottom.
 * The constructor calls load, which clears the tree, fills it through loadData, applies the
 * skip-level setting and selects the first level. A new instance is therefore populated at once,
 * and calling load again refreshes it. Tours, orders and services are read only where
 * loc_SYNCSTATUS is 0, while appointments are read by FID alone and take their status from the
 * parent order.
 */
package de.tordalix.l2app.arbeitsscheine;

import android.database.Cursor;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.navframework.TreeDatasource;

import java.util.List;

public class ArbeitsscheinDatasource extends TreeDatasource {

    public ArbeitsscheinDatasource() {
        super("Touren", R.drawable.ic_touren);
        load();
    }

    @Override
    public void load() {
        // Baum leeren, bevor neue Daten eingetragen werden
        clear();

        // daten in tree einfügen
        loadData();

        // Applied after loadData has added every node and read from Settings on each load, so a
        // changed setting takes effect on the next refresh.
        setLevelUeberspringen(Settings.getKlugesMenu());

        // select first level (most probably root)
        selectFirstLevel();
    }

    /**
     * Returns a cursor over TOURNR and TOURNAME of rows with loc_SYNCSTATUS 0, ordered by TOURNR.
     * It returns null if building the repository or running the query throws, after writing the
     * exception to the app log with the prefix "(E)".
     */
    private Cursor loadTouren() {
        Cursor cursor = null;
        try {
            ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper
                    .getInstance());

            cursor = repArbeitsscheine.queryAsCursor(new String[]{"TOURNR", "TOURNAME"}, "loc_SYNCSTATUS=0", null,
                    "TOURNR");

        } catch (Exception e) {
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        }
        return cursor;
    }

    private List<Arbeitsschein> loadArbeitsscheineEinerTour(long tournr) {
        ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(DatabaseHelper
                .getInstance());
        // The tour number is bound as a string parameter, e.g. 7 becomes "7", and orders are
        // sorted by ARBSCHEINNR so they appear in number order under their tour.
        return repArbeitsscheine.query("TOURNR=? AND loc_SYNCSTATUS=0", new String[]{"" + tournr},
                "ARBSCHEINNR");
    }


    private List<ArbeitsscheinLeistung> loadArbeitsscheinLeistungen(long fid) {
        ArbeitsscheinLeistungRepository repLeistungen = new ArbeitsscheinLeistungRepository(DatabaseHelper
                .getInstance());
        // FID holds the parent order's ID; only services with loc_SYNCSTATUS 0 are returned.
        return repLeistungen.query("FID=? AND loc_SYNCSTATUS=0", new String[]{"" + fid});
    }

    private List<ArbeitsscheinTermin> loadArbeitsscheinTermine(long fid) {
        ArbeitsscheinTerminRepository repTermine = new ArbeitsscheinTerminRepository(DatabaseHelper
                .getInstance());
        // Unlike the other queries this one has no sync-status filter, so every appointment with
        // the given FID is returned.
        return repTermine.query("FID=?", new String[]{"" + fid});
    }


    private void loadData() {

        // Touren laden
        Cursor tourenOffenerArbeitsscheine = loadTouren();
        // For an empty cursor moveToFirst fails and isAfterLast is true, so no tour is added.
        tourenOffenerArbeitsscheine.moveToFirst();
        while (!tourenOffenerArbeitsscheine.isAfterLast()) {
            // tourenliste erweitern
            TourElement tour = new TourElement(tourenOffenerArbeitsscheine.getLong(tourenOffenerArbeitsscheine
                    .getColumnIndex("TOURNR")));
            // The tour number goes both to the constructor and to setTOURNR; getTOURNR then keys
            // the order query, and the tour is added as a root node with a null parent.
            tour.setTOURNR(tourenOffenerArbeitsscheine.getLong(tourenOffenerArbeitsscheine.getColumnIndex("TOURNR")));
            tour.setTOURNAME(tourenOffenerArbeitsscheine.getString(tourenOffenerArbeitsscheine.getColumnIndex("TOURNAME")));
            // als wurzelelement einfügen
            addElement(null, tour);

            // alle Arbeitsscheine der Tour zugänglich machen
            List<Arbeitsschein> arbeitsscheine = loadArbeitsscheineEinerTour(tour.getTOURNR());
            // Each order becomes an ArbeitsscheinElement. Of its media files only ASPDF is carried
            // over, and TOURNAME, BEMERKUNG and STATUS are not copied to the element.
            for (Arbeitsschein arbsch : arbeitsscheine) {
                // create arbeistschein element
                ArbeitsscheinElement arbeitsschein = new ArbeitsscheinElement(arbsch.getID(), arbsch.getARBSCHEINNR(),
                        arbsch.getANGAUFNR(), arbsch.getOBJEKTNR());

                // set additional attributes
                arbeitsschein.setTOURPOSITION(arbsch.getTOURPOSITION());
                arbeitsschein.setKUNDEN_NAME(arbsch.getKUNDEN_NAME());
                arbeitsschein.setOBJEKT_BESCHREIBUNG(arbsch.getOBJEKT_BESCHREIBUNG());
                arbeitsschein.setOBJEKT_STRASSE(arbsch.getOBJEKT_STRASSE());
                arbeitsschein.setOBJEKT_PLZ(arbsch.getOBJEKT_PLZ());
                arbeitsschein.setOBJEKT_ORT(arbsch.getOBJEKT_ORT());
                arbeitsschein.setOBJEKT_ANSPRECH(arbsch.getOBJEKT_ANSPRECH());
                // The element is attached to its tour before its services are loaded; those
                // services are looked up by the element's ID, the same value as the order's ID.
                arbeitsschein.setOBJEKT_ANSPRECH_TEL(arbsch.getOBJEKT_ANSPRECH_TEL());
                // set mediafiles
                arbeitsschein.setASPDF(arbsch.getASPDF());

                // attach to parent
                addElement(tour, arbeitsschein);

                // alle leistungen zum arbeitsschein laden
                List<ArbeitsscheinLeistung> leistungen = loadArbeitsscheinLeistungen(arbeitsschein.getID());
                for (ArbeitsscheinLeistung le : leistungen) {
                    // make element
                    ArbeitsscheinLeistungElement leistung = new ArbeitsscheinLeistungElement(le.getID(), le.getFID(),
                            le.getARBSCHEINNR(), le.getLFDLEISTNR(), le.getLFDNR(), le.getDATUM());
                    // set attributes
                    leistung.setLEISTUNGTXT(le.getLEISTUNGTXT());
                    leistung.setLEBESCH(le.getLEBESCH());
                    leistung.setVORGABESTUNDEN(le.getVORGABESTUNDEN());

                    // attach to parent
                    leistung.clearTermine();
                    // clearTermine empties the element's appointment list before it is attached;
                    // the inner loop then appends one entry per appointment through addTermin.
                    addElement(arbeitsschein, leistung);

                    // alle termine zur leistung laden
                    List<ArbeitsscheinTermin> termine = loadArbeitsscheinTermine(leistung.getID());
                    for (ArbeitsscheinTermin te : termine) {
                        // make element
                        ArbeitsscheinTerminElement termin = new ArbeitsscheinTerminElement(te.getID(), te.getFID(),
                                te.getARBSCHEINNR(), te.getLFDNR(), te.getDATUM());
                        termin.setDATUM_BIS(te.getDATUM_BIS());
                        termin.setTEART(te.getTEART());
                        termin.setUHRZEIT_VON(te.getUHRZEIT_VON());
                        termin.setUHRZEIT_BIS(te.getUHRZEIT_BIS());
                        termin.setASTEXT(te.getASTEXT());
                        termin.setSTD_MOBIL_ERFASST(te.getSTD_MOBIL_ERFASST());

                        // STATUS FORCIEREN (aus dem Arbeitsschein übernehmen)
                        if (arbsch.getSTATUS() == 0) {
                            // Reached only when the order's STATUS is 0; any other value, e.g. 1,
                            // takes the else branch. Every appointment of one order therefore gets
                            // the same status, and the appointment's own status is never read.
                            termin.setSTATUS(EArbeitsscheinStatus.OFFEN);
                        } else {
                            termin.setSTATUS(EArbeitsscheinStatus.ERLEDIGT);
                        }

                        // attach to parent
                        addElement(leistung, termin);

                        // leistung mit den termindaten aktualisieren
                        leistung.addTermin(termin.getTERMIN(false));
                    }
                }
            }

            // cursor weiter rücken
            tourenOffenerArbeitsscheine.moveToNext();
        }
        // Closed once the last tour row and all nested queries for it have been processed.
        tourenOffenerArbeitsscheine.close();
    }

}
