/*
 * Synchronises quality-control sheets (QkSchein), their ratings (QkScheinBewertung) and the two
 * rating schema tables between server and local database. vorarbeiten drops local sheets and
 * ratings the server no longer lists as active. lesen replaces both schema tables, fetches sheets
 * and then the ratings of the sheets just fetched. schreiben sends completed, unsent sheets with
 * their ratings and flags them with loc_SYNCSTATUS 1, the flag BlobDatenSynchronizer looks for.
 * Two comma-separated ID strings carry state: aufDasGeraetUebertrageneScheine from the sheet fetch
 * to the rating fetch, erledigteQKScheine from the write to the flagging step.
 */
package de.tordalix.l2app.backend;

import android.database.Cursor;

import de.tordalix.l2app.Settings;
import de.tordalix.l2app.qualitaetskontrolle.Bewertungsschema;
import de.tordalix.l2app.qualitaetskontrolle.BewertungsschemaKunde;
import de.tordalix.l2app.qualitaetskontrolle.BewertungsschemaKundeRepository;
import de.tordalix.l2app.qualitaetskontrolle.BewertungsschemaRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkSchein;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertung;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualitaetskontrolleSynchronizer extends Synchronizer {
    private QkScheinRepository dsQkSchein;
    private QkScheinBewertungRepository dsQkScheinBewertung ;
    private BewertungsschemaRepository dsBewertungsschema ;
    private BewertungsschemaKundeRepository dsBewertungsschemaKunde;

    // Liste der QKScheine, die gerade übertragen wurden.
    private String aufDasGeraetUebertrageneScheine;

    /**
     * Comma-separated IDs of the sheets picked by the last write, e.g. "4,9"; filled by
     * doItQKScheineSchreiben and used by nacharbeitenSchreiben as an SQL IN list.
     */
    private String erledigteQKScheine;

    /**
     * Both ID lists start empty, so flagging before any write changes nothing.
     */
    public QualitaetskontrolleSynchronizer() {
        aufDasGeraetUebertrageneScheine = "";
        erledigteQKScheine = "";

        dsQkSchein = new QkScheinRepository(getDatabaseHelper());
        dsQkScheinBewertung = new QkScheinBewertungRepository(getDatabaseHelper());
        dsBewertungsschema = new BewertungsschemaRepository(getDatabaseHelper());
        dsBewertungsschemaKunde = new BewertungsschemaKundeRepository(getDatabaseHelper());
    }

    @Override
    protected void vorarbeiten() throws Exception {

        if (!Settings.getDemo()) {
            /*
             * Als erstes werden alle Scheine ermittelt,
             * die noch auf dem Server freigegeben sind,
             * nur diese sollen auf dem Gerät verbleiben
            */
            String sQSScheinID = "";
            // The response's IDs are joined as "4,9," and the trailing comma is cut below.
            JSONObject jsonObject = ServerInterfaces.getDataObject(sBediener, "DOQKAktiveScheine", "");
            JSONArray feldliste = jsonObject.getJSONArray("DataFieldList");
            for (int i = 0; i < feldliste.length(); i++) {
                JSONObject zeile = feldliste.getJSONObject(i);
                sQSScheinID += zeile.getLong("ID") + ",";
            }
            // Ratings are pruned by FID and sheets by ID against the active list; an empty list
            // means no sheet is active, so both tables are cleared.
            if (sQSScheinID.length() > 0) {
                sQSScheinID = sQSScheinID.substring(0, sQSScheinID.length() - 1);
                dsQkScheinBewertung.delete("FID NOT IN (" + sQSScheinID + ")", null);
                dsQkSchein.delete("ID NOT IN (" + sQSScheinID + ")", null);
            } else {
                dsQkScheinBewertung.delete(null, null);
                dsQkSchein.delete(null, null);
            }
            // Sheets left without any rating are removed too; this match uses the sheet number
            // (QSSCHEIN_NR = QSSCHEINNR), not the ID.
            dsQkSchein.delete("NOT EXISTS (SELECT 1 FROM QKSCHEINBEWERTUNG QB WHERE QB.QSSCHEIN_NR=QKSCHEIN.QSSCHEINNR)", null);
        }
    }

    @Override
    protected boolean lesen() throws Exception {
        // The steps run in this order and stop at the first false; the rating fetch relies on the
        // IDs collected by doItQKScheineHolen. All four return true or throw, so a failure
        // surfaces as an exception.
        boolean result = doItBewertungsSchema();
        if ( result )
            result = doItBewertungsSchemaKunde();
        if ( result )
            result = doItQKScheineHolen();
        if ( result )
            result = doItQKScheineBewertungHolen();
        return result;
    }

    @Override
    protected boolean schreiben() throws Exception {
        // The flagging runs here only when the server accepted both ratings and sheets.
        boolean result = doItQKScheineSchreiben();
        if ( result )
            nacharbeitenSchreiben();
        return result;
    }

    /**
     *  Nacharbeit bei erfolgreichem schreiben
     */
    @Override
    protected void nacharbeitenSchreiben() throws Exception {
        // Each rating whose FID and each sheet whose ID is in the list is set to loc_SYNCSTATUS 1
        // and saved one at a time, which keeps them out of the next write query. In demo mode the
        // list is filled although nothing was sent, so those rows are flagged as well.
        if ( erledigteQKScheine.length() > 0 ) {
            List<QkScheinBewertung> bewertungen = dsQkScheinBewertung.query("FID IN (" + erledigteQKScheine + ")", null);
            for ( QkScheinBewertung bewertung: bewertungen ) {
                bewertung.setSYNCSTATUS(1);
                dsQkScheinBewertung.update(bewertung);
            }
            List<QkSchein> scheine = dsQkSchein.query("ID IN (" + erledigteQKScheine + ")", null);
            for (QkSchein schein: scheine) {
                schein.setSYNCSTATUS(1);
                dsQkSchein.update(schein);
            }
        }
    }




    /**
     * Bewertungs-Objekt lesen
     *
     * @throws Exception
     */
    private boolean doItBewertungsSchema() throws Exception {
        // The server list is fetched before the local table is cleared, so an exception during the
        // fetch leaves the old schema in place; an empty list leaves the table empty.
        if (!Settings.getDemo()) {
            JSONObject jsonObject = ServerInterfaces.getDataObject(sBediener, "DOQKBewertungsSchema", "");
            JSONArray feldliste = jsonObject.getJSONArray("DataFieldList");

            dsBewertungsschema.delete(null,null);
            for (int i = 0; i < feldliste.length(); i++) {
                JSONObject zeile = feldliste.getJSONObject(i);

                Bewertungsschema bewertungsschema = new Bewertungsschema(
                        zeile.getLong("ID"),
                        zeile.getLong("DBID"),
                        zeile.getString("BEZEICHNUNG"),
                        zeile.getInt("INTERNER_WERT"));

                dsBewertungsschema.insert(bewertungsschema);
            }
        }
        return true;
    }

    /**
     * Bewertungs-Objekt lesen
     *
     * @throws Exception
     */
    private boolean doItBewertungsSchemaKunde() throws Exception {
        // Same replace-all order as doItBewertungsSchema, with customer number and name per entry.
        if (!Settings.getDemo()) {
            JSONObject jsonObject = ServerInterfaces.getDataObject(sBediener, "DOQKBewertungsSchemaKunde", "");
            JSONArray feldliste = jsonObject.getJSONArray("DataFieldList");

            dsBewertungsschemaKunde.delete(null,null);
            for (int i = 0; i < feldliste.length(); i++) {
                JSONObject zeile = feldliste.getJSONObject(i);

                BewertungsschemaKunde bewertungsschemakunde = new BewertungsschemaKunde(
                        zeile.getLong("ID"),
                        zeile.getLong("DATABASE_ID"),
                        zeile.getString("BEZEICHNUNG"),
                        zeile.getInt("INTERNER_WERT"),
                        zeile.getLong("KUNDENNR"),
                        zeile.getString("KUNDNAME")
                );

                dsBewertungsschemaKunde.insert(bewertungsschemakunde);
            }
        }
        return true;
    }

    /**
     * QKSchein-Objekt lesen
     *
     * @throws Exception
     */
    private boolean doItQKScheineHolen() throws Exception {
        if (Settings.getDemo()) {
            // Bei einer Demo-Version nicht von Server lesen
            return true;
        }

        String sAufDemGeraetVorhandeneScheine;

        // Reset so IDs from an earlier run are not appended to.
        aufDasGeraetUebertrageneScheine = "";
        sAufDemGeraetVorhandeneScheine = "";
        SimpleDateFormat dfIn = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        // The IDs of all sheets already stored, e.g. "3,5", are sent as the request parameter;
        // with no local sheets the parameter is empty.
        List<QkSchein> qkscheine = dsQkSchein.query(null,null);

        if ( qkscheine.size() > 0 ) {
            for ( QkSchein qkschein : qkscheine )
                sAufDemGeraetVorhandeneScheine += qkschein.getID() + ",";
            if (sAufDemGeraetVorhandeneScheine.length() > 0) {
                sAufDemGeraetVorhandeneScheine = sAufDemGeraetVorhandeneScheine.substring(
                        0, sAufDemGeraetVorhandeneScheine.length() - 1);
            }
        }

        JSONObject qkScheine = ServerInterfaces.getDataObject(sBediener, "DOQKSchein", sAufDemGeraetVorhandeneScheine);
        // An empty response object is skipped, and zero sheets still count as success.
        if ( qkScheine.length() > 0) {
            JSONArray feldliste = qkScheine.getJSONArray("DataFieldList");
            for (int i = 0; i < feldliste.length(); i++) {
                JSONObject zeile = feldliste.getJSONObject(i);
                String sInput;
                Integer iInput;

                // Empty RAUMNUMMER, REVIER, NACHNAME and RAUMART values are stored as "-"; a DATUM
                // not in dd.MM.yyyy form throws a ParseException out of this method.
                sInput = zeile.getString("RAUMNUMMER");
                if (sInput.length() == 0) sInput = "-";
                QkSchein qkschein = new QkSchein(
                        zeile.getInt("ID"),
                        zeile.getInt("DBID"),
                        zeile.getInt("QSSCHEINNR"),
                        zeile.getInt("ANGAUFNR"),
                        zeile.getInt("KUNDENNR"),
                        zeile.getInt("OBJEKTNR"),
                        zeile.getInt("LFDLEISTNR"),
                        dfIn.parse(zeile.getString("DATUM")),
                        (short) zeile.getInt("QS_JE"),
                        sInput);
                // A missing or non-numeric PERSONALNR becomes 0 instead of aborting the sheet.
                try {
                    iInput = zeile.getInt("PERSONALNR");
                } catch (Exception e) {
                    iInput = 0;
                }
                qkschein.setPERSONALNR(iInput);
                sInput = zeile.getString("REVIER");
                if (sInput.length() == 0) sInput = "-";
                qkschein.setREVIER(sInput);
                qkschein.setART(zeile.getString("ART"));
                qkschein.setLEISTUNG(zeile.getInt("LEISTUNG"));
                qkschein.setOBJEKTLEKZ(zeile.getString("OBJEKTLEKZ"));
                qkschein.setKUNDNAME(zeile.getString("KUNDNAME"));
                qkschein.setBESCHREIBUNG(zeile.getString("BESCHREIBUNG"));
                qkschein.setADRESSE(zeile.getString("ADRESSE"));
                qkschein.setLEISTUNGTXT(zeile.getString("LEISTUNGTXT"));
                sInput = zeile.getString("NACHNAME");
                if (sInput.length() == 0) sInput = "-";
                qkschein.setNAME(sInput);
                qkschein.setRAUMBEZEICHNUNG(zeile.getString("RAUMBEZEICHNUNG"));
                sInput = zeile.getString("RAUMART");
                if (sInput.length() == 0) sInput = "-";
                qkschein.setRAUMART(sInput);
                dsQkSchein.insert(qkschein);
                // Only sheets inserted in this call are listed for the rating fetch.
                aufDasGeraetUebertrageneScheine += qkschein.getID() + ",";
            }
            if (aufDasGeraetUebertrageneScheine.length() > 0)
                aufDasGeraetUebertrageneScheine = aufDasGeraetUebertrageneScheine.substring(
                        0, aufDasGeraetUebertrageneScheine.length() - 1);
        }
        return true; // Es können auch 0 Scheine vorliegen -> immer OK
    }


    /**
     * QKScheinBewertung lesen
     *
     * @throws Exception
     */
    private boolean doItQKScheineBewertungHolen() throws Exception {
        if (Settings.getDemo())
            return true;

        // Ratings are requested only for the sheets inserted in this run; existing ratings are not
        // deleted here, that pruning happens in vorarbeiten.
        JSONObject qkscheinbewertungen = ServerInterfaces.getDataObject(sBediener, "DOQKScheinBewertung", aufDasGeraetUebertrageneScheine);
        JSONArray feldliste = qkscheinbewertungen.getJSONArray("DataFieldList");

        for (int i = 0; i < feldliste.length(); i++) {
            JSONObject zeile = feldliste.getJSONObject(i);
            Integer iInput;

            QkScheinBewertung qkscheinbewertung = new QkScheinBewertung(
                    zeile.getInt("ID"),
                    zeile.getInt("DBID"),
                    zeile.getInt("QSSCHEIN_NR"),
                    zeile.getInt("FID"),
                    zeile.getInt("FDBID"));
            qkscheinbewertung.setKBEZEICHNUNG(zeile.getString("KBEZEICHNUNG"));
            qkscheinbewertung.setKGEWICHTUNG(zeile.getInt("KGEWICHTUNG"));
            qkscheinbewertung.setKINTERNES_KRITERIUM((short) zeile.getInt("KINTERNES_KRITERIUM"));
            // A missing REIHENFOLGE becomes 0.
            try {
                iInput = zeile.getInt("REIHENFOLGE");
            } catch (Exception e) {
                iInput = 0;
            }
            qkscheinbewertung.setREIHENFOLGE(iInput);
            dsQkScheinBewertung.insert(qkscheinbewertung);
        }
        return true;
    }

    /**
     * QKSchein und QKScheinBewertung schreiben
     *
     * @throws Exception
     */
    private boolean doItQKScheineSchreiben() throws Exception {
        // es werden nur QK Scheine zurückgeschrieben, die auch erfasst gespeichert wurden
        // und die noch nicht synchronisiert wurden
        boolean schreibenOK = true;
        erledigteQKScheine ="";
        // Selects sheets whose loc_STATUS is 1 (the ? is filled with "1") and that have not been
        // synced yet.
        Cursor c = dsQkSchein.queryAsCursor(
                new String[]{
                        "ID", "DBID",
                        "BEMERKUNG",
                        "ANSPRECH", "ERFASST_AM"},
                "loc_STATUS=? AND loc_SYNCSTATUS=0",
                new String[]{"1"}
        );

        // The loop leaves the cursor after its last row; CursorToJSON rewinds it before the sheets
        // are sent below.
        c.moveToFirst();
        if ( c.getCount() > 0 ) {
            // Alle ID zu QKSCheine mit Status=1 bei denen noch nicht die Sync erfolgte
            do {
                erledigteQKScheine += c.getString(c.getColumnIndex("ID")) + ",";
            } while ( c.moveToNext() );
            if ( erledigteQKScheine != null && erledigteQKScheine.length() > 0) {
                // Zu diesen QKSCHEINEN mit sync=FALSE die Bewertungen.
                erledigteQKScheine = erledigteQKScheine.substring(0, erledigteQKScheine.length() - 1);
                // In demo mode the IDs are kept for flagging but nothing is sent.
                if ( Settings.getDemo() ) {
                    c.close();
                    return true;
                }

                // Only unsynced ratings of the selected sheets are sent; an empty result still
                // produces a request with "[]".
                Cursor c2 = dsQkScheinBewertung.queryAsCursor(
                        new String[]{
                                "ID", "DBID",
                                "BID", "BDBID",
                                "BBEZEICHNUNG",
                                "BINTERNER_WERT",
                                "BEMERKUNG"
                        },
                        "FID IN ("+erledigteQKScheine+") AND loc_SYNCSTATUS=0",
                        null
                );
                // Ratings go first and the sheets only if the server accepted them; a false from
                // either leaves the sheets unflagged.
                schreibenOK = ServerInterfaces.setDataObject(sBediener, "DOQKScheinBewertung", CursorToJSON.toJSONObject(c2));
                c2.close();

                // Wenn das Bewertungsobjekt geschrieben werden konnte -> Schein dazu
                if ( schreibenOK ) {
                    schreibenOK = ServerInterfaces.setDataObject(sBediener, "DOQKSchein", CursorToJSON.toJSONObject(c));
                }
            }
        }

        // With no matching sheets the result stays true and erledigteQKScheine stays empty.
        c.close();
        return schreibenOK;
    }
}
