/*
 * Loads the current user's permission flags (INTERNE_ID mapped to AUFRUFBAR) into a static
 * in-memory table and answers whether an object may be opened. The flags come either from the
 * server through ServerInterfaces or from the local RECHTE rows through RechteRepository.
 * rechteEinlesen must run first, because it creates the repository that both loaders use; it then
 * tries the preferred source and falls back to the other. The online path replaces the user's
 * local rows inside one transaction, so the local copy mirrors the last successful download. Demo
 * mode skips every check.
 */
package de.tordalix.l2app.backend;

import android.os.StrictMode;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.Rechte;
import de.tordalix.l2app.common.RechteRepository;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechteController {

	/**
	 * Shared cache keyed by internal object ID, where a value of 1 means callable; it stays null
	 * until the first load or query.
	 */
	private static Hashtable<String, Short> rechte;
	
	/**
	 * Reassigned on every rechteEinlesen call and used by both loaders.
	 */
	private static RechteRepository dsRechte = null;
	
	public static void rechteEinlesen(boolean bOnline) 
	{
		try
		{
			dsRechte = new RechteRepository(DatabaseHelper.getInstance().getWritableDatabase());
		} 
		catch(Exception e) 
		{
			L2App.writeToLog("(E) " +L2App.convertExceptionToLog(e));
		}
		
		// Offline first: the server is asked only when the local rows yield nothing, for example
		// when a user has no stored rights yet.
		if (bOnline == false)
		{
			rechteEinlesenOffline();
			if (rechte == null || rechte.isEmpty()) 
				rechteEinlesenOnline();
		}
		else
		{
			// Online first, with the local rows as fallback when the server is unreachable or the
			// download fails.
			if (rechteEinlesenOnline() == false)
				rechteEinlesenOffline();
		}
	}
	
	public static boolean fObjektIstAufrufbar(String sInterneID)
	{
		if(Settings.getDemo())
			return true;
		
		boolean fRet = false;
		
		if (rechte == null)
			rechte = new Hashtable<String, Short>();
		
		// Unknown IDs count as not callable, and only a stored value of exactly 1 grants access,
		// so 0 or 2 both deny.
		if(rechte.containsKey(sInterneID))
			fRet = rechte.get(sInterneID).equals((short)1);
	
		return fRet;
	}

	private static boolean rechteEinlesenOnline() 
	{
		if(Settings.getDemo())
			return true;
		
		boolean fRet = false;
		
		// Lifts the thread policy so the network calls below may run on the calling thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		if (ServerInterfaces.serverErreichbar() == true)
		{
			if (rechte != null)
				rechte.clear();
			// A fresh table, so rights removed on the server also vanish from memory.
			rechte = new Hashtable<String, Short>();
			
			DatabaseHelper.getInstance().beginTransaction();
			
			// The delete runs inside the transaction. If the download fails,
			// setTransactionSuccessful is skipped and endTransaction rolls the deleted rows back.
			dsRechte.delete("BEDIENER=?", new String[] { Settings.getUser() });
				
			try {
				Short iRechtIstAufrufbar = (short)0;
				
				JSONObject oJSON = ServerInterfaces.getDataObject(Settings.getUser(), "DORechte", Settings.getUser());
				JSONArray oJSONFields = oJSON.getJSONArray("DataFieldList");
				
				for (int i=0; i<oJSONFields.length(); i++) {
					JSONObject oJSONObj = oJSONFields.getJSONObject(i);

					String sBediener = oJSONObj.getString("BEDIENER");
					String sRechteInterneID = oJSONObj.getString("INTERNE_ID");
					iRechtIstAufrufbar = (short)oJSONObj.getInt("AUFRUFBAR");
					
					rechte.put(sRechteInterneID, iRechtIstAufrufbar);
					
					Rechte oRechte = new Rechte(-1, sBediener, sRechteInterneID, iRechtIstAufrufbar);
					dsRechte.insert(oRechte);
				}

				DatabaseHelper.getInstance().setTransactionSuccessful();
				
				fRet = true;
			} catch(Exception e) {
				L2App.writeToLog("(E) " +L2App.convertExceptionToLog(e));
			}
			
			DatabaseHelper.getInstance().endTransaction();
		}
		
		return fRet;
	}
	
	private static void rechteEinlesenOffline() 
	{
		// Loads only when nothing is cached, so a table already filled online is kept as it is.
		if (rechte == null || rechte.isEmpty()) 
		{
	        if (rechte == null) 
	        	rechte = new Hashtable<String, Short>();
			
			try {
				List<Rechte> oRechteList = dsRechte.query("BEDIENER=?", new String[] { Settings.getUser() });
					
				if (oRechteList.size() > 0)
				{
					for(Rechte oRecht : oRechteList)	
						rechte.put(oRecht.getINTERNE_ID(), oRecht.getAUFRUFBAR());
				} 
			} catch(Exception e) {
				L2App.writeToLog("(E) " +L2App.convertExceptionToLog(e));
			}
	    }
	}
}
