package de.tordalix.l2app.qualitaetskontrolle;

import de.tordalix.l2app.utils.data.IData;

/**
 * Value object for one rating-schema row. ID has no setter, so it stays as constructed; the
 * repositories use it as the key for update and delete.
 */
public class Bewertungsschema implements IData
{
	private long ID;
	private long DATABASE_ID;
	private String BEZEICHNUNG;
	private int INTERNER_WERT;
	
	public Bewertungsschema(long id, long database_id, String bezeichnung, int interner_wert)	
	{
		this.ID = id;
		this.DATABASE_ID = database_id;
		this.BEZEICHNUNG = bezeichnung;				
		this.INTERNER_WERT = interner_wert;
	}

	
	/**
	 * @return the id
	 */
	public long getID()
	{
		return ID;
	}
		
	/**
	 * @return the dATABASE_ID
	 */
	public long getDATABASE_ID()
	{
		return DATABASE_ID;
	}
	/**
	 * @param dATABASE_ID the dATABASE_ID to set
	 */
	public void setDATABASE_ID(long dATABASE_ID)
	{
		DATABASE_ID = dATABASE_ID;
	}
	/**
	 * @return the bEZEICHNUNG
	 */
	public String getBEZEICHNUNG()
	{
		// Never returns null, so an insert always satisfies the not-null BEZEICHNUNG column even
		// when the constructor got null.
		return BEZEICHNUNG != null ? BEZEICHNUNG : "";
	}
	/**
	 * @param bEZEICHNUNG the bEZEICHNUNG to set
	 */
	public void setBEZEICHNUNG(String bEZEICHNUNG)
	{
		BEZEICHNUNG = bEZEICHNUNG;
	}
	/**
	 * @return the iNTERNER_WERT
	 */
	public int getINTERNER_WERT()
	{
		return INTERNER_WERT;
	}
	/**
	 * @param iNTERNER_WERT the iNTERNER_WERT to set
	 */
	public void setINTERNER_WERT(int iNTERNER_WERT)
	{
		INTERNER_WERT = iNTERNER_WERT;
	}
}
