/*
 * Holds one record's data: ID, numbers, date, room, texts and status values, plus photo,
 * voice-memo and signature handles keyed by its ID. It also maps between 1-based rating positions
 * and the rows of a rating list. Each position method first calls InitialisiereDatasources, which
 * loads the customer list for KUNDENNR and the general list once per instance. It then reads the
 * customer list if that list is non-empty and the general list otherwise. The list choice is the
 * same for every call, so positions from one method match positions in the others.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.utils.data.IData;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.util.Date;
import java.util.List;

public class QkSchein implements IData
{
    // ////////////////////////////////////////////////////////////////////////
    // Bewertungsschema für Anzeige / Auswahl

    private BewertungsschemaRepository                     dsBewertungsschema;
    /**
     * Both repository fields are null until the first position call. InitialisiereDatasources uses
     * null to mean "not loaded yet", so these fields must not be set elsewhere.
     */
    private BewertungsschemaKundeRepository                 dsBewertungsschemaKunde;
    /**
     * Cached query results. Every reader calls InitialisiereDatasources before touching them,
     * because they stay null until then.
     */
    private List<Bewertungsschema>      listeBewertungsschema;
    private List<BewertungsschemaKunde> listeBewertungsschemaKunde;

    public int getAnzahlBewertungsschema()
    {
        // Returns the size of whichever list the other methods will read. Example: customer list
        // empty and general list of 5 gives 5. A customer list of 3 gives 3, whatever the general
        // list holds.
        int result = 0;
        this.InitialisiereDatasources();
        result = this.listeBewertungsschemaKunde.size();
        if (result == 0)
            result = this.listeBewertungsschema.size();
        return result;
    }

    /**
     * Converts a rating value into a 1-based position by counting leading entries whose
     * INTERNER_WERT is at most interner_wert. The loop stops at the first larger value, so the
     * list must be sorted ascending. With values 10, 20, 30: 20 gives 2, 25 gives 2, 5 gives 0 and
     * 40 gives 3.
     */
    public int InternToPosition(int interner_wert)
    {
        int result = 0;
        this.InitialisiereDatasources();
        // Both branches count the same way with the comparison written the opposite way round.
        // Keep them in step if the counting rule changes.
        if (this.listeBewertungsschemaKunde.size() > 0)
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschemaKunde)
            {
                if (eintrag.getINTERNER_WERT() > interner_wert)
                    break;
                else
                    result++;
            }
        }
        else
        {
            // If both lists are empty, no loop runs and 0 is returned.
            if (this.listeBewertungsschema.size() > 0)
            {
                for (Bewertungsschema eintrag : this.listeBewertungsschema)
                {
                    if (eintrag.getINTERNER_WERT() <= interner_wert)
                        result++;
                    else
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Walks the chosen list, counting from 1, and returns INTERNER_WERT of the entry whose count
     * equals iPosition. With values 10, 20, 30, position 2 gives 20. Positions 0, negative values
     * or 4 never match and give 0. With a sorted list, InternToPosition(25) gives 2 and position 2
     * gives 20, so a value maps back to the largest list value not above it.
     */
    public int PositionToIntern(int iPosition)
    {
        int result = 0;
        int zaehler = 0;
        this.InitialisiereDatasources();
        if (this.listeBewertungsschemaKunde.size() > 0)
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschemaKunde)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getINTERNER_WERT();
                    break;
                }
            }
        }
        else
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschema)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getINTERNER_WERT();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same 1-based walk as PositionToIntern, but returns the entry's BEZEICHNUNG. An out-of-range
     * position gives the empty string.
     */
    public String getBewertungsInfo(int iPosition)
    {
        String result = "";
        int zaehler = 0;
        this.InitialisiereDatasources();
        if (this.listeBewertungsschemaKunde.size() > 0)
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschemaKunde)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getBEZEICHNUNG();
                    break;
                }
            }
        }
        else
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschema)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getBEZEICHNUNG();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the ID of the entry at the 1-based position. An out-of-range position, or both lists
     * empty, leaves the initial -1.
     */
    public long getBewertungsID(int iPosition)
    {
        long result = -1;
        int zaehler = 0;
        this.InitialisiereDatasources();
        if (this.listeBewertungsschemaKunde.size() > 0)
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschemaKunde)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getID();
                    break;
                }
            }
        }
        else
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschema)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getID();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same walk, but returns DATABASE_ID. The result is -1 when no entry has that position.
     */
    public long getBewertungsDATABASE_ID(int iPosition)
    {
        long result = -1;
        int zaehler = 0;
        this.InitialisiereDatasources();
        if (this.listeBewertungsschemaKunde.size() > 0)
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschemaKunde)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getDATABASE_ID();
                    break;
                }
            }
        }
        else
        {
            for (Bewertungsschema eintrag : this.listeBewertungsschema)
            {
                zaehler++;
                if (zaehler == iPosition)
                {
                    result = eintrag.getDATABASE_ID();
                    break;
                }
            }
        }
        return result;
    }

    // Kundenspezifisches Schema hat Vorrang; beide Listen werden nur einmal geladen.
    private void InitialisiereDatasources()
    {
        // KUNDENNR is read only on this first load. A later setKUNDENNR does not reload the
        // customer list; the cached list stays in use for the life of the instance.
        if (dsBewertungsschemaKunde == null)
        {
            dsBewertungsschemaKunde = new BewertungsschemaKundeRepository(DatabaseHelper.getInstance());
            listeBewertungsschemaKunde = dsBewertungsschemaKunde.query(this.KUNDENNR, true);
        }

        // Checked separately from the customer list, so each list is fetched at most once. The
        // general list is loaded even when the customer list turns out non-empty.
        if (dsBewertungsschema == null)
        {
            dsBewertungsschema = new BewertungsschemaRepository(DatabaseHelper.getInstance());
            listeBewertungsschema = dsBewertungsschema.query(null, null);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Konstruktor und Daten

    /**
     * Konstruktor mit Pflichtfeldern (IDs, Daten), weitere Daten per Setter
     *
     * @param id
     *            Interne ID
     * @param databaseId
     *            ID aus der Datenbank
     * @param qsScheinNr
     *            QS-Scheinnummer
     * @param angauftrag_nr
     * @param kunden_nr
     * @param objekt_nr
     * @param leistung_nr
     * @param datum
     * @param qs_je
     * @param raumnummer
     */
    public QkSchein(long id, long databaseId, long qsScheinNr, long angauftrag_nr, long kunden_nr, long objekt_nr, long leistung_nr, Date datum, short qs_je, String raumnummer)
    {
        // ID has no setter, so the value given here is the record's ID for good.
        this.ID = id;
        this.DBID = databaseId;
        QSSCHEINNR = qsScheinNr;
        this.ANGAUFNR = angauftrag_nr;
        this.KUNDENNR = kunden_nr;
        this.OBJEKTNR = objekt_nr;
        this.LFDLEISTNR = leistung_nr;
        this.DATUM = datum;
        this.QS_JE = qs_je;
        this.RAUMNUMMER = raumnummer;

        // Each media handle gets the ID as a decimal string and the tag "QKSCHEIN". They are built
        // only here, so they track the constructor's ID. Java runs the field initializers that set
        // FOTO, SPRACHMEMO and UNTERSCHRIFT to null before this body, so these assignments are the
        // ones that last.
        FOTO = new FotoFile("" + ID, "QKSCHEIN");
        SPRACHMEMO = new SprachmemoFile("" + ID, "QKSCHEIN");
        UNTERSCHRIFT = new UnterschriftFile("" + ID, "QKSCHEIN");
    }

    private long ID;        // interne ID
    /**
     * Unlike ID, DBID can be changed through setDBID after construction.
     */
    private long DBID;
    private long QSSCHEINNR;
    private long ANGAUFNR;
    private long KUNDENNR;
    private long OBJEKTNR;
    private long LFDLEISTNR;
    private Date DATUM;
    private short QS_JE;
    private String RAUMNUMMER;

    /**
     * @return the id
     */
    public long getID()
    {
        return ID;
    }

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

    /**
     * @return the qsScheinNr
     */
    public long getQSSCHEINNR()
    {
        return QSSCHEINNR;
    }

    public void setQSSCHEINNR(long qSSCHEINNR)
    {
        QSSCHEINNR = qSSCHEINNR;
    }

    /**
     * @return the angauftrag_nr
     */
    public long getANGAUFNR()
    {
        return ANGAUFNR;
    }

    public void setANGAUFNR(long aNGAUFNR)
    {
        ANGAUFNR = aNGAUFNR;
    }

    /**
     * @return the kunden_nr
     */
    public long getKUNDENNR()
    {
        return KUNDENNR;
    }

    public void setKUNDENNR(long kUNDENNR)
    {
        KUNDENNR = kUNDENNR;
    }

    /**
     * @return the objekt_nr
     */
    public long getOBJEKTNR()
    {
        return OBJEKTNR;
    }

    public void setOBJEKTNR(long oBJEKTNR)
    {
        OBJEKTNR = oBJEKTNR;
    }

    /**
     * @return the leistung_nr
     */
    public long getLFDLEISTNR()
    {
        return LFDLEISTNR;
    }

    public void setLFDLEISTNR(long lFDLEISTNR)
    {
        LFDLEISTNR = lFDLEISTNR;
    }

    /**
     * @return the datum
     */
    public Date getDATUM()
    {
        return DATUM;
    }

    public void setDATUM(Date dATUM)
    {
        DATUM = dATUM;
    }

    /**
     * @return the qs_je
     */
    public short getQS_JE()
    {
        return QS_JE;
    }

    public void setQS_JE(short qS_JE)
    {
        QS_JE = qS_JE;
    }

    public String getRAUMNUMMER()
    {
        // A null room number, which the constructor accepts, reads as the empty string. Callers of
        // this getter therefore never get null.
        return RAUMNUMMER != null ? RAUMNUMMER : "";
    }

    public void setRAUMNUMMER(String rAUMNUMMER)
    {
        RAUMNUMMER = rAUMNUMMER;
    }

    /**
     * Fields outside the constructor start with these defaults. The getters return them unchanged
     * until a setter replaces them.
     */
    private long PERSONALNR = 0;
    private String REVIER = "-";
    private String ART = "T";
    private long LEISTUNG = 0;
    private String OBJEKTLEKZ = "-";

    public long getPERSONALNR()
    {
        return PERSONALNR;
    }

    public void setPERSONALNR(long pERSONALNR)
    {
        PERSONALNR = pERSONALNR;
    }

    public String getREVIER()
    {
        // As with the other text getters, a null set through the setter comes back as "" rather
        // than null.
        return REVIER != null ? REVIER : "";
    }

    public void setREVIER(String rEVIER)
    {
        REVIER = rEVIER;
    }

    public String getART()
    {
        return ART != null ? ART : "";
    }

    public void setART(String aRT)
    {
        ART = aRT;
    }

    public long getLEISTUNG()
    {
        return LEISTUNG;
    }

    public void setLEISTUNG(long lEISTUNG)
    {
        LEISTUNG = lEISTUNG;
    }

    public String getOBJEKTLEKZ()
    {
        return OBJEKTLEKZ != null ? OBJEKTLEKZ : "";
    }

    public void setOBJEKTLEKZ(String oBJEKTLEKZ)
    {
        OBJEKTLEKZ = oBJEKTLEKZ;
    }

    private String BEMERKUNG = "";
    private String ANSPRECH = "";
    private FotoFile FOTO = null;
    private SprachmemoFile SPRACHMEMO = null;
    /**
     * The media handles have no null guard in their getters. A null passed to a setter is returned
     * as null.
     */
    private UnterschriftFile UNTERSCHRIFT = null;

    public String getBEMERKUNG()
    {
        return BEMERKUNG != null ? BEMERKUNG : "";
    }

    public void setBEMERKUNG(String bEMERKUNG)
    {
        BEMERKUNG = bEMERKUNG;
    }

    public String getANSPRECH()
    {
        return ANSPRECH != null ? ANSPRECH : "";
    }

    public void setANSPRECH(String aNSPRECH)
    {
        ANSPRECH = aNSPRECH;
    }

    public UnterschriftFile getUNTERSCHRIFT()
    {
        return UNTERSCHRIFT;
    }

    public void setUNTERSCHRIFT(UnterschriftFile uNTERSCHRIFT)
    {
        UNTERSCHRIFT = uNTERSCHRIFT;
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

    /**
     * Set when the object is constructed, not when the record is saved. Use setERFASST_AM to carry
     * over a stored timestamp.
     */
    private Date ERFASST_AM = new Date();

    public Date getERFASST_AM()
    {
        return ERFASST_AM;
    }

    public void setERFASST_AM(Date eRFASST_AM)
    {
        ERFASST_AM = eRFASST_AM;
    }

    /**
     * STATUS and SYNCSTATUS start at 0. This class gives no meaning to other values; it only
     * stores them.
     */
    private int    STATUS     = 0;
    private int    SYNCSTATUS = 0;
    private String KUNDNAME   = "-";
    private String BESCHREIBUNG = "-";
    private String ADRESSE      = "-";
    private String LEISTUNGTXT  = "-";
    private String NAME         = "-";
    /**
     * This text field defaults to the empty string, while the neighbouring text fields default to
     * "-".
     */
    private String RAUMBEZEICHNUNG = "";
    private String RAUMART         = "-";

    /**
     * A null name reads as the empty string, so the getter never returns null.
     */
    public String getKUNDNAME()
    {
        return KUNDNAME != null ? KUNDNAME : "";
    }

    public void setKUNDNAME(String kUNDNAME)
    {
        KUNDNAME = kUNDNAME;
    }

    public String getBESCHREIBUNG()
    {
        return BESCHREIBUNG != null ? BESCHREIBUNG : "";
    }

    public void setBESCHREIBUNG(String bESCHREIBUNG)
    {
        BESCHREIBUNG = bESCHREIBUNG;
    }

    public String getADRESSE()
    {
        return ADRESSE != null ? ADRESSE : "";
    }

    public void setADRESSE(String aDRESSE)
    {
        ADRESSE = aDRESSE;
    }

    public String getLEISTUNGTXT()
    {
        return LEISTUNGTXT != null ? LEISTUNGTXT : "";
    }

    public void setLEISTUNGTXT(String lEISTUNGTXT)
    {
        LEISTUNGTXT = lEISTUNGTXT;
    }

    public String getNAME()
    {
        return NAME != null ? NAME : "";
    }

    public void setNAME(String nAME)
    {
        NAME = nAME;
    }

    public String getRAUMBEZEICHNUNG()
    {
        return RAUMBEZEICHNUNG != null ? RAUMBEZEICHNUNG : "";
    }

    public void setRAUMBEZEICHNUNG(String rAUMBEZEICHNUNG)
    {
        RAUMBEZEICHNUNG = rAUMBEZEICHNUNG;
    }

    public String getRAUMART()
    {
        return RAUMART != null ? RAUMART : "";
    }

    public void setRAUMART(String rAUMART)
    {
        RAUMART = rAUMART;
    }

    /**
     * Returns the stored value unchanged, with no range check. 0 until set.
     */
    public int getSTATUS()
    {
        return STATUS;
    }

    public void setSTATUS(int sTATUS)
    {
        STATUS = sTATUS;
    }

    /**
     * Same as STATUS: stored and returned as is, starting at 0.
     */
    public int getSYNCSTATUS()
    {
        return SYNCSTATUS;
    }

    public void setSYNCSTATUS(int sYNCSTATUS)
    {
        SYNCSTATUS = sYNCSTATUS;
    }    
}
