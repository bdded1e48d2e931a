package de.tordalix.l2app.qualitaetskontrolle;

import de.tordalix.l2app.utils.data.IData;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;

/**
 * Bewertung eines Kriteriums auf einem QK-Schein.
 */
public class QkScheinBewertung implements IData
{
    
    private String KBEZEICHNUNG = ""; // Bezeichnung des Kriteriums
    private int KGEWICHTUNG = 0; // Gewichtung dieses Kriteriums
    private short KINTERNES_KRITERIUM = 0;
    private int REIHENFOLGE = 0;

    private long BID = 0; // ID der gewählten Bewertungs-Definition
    private long BDBID = 0; // ID der gewählten Bewertungs-Definition (DBID)
    private String BBEZEICHNUNG = null; // Bezeichnung der Bewertung, null solange keine gewählt ist
    private int BINTERNER_WERT = 0;

    private String BEMERKUNG = "";
    private FotoFile FOTO = null;
    private SprachmemoFile SPRACHMEMO = null;

    /**
     * Media files are keyed by the ID as text with the tag "QKSCHEINBEWERTUNG", which differs from
     * the "QKSCHEIN" tag used for the sheet itself.
     */
    public QkScheinBewertung(long id, long dbid, long qsschein_nr, long fid, long fdbid)
    {
        this.ID = id;
        this.DBID = dbid;
        this.QSSCHEIN_NR = qsschein_nr;
        this.FID = fid;
        this.FDBID = fdbid;

        FOTO = new FotoFile("" + ID, "QKSCHEINBEWERTUNG");
        SPRACHMEMO = new SprachmemoFile("" + ID, "QKSCHEINBEWERTUNG");
    }

    /**
     * Counts as rated only while a rating name is present and STATUS is 0. Any other STATUS makes
     * it unrated even with a name. BBEZEICHNUNG defaults to null, so a new instance counts as
     * unrated until a rating is set.
     */
    public boolean isBewertet()
    {
        return getBBEZEICHNUNG() != null && getSTATUS() == 0;
    }

    // erfasst, wenn eine Bewertung vorliegt oder STATUS 1 ist
    public boolean isErfasst()
    {
        // Unlike isBewertet, STATUS 1 alone is enough here, and a present name counts whatever
        // STATUS is.
        return getBBEZEICHNUNG() != null || getSTATUS() == 1;
    }

    /**
     * @return the id
     */
    public long getID()
    {
        return ID;
    }

    private long ID; // interne ID
    private long DBID;

    /**
     * @return the database id
     */
    public long getDBID()
    {
        return DBID;
    }

    public void setDBID(long dBID)
    {
        DBID = dBID;
    }

    private long QSSCHEIN_NR;

    /**
     * @return the qs_schein_nr
     */
    public long getQSSCHEIN_NR()
    {
        return QSSCHEIN_NR;
    }

    public void setQSSCHEIN_NR(long qSSCHEIN_NR)
    {
        QSSCHEIN_NR = qSSCHEIN_NR;
    }

    private long FID;
    private long FDBID;

    /**
     * @return the fid
     */
    public long getFID()
    {
        return FID;
    }

    public void setFID(long fID)
    {
        this.FID = fID;
    }

    /**
     * @return the fdbid
     */
    public long getFDBID()
    {
        return FDBID;
    }

    public void setFDBID(long fDBID)
    {
        FDBID = fDBID;
    }

    /**
     * @return the kbezeichnung
     */
    public String getKBEZEICHNUNG()
    {
        return KBEZEICHNUNG != null ? KBEZEICHNUNG : "";
    }

    public void setKBEZEICHNUNG(String kBEZEICHNUNG)
    {
        KBEZEICHNUNG = kBEZEICHNUNG;
    }

    /**
     * @return the kgewichtung
     */
    public int getKGEWICHTUNG()
    {
        return KGEWICHTUNG;
    }

    public void setKGEWICHTUNG(int kGEWICHTUNG)
    {
        KGEWICHTUNG = kGEWICHTUNG;
    }

    /**
     * @return the kinternes_kriterium
     */
    public short getKINTERNES_KRITERIUM()
    {
        return KINTERNES_KRITERIUM;
    }

    public void setKINTERNES_KRITERIUM(short kINTERNES_KRITERIUM)
    {
        KINTERNES_KRITERIUM = kINTERNES_KRITERIUM;
    }

    /**
     * @return the reihenfolge
     */
    public int getREIHENFOLGE()
    {
        return REIHENFOLGE;
    }

    public void setREIHENFOLGE(int rEIHENFOLGE)
    {
        REIHENFOLGE = rEIHENFOLGE;
    }

    /**
     * @return the bid
     */
    public long getBID()
    {
        return BID;
    }

    public void setBID(long bID)
    {
        this.BID = bID;
    }

    public long getBDBID()
    {
        return BDBID;
    }

    public void setBDBID(long bDBID)
    {
        BDBID = bDBID;
    }

    /**
     * @return the bbezeichnung
     */
    public String getBBEZEICHNUNG()
    {
        // Unlike the other string getters, this one returns null unchanged. isBewertet and
        // isErfasst rely on null meaning that no rating is chosen.
        return BBEZEICHNUNG;
    }

    public void setBBEZEICHNUNG(String bBEZEICHNUNG)
    {
        BBEZEICHNUNG = bBEZEICHNUNG;
    }

    /**
     * @return the binterner_wert
     */
    public int getBINTERNER_WERT()
    {
        return BINTERNER_WERT;
    }

    public void setBINTERNER_WERT(int bINTERNER_WERT)
    {
        BINTERNER_WERT = bINTERNER_WERT;
    }

    /**
     * @return the bemerkung
     */
    public String getBEMERKUNG()
    {
        return BEMERKUNG != null ? BEMERKUNG : "";
    }

    public void setBEMERKUNG(String bEMERKUNG)
    {
        BEMERKUNG = bEMERKUNG;
    }

    public FotoFile getFOTO()
    {
        return FOTO;
    }

    public void setFOTO(FotoFile fOTO)
    {
        FOTO = fOTO;
    }

    public SprachmemoFile getSPRACHMEMO()
    {
        return SPRACHMEMO;
    }

    public void setSPRACHMEMO(SprachmemoFile sPRACHMEMO)
    {
        SPRACHMEMO = sPRACHMEMO;
    }

    private int STATUS = 0;
    private int SYNCSTATUS = 0;

    public int getSTATUS()
    {
        return STATUS;
    }

    public void setSTATUS(int sTATUS)
    {
        STATUS = sTATUS;
    }

    public int getSYNCSTATUS()
    {
        return SYNCSTATUS;
    }

    public void setSYNCSTATUS(int sYNCSTATUS)
    {
        SYNCSTATUS = sYNCSTATUS;
    }

}
