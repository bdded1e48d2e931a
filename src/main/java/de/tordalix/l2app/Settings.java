/*
 * Reads the app's user settings from the default SharedPreferences of the context returned by
 * L2App.getAppContext(). Every getter fetches the preference store again on each call and keeps no
 * cached copy, so a changed setting shows up on the next call. Numeric settings are stored as
 * strings, so they are parsed here and fall back to a fixed value when parsing fails.
 */
package de.tordalix.l2app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
	// referenzen auf preferencescontainerelemente
	public static String DEMO					= "pref_demo";
	public static String DEMORESET				= "pref_demoreset";
	
	public static String IPADRESS				= "pref_server_ipadress";
	public static String PORT					= "pref_server_port";
	
	public static String LOGIN					= "pref_login";
	public static String USER					= "pref_login_user";
	public static String PASSWORD				= "pref_login_password";
	public static String PASSWORDHASH			= "pref_login_passwordhash";
	public static String MANDNR					= "pref_login_mandnr";
	public static String GESCHST				= "pref_login_geschst";
	
	public static String AUTOSYNC				= "pref_sync_autosync";
	public static String WLANONLY				= "pref_sync_wlanonly";
	public static String INTERVAL				= "pref_sync_interval";
	
	public static String INFO					= "pref_info";
	public static String THEME					= "pref_theme";
	public static String KLUGESMENU				= "pref_klugesmenu";
	public static String SUPPORT				= "pref_support";
	public static String DBEXPORT				= "pref_support_dbexport";
	public static String DBIMPORT				= "pref_support_dbimport";
	public static String DBRECREATE				= "pref_support_dbrecreate";
	public static String IISMODE				= "pref_support_iismode";
	public static String SSLCERT				= "pref_support_sslcert";
	public static String LOGGING				= "pref_support_logging";
	public static String OPENLOG				= "pref_support_openlog";
	public static String CLEARLOG				= "pref_support_clearlog";
	
	
	public static String getIPAdress(){
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
        // A missing key yields an empty string, and trim drops surrounding whitespace from a
        // stored address.
        return sharedPreferences.getString(Settings.IPADRESS,"").trim();
    }
    
    public static int getPort(){
    	int port=0;
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
    	try{
    		// Integer.parseInt does not trim, so a stored " 8080" throws and yields 0, the same as
    		// an unset port.
    		port=Integer.parseInt(sharedPreferences.getString(Settings.PORT,"0"));
    	}catch(Exception e){
    		port=0;
    	}
        return port;
    }
    
    public static String getUser(){
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
        return sharedPreferences.getString(Settings.USER,"").trim();
    }
    
    public static String getPassword(){
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
        // Leading and trailing spaces are cut from the stored password before it is returned.
        return sharedPreferences.getString(Settings.PASSWORD,"").trim();
    }
    
    public static String getPasswordHash(){
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
        return sharedPreferences.getString(Settings.PASSWORDHASH,"").trim();
    }
    
    public static int getMandnr(){
    	int mandnr=0;
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
    	try{
    		// An unset value parses the default "1", but a value that fails to parse gives 0, so
    		// unset and invalid input give different results.
    		mandnr=Integer.parseInt(sharedPreferences.getString(Settings.MANDNR,"1"));
    	}catch(Exception e){
    		mandnr=0;
    	}
        return mandnr;
    }
    
    public static int getGeschst(){
    	int status=0;
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
    	try{
           	// Both an unset value and a value that fails to parse give 0.
           	status=Integer.parseInt(sharedPreferences.getString(Settings.GESCHST,"0"));
    	}catch(Exception e){
    		status=0;
    	}
        return status;
    }
    
    public static boolean getSyncAuto(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		return sharedPreferences.getBoolean(Settings.AUTOSYNC,false);
    }
    
    public static boolean getSyncWLAN(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		return sharedPreferences.getBoolean(Settings.WLANONLY,false);
    }
    
    public static long getSyncInterval(){
    	// The stored value is in minutes and is returned in milliseconds; the long literal keeps
    	// the product in long arithmetic.
    	long syncInterval=1000l*60*30;	// standard 30 min
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		try{
			// For example, "15" gives 1000*60*15 = 900000 ms and an unset key gives 1800000 ms.
			// Zero or negative minutes are not rejected and pass through unchanged.
			syncInterval=1000l*60*Long.parseLong(sharedPreferences.getString(Settings.INTERVAL,"30"));
		}catch(Exception e){
			syncInterval=1000l*60*30;
		}
		return syncInterval;		
    }
    
    public static int getTheme(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		// Returns a style resource id rather than a flag: true, which is also the value when
		// nothing is stored, selects AppThemeDark, and false selects AppTheme.
		return (sharedPreferences.getBoolean(Settings.THEME,true)?R.style.AppThemeDark:R.style.AppTheme);
    }
    
    public static boolean getKlugesMenu(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		// Unlike the two sync switches, which default to false, this and the following switches
		// default to true when the key is absent.
		return sharedPreferences.getBoolean(Settings.KLUGESMENU,true);
    }
    
    public static boolean getIISMode(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		return sharedPreferences.getBoolean(Settings.IISMODE,true);
    }
    
    public static boolean getSSLCert(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		return sharedPreferences.getBoolean(Settings.SSLCERT,true);
    }
    
    public static boolean getLogging(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		return sharedPreferences.getBoolean(Settings.LOGGING,true);
    }

    public static boolean getDemo(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(L2App.getAppContext());
		// With nothing stored, the default true makes this report demo mode.
		return sharedPreferences.getBoolean(Settings.DEMO,true);
    }

}
