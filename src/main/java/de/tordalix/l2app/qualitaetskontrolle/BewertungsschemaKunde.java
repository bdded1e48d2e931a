package de.tordalix.l2app.qualitaetskontrolle;

import de.tordalix.l2app.utils.data.IData;

/**
 * Adds a customer number and name to the inherited rating-schema fields, one row per schema entry
 * and customer.
 */
public class BewertungsschemaKunde extends Bewertungsschema implements IData
{
	private long KUNDENNR;
	private String KUNDNAME;

	public BewertungsschemaKunde(long id, long database_id, String bezeichnung, int interner_wert, long kundennr, String kundname)	
	{
		super(id, database_id, bezeichnung, interner_wert);
		this.KUNDENNR = kundennr;				
		this.KUNDNAME = kundname;
	}

	/**
	 * @return the kUNDENNR
	 */
	public long getKUNDENNR()
	{
		return KUNDENNR;
	}

	/**
	 * @param kUNDENNR the kUNDENNR to set
	 */
	public void setKUNDENNR(long kUNDENNR)
	{
		KUNDENNR = kUNDENNR;
	}

	/**
	 * @return the kUNDNAME
	 */
	public String getKUNDNAME()
	{
		// Returns "" for null so the not-null KUNDNAME column is always filled on insert.
		return KUNDNAME != null ? KUNDNAME : "";
	}

	/**
	 * @param kUNDNAME the kUNDNAME to set
	 */
	public void setKUNDNAME(String kUNDNAME)
	{
		KUNDNAME = kUNDNAME;
	}			
}
