/*
 * Holds one row of the rights table: a fixed id set only by the constructor, plus an operator
 * string, an internal id string and a short flag, each of the last three readable and replaceable
 * through getters and setters.
 */
package de.tordalix.l2app.common;

public class Rechte 
{
	private long ID;
	private String BEDIENER;
	private String INTERNE_ID;
	private short AUFRUFBAR;
	
	public Rechte(long id, String bediener, String interne_id, short aufrufbar)
	{
		ID = id;
		this.BEDIENER = bediener;
		this.INTERNE_ID = interne_id;
		this.AUFRUFBAR = aufrufbar;
	}
	
	public long getID() {
		return ID;
	}

	public String getBEDIENER() {
		return BEDIENER;
	}

	public void setBEDIENER(String bEDIENER) {
		BEDIENER = bEDIENER;
	}

	public String getINTERNE_ID() {
		return INTERNE_ID;
	}

	public void setINTERNE_ID(String iNTERNE_ID) {
		INTERNE_ID = iNTERNE_ID;
	}
	
	public short getAUFRUFBAR(){
		return AUFRUFBAR;
	}
	
	public void setAUFRUFBAR(short aufrufbar){
		AUFRUFBAR = aufrufbar;
	}
	
}
