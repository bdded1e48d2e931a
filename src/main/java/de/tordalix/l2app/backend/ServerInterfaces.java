/*
 * Wraps the remote server-method proxy. One shared DSRESTConnection is reconfigured from Settings
 * before every call, and the three public methods use it for a reachability handshake, for
 * fetching a data object as JSON and for storing one. getConnection records the time of each use
 * and closes the session when it is about to expire. Failures surface as ErrorException with a
 * location code, except in serverErreichbar, which shows the error and returns false. In demo mode
 * the handshake succeeds without any network access.
 */
package de.tordalix.l2app.backend;

import android.os.Build;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONObject;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.ErrorException;
import de.tordalix.l2app.utils.Encryption;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONObject;

public class ServerInterfaces {
	/**
	 * Created on first use and reused for all later calls.
	 */
	private static DSRESTConnection conn = null;

	/**
	 * Safety margin in milliseconds that is subtracted from the session lifetime.
	 */
	private static final long SESSION_TIMEOUT_PUFFER = 60000; //1 Minute
	private static long lastActivity = 0;
	
	private static DSRESTConnection getConnection() throws Exception {
		if (conn == null)
		{
			conn = new DSRESTConnection();
		} 
		else
		{
			// Closes the session a minute before it would expire, counted from the last call. For
			// example, if getSessionExpires returns 300000 and the last activity was at time t,
			// any call at t+240000 or later closes it first.
			if (lastActivity +conn.getSessionExpires()-SESSION_TIMEOUT_PUFFER <= System.currentTimeMillis())
				conn.CloseSession();
		}
		
		// Every call through here counts as activity.
		lastActivity = System.currentTimeMillis();
		
		String sIPAdresse = Settings.getIPAdress();
		int iIPPort = Settings.getPort();
		String sBediener = Settings.getUser();
		String sBediener_Password = Settings.getPasswordHash();
		String sClientMand = Settings.getMandnr()+"";
		String sClientGesschst = Settings.getGeschst()+"";
		String sClientDevice = Build.MANUFACTURER+" "+Build.PRODUCT+" "+Build.MODEL;
		String sClientOSVersion = "Android "+Build.VERSION.RELEASE;
		Timestamp oTimestamp = new Timestamp(new Date().getTime());
		String sDatumUhrzeit = oTimestamp.toString();
		
		// Host, port and credentials are applied again on every call, so changed Settings take
		// effect with the next request.
		conn.setHost(sIPAdresse);
		
		// IIS mode uses HTTPS on the configured port with a DLL path. Otherwise the connection
		// uses plain HTTP on the fixed port 8180, and the configured port is sent only inside the
		// password field.
		if (Settings.getIISMode() == true)
		{
			conn.setProtocol("https");
			conn.setUrlPath("L2App/L2AppService_IIS.dll");
			conn.setPort(iIPPort);
		}
		else
		{
			conn.setProtocol("http");
			conn.setUrlPath("");
			conn.setPort(8180);
		}
		
		// The user name carries the encoded user, the password hash and the timestamp cut to its
		// first 19 characters, which drops the fractional seconds. The three parts are joined by
		// semicolons and then encrypted as one string.
		conn.setUserName(Encryption.encrypt(Encryption.encode(sBediener)+";"+Encryption.encode(sBediener_Password)+";"+Encryption.encode(sDatumUhrzeit.substring(0, 19))));
		// The password field carries client details: device, OS version, app version, Geschst,
		// Mandnr and the configured port, each encoded and joined by semicolons.
		conn.setPassword(Encryption.encode(sClientDevice)+";"+Encryption.encode(sClientOSVersion)+";"+Encryption.encode(L2App.VERSION)+";"+Encryption.encode(sClientGesschst)+";"+Encryption.encode(sClientMand)+";"+Encryption.encode(""+iIPPort));
		
		return conn;
	}
	
	public static boolean serverErreichbar() 
	{
		// Starts as true, so demo mode reports the server as reachable.
		boolean fRet = true;
		
		try {
			 if (Settings.getDemo() == false)
			 {
				if (!L2App.isOnline()) throw new ErrorException("Keine Internetverbindung", de.tordalix.l2app.common.Error.LOCATION_HELLOLANDWEHR);
				
				DSProxy.TL2AppServiceServerMethods oTL2AppServiceServerMethods = new DSProxy.TL2AppServiceServerMethods(getConnection());
				String sResult = oTL2AppServiceServerMethods.helloTordalix();
				sResult = Encryption.decode(sResult);
				// The handshake succeeds only if the decoded reply equals HELLOWORLD followed by
				// VERSION_SERVER. A version mismatch therefore also counts as unreachable, with
				// the reply as the error message.
				if (!(sResult.equals("HELLOWORLD"+L2App.VERSION_SERVER)))
				 throw new ErrorException(sResult, de.tordalix.l2app.common.Error.LOCATION_HELLOLANDWEHR);
			 }
		} catch (Exception e) {
			// Every failure, including missing connectivity, is shown to the user under the
			// handshake location instead of being thrown.
			de.tordalix.l2app.common.Error.showAndLog(new ErrorException(e.getMessage(), de.tordalix.l2app.common.Error.LOCATION_HELLOLANDWEHR));
			fRet = false;
		}
		
		return fRet;
	}
	
	public static JSONObject getDataObject(String inSBed, String inSDatenObjekt, String inSWhere) throws ErrorException {
		JSONObject oJSONObjRet = null;
		
		try {
			JSONObject oJSONObj = new JSONObject();
			oJSONObj.put("WHERE", inSWhere);
			DSProxy.TL2AppServiceServerMethods oTL2AppServiceServerMethods = new DSProxy.TL2AppServiceServerMethods(getConnection());
			// The filter travels as a JSON object under WHERE. The object name is encoded, but
			// inSBed is sent unchanged.
			oJSONObjRet = (JSONObject)oTL2AppServiceServerMethods.getDataObject(inSBed, Encryption.encode(inSDatenObjekt), new TJSONObject(oJSONObj)).getInternalObject();
		} catch(Exception e) {
			throw new ErrorException(e.getMessage(), de.tordalix.l2app.common.Error.LOCATION_GETDATAOBJECT);
		}
		
		return oJSONObjRet;
	}

	public static boolean setDataObject(String inSBed, String inSDatenObjekt, JSONObject inJSONObject) throws ErrorException {
		boolean fRet = false;
		
		try {
			DSProxy.TL2AppServiceServerMethods oTL2AppServiceServerMethods = new DSProxy.TL2AppServiceServerMethods(getConnection());
			// The server's boolean is returned as is, while transport errors become
			// ErrorException.
			fRet = oTL2AppServiceServerMethods.setDataObject(inSBed, Encryption.encode(inSDatenObjekt), new TJSONObject(inJSONObject));
		} catch(Exception e) {
			throw new ErrorException(e.getMessage(), de.tordalix.l2app.common.Error.LOCATION_SETDATAOBJECT);
		}

		return fRet;
	}
}
