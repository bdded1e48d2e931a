/*
 * Keeps server-defined key/value options in a static map backed by a local table. The first lookup
 * tries to replace the local table with the server's "DOL2Optionen" list and then fills the map
 * from the local rows, so values from an earlier download are still found when the server is
 * unreachable. In demo mode nothing is read and every lookup yields an empty string.
 */
package de.tordalix.l2app.backend;

import android.os.StrictMode;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.common.L2Optionen;
import de.tordalix.l2app.common.L2OptionenRepository;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class L2OptionenController {
    private static L2OptionenRepository dsOptionen = null;
    private static Hashtable<String,String> optionen;

    /**
     * Returns true only after a completed download or in demo mode; a failed repository setup or
     * an unreachable server returns false and leaves the table untouched.
     */
    private static boolean optionenEinlesen() {
        boolean result = false;

        if ( Settings.getDemo() )
            result = true;
        else {

            try {
                dsOptionen = new L2OptionenRepository(DatabaseHelper.getInstance().getWritableDatabase());
            } catch (Exception e) {
                L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
                return false;
            }

            // permitAll lifts StrictMode's ban on network access for the calling thread, which the
            // reachability check and the download need when run on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            if (ServerInterfaces.serverErreichbar()) {
                if ( optionen != null )
                    optionen.clear();
                else
                    optionen = new Hashtable<>();
                // The delete and the inserts share one transaction that is marked successful only
                // after every row was inserted.
                DatabaseHelper.getInstance().beginTransaction();
                dsOptionen.delete(null,null);
                try {
                    JSONObject jsonObject = ServerInterfaces.getDataObject("", "DOL2Optionen", "");
                    JSONArray feldliste = jsonObject.getJSONArray("DataFieldList");

                    for (int i = 0; i < feldliste.length(); i++) {
                        JSONObject zeile = feldliste.getJSONObject(i);

                        String sKey = zeile.getString("KEY");
                        String sValue = zeile.getString("VALUE");
                        optionen.put(sKey,sValue);

                        L2Optionen opt = new L2Optionen(-1L,sKey,sValue);
                        dsOptionen.insert(opt);
                    }

                    DatabaseHelper.getInstance().setTransactionSuccessful();
                    result = true;
                } catch ( Exception e ) {
                    L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
                }
                DatabaseHelper.getInstance().endTransaction();
            }
        }
        return result;
    }

    private static String getValue(String key) {
        String result = "";

        if ( Settings.getDemo() )
            return result;

        // The server is asked only when the map has never been created; an empty map is refilled
        // from the local table alone, and once it holds entries lookups touch neither database nor
        // server.
        if ( optionen == null || optionen.isEmpty() ) {
            if ( optionen == null ) {
                optionen = new Hashtable<>();
                optionenEinlesen();
            }

            try {
                List<L2Optionen> optListe= dsOptionen.query(null,null);
                if ( optListe.size() > 0 ) {
                    for ( L2Optionen opt: optListe )
                        optionen.put(opt.getKEY(), opt.getVALUE());
                }
            } catch ( Exception e ) {
                L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
            }
        }

        if ( optionen.containsKey(key) ) {
            result = optionen.get(key);
        }
        return result;
    }

    public static String getARBEITSSCHEINBEZEICHNUNG() {
        String result = getValue("ASBezeichnung");
        // Falls back to "Arbeitsschein" when the option is missing or empty, or demo mode is on.
        if ( result.length() == 0 )
            result = "Arbeitsschein";
        return result;
    }
}
