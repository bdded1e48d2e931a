/*
 * Holds one service line of a work order as an IData record. Six values are fixed by the
 * constructor, while text and planned hours are set later. Locally captured remark, photo, voice
 * memo and sync status are kept alongside. The constructor creates the photo and voice memo
 * objects keyed by the ID, and ArbeitsscheinDatasource loads these records by FID to hang them
 * below their order.
 */
package de.tordalix.l2app.arbeitsscheine;

import de.tordalix.l2app.utils.data.IData;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;

import java.util.Date;

public class ArbeitsscheinLeistung implements IData {

    // required fields
    private long ID;
    /**
     * FID is matched against the parent order's ID in the datasource's query.
     */
    private long FID;
    private long ARBSCHEINNR;
    private long LFDLEISTNR;
    private long LFDNR;
    /**
     * The Date reference is kept as passed and returned unchanged by getDATUM.
     */
    private Date DATUM;
    // transient fields
    private String LEISTUNGTXT;
    private String LEBESCH;
    /**
     * Stays 0.0 until setVORGABESTUNDEN is called.
     */
    private double VORGABESTUNDEN;
    // lokal fields
    private String BEMERKUNG = "";
    private FotoFile FOTO = null;
    private SprachmemoFile SPRACHMEMO = null;
    /**
     * Starts at 0, the value the datasource requires in loc_SYNCSTATUS when loading services.
     */
    private int SYNCSTATUS = 0;

    public ArbeitsscheinLeistung(long iD, long fID, long aRBSCHEINNR, long lFDLEISTNR, long lFDNR, Date
            dATUM) {
        ID = iD;
        FID = fID;
        ARBSCHEINNR = aRBSCHEINNR;
        LFDLEISTNR = lFDLEISTNR;
        LFDNR = lFDNR;
        DATUM = dATUM;

        // create mediafiles objects
        FOTO = new FotoFile("" + ID, "ARBEITSSCHEINLEISTUNG");
        SPRACHMEMO = new SprachmemoFile("" + ID, "ARBEITSSCHEINLEISTUNG");
    }

    public long getID() {
        return ID;
    }

    public long getFID() {
        return FID;
    }

    public long getARBSCHEINNR() {
        return ARBSCHEINNR;
    }

    public long getLFDLEISTNR() {
        return LFDLEISTNR;
    }

    public long getLFDNR() {
        return LFDNR;
    }

    public Date getDATUM() {
        return DATUM;
    }

    public String getLEISTUNGTXT() {
        return LEISTUNGTXT;
    }

    public void setLEISTUNGTXT(String lEISTUNGTXT) {
        LEISTUNGTXT = lEISTUNGTXT;
    }

    public String getLEBESCH() {
        return LEBESCH;
    }

    public void setLEBESCH(String lEBESCH) {
        LEBESCH = lEBESCH;
    }

    public double getVORGABESTUNDEN() {
        return VORGABESTUNDEN;
    }

    public void setVORGABESTUNDEN(double vORGABESTUNDEN) {
        VORGABESTUNDEN = vORGABESTUNDEN;
    }

    public String getBEMERKUNG() {
        return BEMERKUNG;
    }

    public void setBEMERKUNG(String bEMERKUNG) {
        BEMERKUNG = bEMERKUNG;
    }

    public FotoFile getFOTO() {
        return FOTO;
    }

    public void setFOTO(FotoFile fOTO) {
        FOTO = fOTO;
    }

    public SprachmemoFile getSPRACHMEMO() {
        return SPRACHMEMO;
    }

    public void setSPRACHMEMO(SprachmemoFile sPRACHMEMO) {
        SPRACHMEMO = sPRACHMEMO;
    }

    public int getSYNCSTATUS() {
        return SYNCSTATUS;
    }

    public void setSYNCSTATUS(int sYNCSTATUS) {
        SYNCSTATUS = sYNCSTATUS;
    }

}
