/*
 * Stand-in (stubs/datasnap): small own replacement of the REST client framework that DSProxy
 * calls; no registry serves the original. See README.
 */
package com.embarcadero.javaandroid;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a command as HTTP request to {protocol}://{host}:{port}/{urlPath}/datasnap/rest/{Class}/{method}.
 * POST carries the inputs as {"_parameters":[...]}; the reply {"result":[...]} fills the output
 * parameters in metadata order, {"error":"..."} throws. Basic authentication from user name and
 * password; the session id from the "Pragma: dssession=ID,dssessionexpires=MS" reply header is
 * sent back until it expires or CloseSession is called.
 */
public class DSRESTConnection {
	private static final int TIMEOUT = 30000;

	private String host = "";
	private int port = 80;
	private String protocol = "http";
	private String urlPath = "";
	private String userName = "";
	private String password = "";
	private String sessionId = null;
	private long sessionExpires = 0;
	private long sessionStart = 0;

	public void setHost(String host) { this.host = host; }
	public void setPort(int port) { this.port = port; }
	public void setProtocol(String protocol) { this.protocol = protocol; }
	public void setUrlPath(String urlPath) { this.urlPath = urlPath; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setPassword(String password) { this.password = password; }

	public DSRESTCommand CreateCommand() {
		return new DSRESTCommand();
	}

	/** Lifetime of the current session in ms, as the server gave it; 0 without a session. */
	public long getSessionExpires() {
		return sessionId == null ? 0 : sessionExpires;
	}

	public void CloseSession() {
		sessionId = null;
		sessionExpires = 0;
	}

	public void execute(DSRESTCommand command) throws DBXException {
		if (sessionId != null && System.currentTimeMillis() > sessionStart + sessionExpires) {
			CloseSession();
		}
		String[] klasseMethode = command.getText().split("\\.", 2);
		StringBuilder url = new StringBuilder(protocol + "://" + host + ":" + port);
		if (urlPath != null && urlPath.length() > 0) url.append("/").append(urlPath);
		url.append("/datasnap/rest/").append(klasseMethode[0]).append("/").append(klasseMethode[1]);
		try {
			JSONArray eingaben = new JSONArray();
			for (DSRESTParameter p : command.getParameters()) {
				// Only direction 1 is sent, so a parameter with direction 3 (input and output) is
				// only read back here; a DataSnap client both sends it and reads it back.
				if (p.getMetaData().direction == DSRESTParameterMetaData.INPUT) {
					Object v = p.getValue().get();
					eingaben.put(v instanceof TJSONObject ? ((TJSONObject) v).getInternalObject() : v);
				}
			}
			if (command.getRequestType() == DSHTTPRequestType.GET) {
				for (int i = 0; i < eingaben.length(); i++) {
					url.append("/").append(URLEncoder.encode(String.valueOf(eingaben.get(i)), "UTF-8"));
				}
			}
			HttpURLConnection http = (HttpURLConnection) new URL(url.toString()).openConnection();
			http.setConnectTimeout(TIMEOUT);
			http.setReadTimeout(TIMEOUT);
			http.setRequestMethod(command.getRequestType().name());
			String credentials = userName + ":" + password;
			http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
			if (sessionId != null) http.setRequestProperty("Pragma", "dssession=" + sessionId);
			if (command.getRequestType() == DSHTTPRequestType.POST) {
				byte[] body = new JSONObject().put("_parameters", eingaben).toString().getBytes(StandardCharsets.UTF_8);
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = http.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = http.getResponseCode();
			if (status < 200 || status > 299) {
				String text = lesen(http.getErrorStream());
				String meldung = http.getResponseMessage();
				try {
					meldung = new JSONObject(text).getString("error");
				} catch (Exception e) {
					// keine Fehlermeldung im Text: der HTTP-Statustext gilt
				}
				throw new DBXException(meldung);
			}
			sitzungMerken(http.getHeaderField("Pragma"));
			JSONObject antwort = new JSONObject(lesen(http.getInputStream()));
			if (antwort.has("error")) throw new DBXException(antwort.getString("error"));
			JSONArray ergebnisse = antwort.getJSONArray("result");
			int i = 0;
			for (DSRESTParameter p : command.getParameters()) {
				if (p.getMetaData().direction != DSRESTParameterMetaData.INPUT) {
					Object v = ergebnisse.get(i++);
					p.getValue().set(v instanceof JSONObject ? new TJSONObject((JSONObject) v) : v);
				}
			}
		} catch (DBXException e) {
			throw e;
		} catch (Exception e) {
			throw new DBXException(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	private void sitzungMerken(String pragma) {
		if (pragma == null) return;
		for (String teil : pragma.split(",")) {
			String[] kv = teil.trim().split("=", 2);
			if (kv.length != 2) continue;
			if (kv[0].equals("dssession")) {
				sessionId = kv[1];
				sessionStart = System.currentTimeMillis();
			} else if (kv[0].equals("dssessionexpires")) {
				sessionExpires = Long.parseLong(kv[1]);
			}
		}
	}

	private static String lesen(InputStream in) throws java.io.IOException {
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
