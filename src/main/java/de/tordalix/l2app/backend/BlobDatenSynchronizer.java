/*
 * Uploads the photo, signature and voice-memo blobs of rows flagged with loc_SYNCSTATUS 1 in four
 * local tables, then deletes those rows. Each schreibe method reads the flagged rows of one table
 * through its repository. It turns every blob column of every row into a BlobDataObject tagged
 * with table name, key column "ID" and row ID, and sends the batch in one setDataObject call on
 * "DOBlobDaten". schreiben runs the four tables in a fixed order, nacharbeitenSchreiben removes
 * the flagged rows, and nothing is read from the server. In the quality-control tables the flag 1
 * is set by QualitaetskontrolleSynchronizer once it has sent a sheet's other fields.
 */
package de.tordalix.l2app.backend;

import de.tordalix.l2app.arbeitsscheine.Arbeitsschein;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistung;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkSchein;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertung;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;

import java.util.ArrayList;
import java.util.List;

public class BlobDatenSynchronizer extends Synchronizer {

    /**
     * The repositories are built in field initialisers from the base class's getDatabaseHelper(),
     * so that helper must already be usable when an instance is created.
     */
    private QkScheinRepository repQkSchein = new QkScheinRepository(getDatabaseHelper());
    private QkScheinBewertungRepository repQkScheinBewertung = new QkScheinBewertungRepository(getDatabaseHelper());
    private ArbeitsscheinRepository repArbeitsscheine = new ArbeitsscheinRepository(getDatabaseHelper());
    private ArbeitsscheinLeistungRepository repArbeitsscheinLeistungen = new ArbeitsscheinLeistungRepository(getDatabaseHelper());

    @Override
    protected void vorarbeiten() throws Exception {
    }

    @Override
    protected boolean lesen() throws Exception {
        // Nothing is pulled from the server; the read step always reports success.
        return true;
    }

    @Override
    protected boolean schreiben() throws Exception {
        // The && chain stops at the first table whose upload returns false, so later tables are
        // not sent in that run; an exception from any of them propagates.
        return (schreibeQkSchein() && schreibeQkScheinBewertung() && schreibeArbeitsscheine() && schreibeArbeitsscheinLeistungen());
    }

    private boolean schreibeQkSchein() throws Exception {
        List<BlobDataObject> blobDataObjectList = new ArrayList<>();

        // Only rows already marked as synchronised (loc_SYNCSTATUS=1) carry blobs still to be
        // uploaded.
        List<QkSchein> liste = repQkSchein.query("loc_SYNCSTATUS=1", null);
        // With no flagged rows no request is sent and the table counts as done; otherwise each row
        // yields one object per blob column, so two sheets give six objects in a single request.
        if (liste.size() > 0) {
            for (QkSchein data : liste) {
                blobDataObjectList.add(new BlobDataObject("QKSCHEIN", "ID", data.getID(), data.getUNTERSCHRIFT()));
                blobDataObjectList.add(new BlobDataObject("QKSCHEIN", "ID", data.getID(), data.getFOTO()));
                blobDataObjectList.add(new BlobDataObject("QKSCHEIN", "ID", data.getID(), data.getSPRACHMEMO()));
            }
            // The server's boolean answer becomes this table's result; the rows stay in the
            // database until nacharbeitenSchreiben deletes them.
            return ServerInterfaces.setDataObject(sBediener, "DOBlobDaten", BlobDataObjectToJSON.toJSONObject(blobDataObjectList));
        } else
            return true;
    }
    private boolean schreibeQkScheinBewertung() throws Exception {
        List<BlobDataObject> blobDataObjectList = new ArrayList<>();

        List<QkScheinBewertung> liste = repQkScheinBewertung.query("loc_SYNCSTATUS=1", null);
        if (liste.size() > 0) {
            for (QkScheinBewertung data : liste) {
                // Ratings carry only photo and voice memo, so two objects per row.
                blobDataObjectList.add(new BlobDataObject("QKSCHEINBEWERTUNG", "ID", data.getID(), data.getFOTO()));
                blobDataObjectList.add(new BlobDataObject("QKSCHEINBEWERTUNG", "ID", data.getID(), data.getSPRACHMEMO()));
            }
            return ServerInterfaces.setDataObject(sBediener, "DOBlobDaten", BlobDataObjectToJSON.toJSONObject(blobDataObjectList));
        } else
            return true;
    }
    private boolean schreibeArbeitsscheine() throws Exception {
        List<BlobDataObject> blobDataObjectList = new ArrayList<>();

        List<Arbeitsschein> liste = repArbeitsscheine.query("loc_SYNCSTATUS=1", null);
        if (liste.size() > 0) {
            for (Arbeitsschein data : liste) {
                blobDataObjectList.add(new BlobDataObject("ARBEITSSCHEIN", "ID", data.getID(), data.getUNTERSCHRIFT()));
                blobDataObjectList.add(new BlobDataObject("ARBEITSSCHEIN", "ID", data.getID(), data.getFOTO()));
                blobDataObjectList.add(new BlobDataObject("ARBEITSSCHEIN", "ID", data.getID(), data.getSPRACHMEMO()));
            }
            return ServerInterfaces.setDataObject(sBediener, "DOBlobDaten", BlobDataObjectToJSON.toJSONObject(blobDataObjectList));
        } else
            return true;
    }
    private boolean schreibeArbeitsscheinLeistungen() throws Exception {
        List<BlobDataObject> blobDataObjectList = new ArrayList<>();

        List<ArbeitsscheinLeistung> liste = repArbeitsscheinLeistungen.query("loc_SYNCSTATUS=1", null);
        if (liste.size() > 0) {
            for (ArbeitsscheinLeistung data : liste) {
                blobDataObjectList.add(new BlobDataObject("ARBEITSSCHEINLEISTUNG", "ID", data.getID(), data.getFOTO()));
                blobDataObjectList.add(new BlobDataObject("ARBEITSSCHEINLEISTUNG", "ID", data.getID(), data.getSPRACHMEMO()));
            }
            return ServerInterfaces.setDataObject(sBediener, "DOBlobDaten", BlobDataObjectToJSON.toJSONObject(blobDataObjectList));
        } else
            return true;
    }

    @Override
    protected void nacharbeitenSchreiben() throws Exception {
        // Deletes every row flagged 1 in all four tables, ratings before their sheets and
        // ArbeitsscheinLeistung rows before Arbeitsschein rows; it must not run unless schreiben
        // returned true, or blobs that were never sent are lost.
        repQkScheinBewertung.delete("loc_SYNCSTATUS=1", null);
        repQkSchein.delete("loc_SYNCSTATUS=1", null);
        repArbeitsscheinLeistungen.delete("loc_SYNCSTATUS=1", null);
        repArbeitsscheine.delete("loc_SYNCSTATUS=1", null);
    }

}
