/*
 * Holds one appointment entry tied to a work sheet. ID, FID, work-sheet number, running number and
 * start date are fixed by the constructor and only have getters. End date, type, time strings,
 * text and mobile-recorded hours can be set afterwards.
 */
package de.tordalix.l2app.arbeitsscheine;

import de.tordalix.l2app.utils.data.IData;

import java.util.Date;

public class ArbeitsscheinTermin implements IData {
	private Date DATUM;
	private Date DATUM_BIS;
	private String TEART;
	/**
	 * Start and end times are kept as plain strings, separate from the Date fields.
	 */
	private String UHRZEIT_VON;
	private String UHRZEIT_BIS;
	private String ASTEXT;
	/**
	 * Starts at 0 until a value is set.
	 */
	private double STD_MOBIL_ERFASST = 0;
	private long ID;
	private long FID;
	private long ARBSCHEINNR;
	private long LFDNR;

	public ArbeitsscheinTermin(long id, long fid, long arbscheinnr, long lfdnr, Date datum) {
		ID = id;
		FID = fid;
		ARBSCHEINNR = arbscheinnr;
		LFDNR = lfdnr;
		DATUM = datum;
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

	public long getLFDNR() {
		return LFDNR;
	}

	public Date getDATUM() {
		return DATUM;
	}

	public Date getDATUM_BIS() {
		return DATUM_BIS;
	}

	public void setDATUM_BIS(Date dATUM_BIS) {
		DATUM_BIS = dATUM_BIS;
	}

	public String getTEART() {
		return TEART;
	}

	public void setTEART(String tEART) {
		TEART = tEART;
	}

	public String getUHRZEIT_VON() {
		return UHRZEIT_VON;
	}

	public void setUHRZEIT_VON(String uHRZEIT_VON) {
		UHRZEIT_VON = uHRZEIT_VON;
	}

	public String getUHRZEIT_BIS() {
		return UHRZEIT_BIS;
	}

	public void setUHRZEIT_BIS(String uHRZEIT_BIS) {
		UHRZEIT_BIS = uHRZEIT_BIS;
	}

	public String getASTEXT() {
		return ASTEXT;
	}

	public void setASTEXT(String aSTEXT) {
		ASTEXT = aSTEXT;
	}

	public double getSTD_MOBIL_ERFASST() {
		return STD_MOBIL_ERFASST;
	}

	public void setSTD_MOBIL_ERFASST(double sTD_MOBIL_ERFASST) {
		STD_MOBIL_ERFASST = sTD_MOBIL_ERFASST;
	}

}
