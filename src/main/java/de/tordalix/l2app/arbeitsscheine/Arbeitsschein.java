/*
 * Holds one work order as an IData record. Five numbers are fixed by the constructor. Descriptive
 * tour, customer and object strings are filled in later through setters. Locally captured data is
 * kept alongside: contact, remark, media files, capture time and two status values. The
 * constructor creates the four media file objects from the ID, so each instance starts with them
 * in place. ArbeitsscheinDatasource copies these values into tree elements and turns STATUS into
 * the status of every appointment below the order.
 */
package de.tordalix.l2app.arbeitsscheine;

import de.tordalix.l2app.utils.data.IData;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.PdfFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.util.Date;

public class Arbeitsschein implements IData {

    // required fields
    private long ID;
    /**
     * These numbers have no setters, so they keep the values the constructor gave them; ID also
     * keys the media files created there.
     */
    private long ARBSCHEINNR;
    private long TOURNR;
    private long ANGAUFNR;
    private long OBJEKTNR;
    // transient fields
    private long TOURPOSITION;
    /**
     * Until a setter runs, TOURPOSITION is 0 and these strings are null; ArbeitsscheinElement
     * concatenates such nulls into its summary as the text "null".
     */
    private String TOURNAME;
    private String KUNDEN_NAME;
    private String OBJEKT_BESCHREIBUNG;
    private String OBJEKT_STRASSE;
    private String OBJEKT_PLZ;
    private String OBJEKT_ORT;
    private String OBJEKT_ANSPRECH;
    private String OBJEKT_ANSPRECH_TEL;
    // lokal fields
    private PdfFile ASPDF = null;
    private String ANSPRECH = "";
    private String BEMERKUNG = "";
    /**
     * The null initializers run before the constructor body, which replaces ASPDF, FOTO,
     * SPRACHMEMO and UNTERSCHRIFT with new objects, so afterwards they are null only if a setter
     * stores null.
     */
    private FotoFile FOTO = null;
    private SprachmemoFile SPRACHMEMO = null;
    private UnterschriftFile UNTERSCHRIFT = null;
    /**
     * Defaults to the moment the object is constructed; setERFASST_AM replaces it.
     */
    private Date ERFASST_AM = new Date();
    /**
     * ArbeitsscheinDatasource maps 0 to EArbeitsscheinStatus.OFFEN and every other value, e.g. 1
     * or -1, to ERLEDIGT for all appointments of this order.
     */
    private int STATUS = 0; // 0 = offen, sonst erledigt
    /**
     * Starts at 0, the value the datasource's queries require in the loc_SYNCSTATUS column.
     */
    private int SYNCSTATUS = 0;

    public Arbeitsschein(long iD, long aRBSCHEINNR, long tOURNR, long aNGAUFNR, long oBJEKTNR) {
        ID = iD;
        ARBSCHEINNR = aRBSCHEINNR;
        TOURNR = tOURNR;
        ANGAUFNR = aNGAUFNR;
        OBJEKTNR = oBJEKTNR;

        // create mediafiles objects
        ASPDF = new PdfFile("" + ID, "ARBEITSSCHEIN");
        FOTO = new FotoFile("" + ID, "ARBEITSSCHEIN");
        SPRACHMEMO = new SprachmemoFile("" + ID, "ARBEITSSCHEIN");
        UNTERSCHRIFT = new UnterschriftFile("" + ID, "ARBEITSSCHEIN");
    }

    public long getID() {
        return ID;
    }

    public long getARBSCHEINNR() {
        return ARBSCHEINNR;
    }

    public long getTOURNR() {
        return TOURNR;
    }

    public long getANGAUFNR() {
        return ANGAUFNR;
    }

    public long getOBJEKTNR() {
        return OBJEKTNR;
    }

    public long getTOURPOSITION() {
        return TOURPOSITION;
    }

    public void setTOURPOSITION(long tOURPOSITION) {
        TOURPOSITION = tOURPOSITION;
    }

    public String getTOURNAME() {
        return TOURNAME;
    }

    public void setTOURNAME(String tOURNAME) {
        TOURNAME = tOURNAME;
    }

    public String getKUNDEN_NAME() {
        return KUNDEN_NAME;
    }

    public void setKUNDEN_NAME(String kUNDEN_NAME) {
        KUNDEN_NAME = kUNDEN_NAME;
    }

    public String getOBJEKT_BESCHREIBUNG() {
        return OBJEKT_BESCHREIBUNG;
    }

    public void setOBJEKT_BESCHREIBUNG(String oBJEKT_BESCHREIBUNG) {
        OBJEKT_BESCHREIBUNG = oBJEKT_BESCHREIBUNG;
    }

    public String getOBJEKT_STRASSE() {
        return OBJEKT_STRASSE;
    }

    public void setOBJEKT_STRASSE(String oBJEKT_STRASSE) {
        OBJEKT_STRASSE = oBJEKT_STRASSE;
    }

    public String getOBJEKT_PLZ() {
        return OBJEKT_PLZ;
    }

    public void setOBJEKT_PLZ(String oBJEKT_PLZ) {
        OBJEKT_PLZ = oBJEKT_PLZ;
    }

    public String getOBJEKT_ORT() {
        return OBJEKT_ORT;
    }

    public void setOBJEKT_ORT(String oBJEKT_ORT) {
        OBJEKT_ORT = oBJEKT_ORT;
    }

    public String getOBJEKT_ANSPRECH() {
        return OBJEKT_ANSPRECH;
    }

    public void setOBJEKT_ANSPRECH(String oBJEKT_ANSPRECH) {
        OBJEKT_ANSPRECH = oBJEKT_ANSPRECH;
    }

    public String getOBJEKT_ANSPRECH_TEL() {
        return OBJEKT_ANSPRECH_TEL;
    }

    public void setOBJEKT_ANSPRECH_TEL(String oBJEKT_ANSPRECH_TEL) {
        OBJEKT_ANSPRECH_TEL = oBJEKT_ANSPRECH_TEL;
    }

    public PdfFile getASPDF() {
        return ASPDF;
    }

    public void setASPDF(PdfFile aSPDF) {
        ASPDF = aSPDF;
    }

    public String getANSPRECH() {
        return ANSPRECH;
    }

    public void setANSPRECH(String aNSPRECH) {
        ANSPRECH = aNSPRECH;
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

    public UnterschriftFile getUNTERSCHRIFT() {
        return UNTERSCHRIFT;
    }

    public void setUNTERSCHRIFT(UnterschriftFile uNTERSCHRIFT) {
        UNTERSCHRIFT = uNTERSCHRIFT;
    }

    public Date getERFASST_AM() {
        return ERFASST_AM;
    }

    /**
     * Stores the given Date reference itself, so later changes to that object show through
     * getERFASST_AM.
     */
    public void setERFASST_AM(Date eRFASST_AM) {
        ERFASST_AM = eRFASST_AM;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int sTATUS) {
        STATUS = sTATUS;
    }

    public int getSYNCSTATUS() {
        return SYNCSTATUS;
    }

    public void setSYNCSTATUS(int sYNCSTATUS) {
        SYNCSTATUS = sYNCSTATUS;
    }

}
