/*
 * Holds one key/value option with its row id; all three fields are set only by the constructor and
 * read through getters.
 */
package de.tordalix.l2app.common;

/**
 * One row of the L2OPTIONEN table. ID has no setter, so it is fixed at construction; the
 * repository reads it from loc_ID.
 */
public class L2Optionen
{
	private long ID;
	private String KEY;
	private String VALUE;

	public L2Optionen(long id, String key, String value)
	{
		ID = id;
		this.KEY = key;
		this.VALUE = value;
	}

	public long getID() {
		return ID;
	}

	public String getKEY() {
		return KEY;
	}

	public String getVALUE() {
		return VALUE;
	}
}
