/*
 * Stand-in (stubs/l2server): a small replacement of the company server the app syncs with; the
 * real one can't be had. It speaks the REST protocol of stubs/datasnap (helloTordalix,
 * getDataObject, setDataObject), keeps its data in memory, starting from its own seed file, and
 * keeps uploaded files in a folder. Every reply is computed from that data and the request.
 * Start it alone: see README.
 */
package l2server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class L2Server {
	private static final String PFAD = "/datasnap/rest/TL2AppServiceServerMethods/";
	private static final long SITZUNG_MS = 20 * 60 * 1000;
	private static final int PDF_BLOCK = 64;

	private final JSONObject daten;
	private final File ablage;
	private final Map<String, Long> sitzungen = new HashMap<String, Long>();
	private HttpServer server;

	/** seed: the seed data file; ablage: the folder for uploaded files. */
	public L2Server(File seed, File ablage) throws Exception {
		this.daten = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		this.ablage = ablage;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
		L2Server s = new L2Server(new File(args.length > 1 ? args[1] : "stubs/l2server/seed.json"), new File(args.length > 2 ? args[2] : "target/l2server"));
		s.start(port);
		System.out.println("L2Server läuft auf http://127.0.0.1:" + port);
	}

	/** The server's data: what the seed held plus what the app uploaded. */
	public JSONObject getDaten() {
		return daten;
	}

	/** An uploaded file (Table_IdValue_BlobField), or null. */
	public byte[] getDatei(String table, long id, String feld) throws IOException {
		File f = new File(ablage, table + "_" + id + "_" + feld);
		return f.exists() ? Files.readAllBytes(f.toPath()) : null;
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::bearbeiten);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void bearbeiten(HttpExchange ex) throws IOException {
		int status = 200;
		String antwort;
		try {
			String pfad = ex.getRequestURI().getPath();
			if (!pfad.startsWith(PFAD)) throw new Fehler(404, "Not Found");
			String benutzer = anmelden(ex);
			String methode = pfad.substring(PFAD.length()).split("/")[0];
			JSONArray p = new JSONArray();
			if (ex.getRequestMethod().equals("POST")) p = new JSONObject(lesen(ex.getRequestBody())).getJSONArray("_parameters");
			Object ergebnis;
			if (methode.equals("helloTordalix")) ergebnis = kodieren("HELLOWORLD" + daten.getString("version"));
			else if (methode.equals("getDataObject")) ergebnis = holen(benutzer, dekodieren(p.getString(1)), p.getJSONObject(2).optString("WHERE", ""));
			else if (methode.equals("setDataObject")) ergebnis = speichern(dekodieren(p.getString(1)), new JSONArray(p.getJSONObject(2).getString("DataFieldList")));
			else throw new Fehler(400, "Bad Request: " + methode);
			// Every successful call gets a fresh session id. The dssession the client sends is
			// never read, and sitzungen is only written, while a DataSnap server continues the
			// session the client sends back.
			String sitzung = UUID.randomUUID().toString();
			sitzungen.put(sitzung, System.currentTimeMillis() + SITZUNG_MS);
			ex.getResponseHeaders().add("Pragma", "dssession=" + sitzung + ",dssessionexpires=" + SITZUNG_MS);
			antwort = new JSONObject().put("result", new JSONArray().put(ergebnis)).toString();
		} catch (Fehler f) {
			status = f.status;
			antwort = "{\"error\":" + JSONObject.quote(f.getMessage()) + "}";
		} catch (Exception e) {
			status = 400;
			antwort = "{\"error\":" + JSONObject.quote("Bad Request: " + e) + "}";
		}
		byte[] body = antwort.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Basic user field: Encryption.encrypt("enc(user);enc(hash);enc(time)"); unknown user or hash gives 401. */
	private String anmelden(HttpExchange ex) throws Fehler {
		try {
			String basic = ex.getRequestHeaders().getFirst("Authorization").substring("Basic ".length());
			String userFeld = new String(Base64.getDecoder().decode(basic), StandardCharsets.UTF_8).split(":", 2)[0];
			String[] teile = dekodieren(userFeld).split(";");
			String benutzer = dekodieren(teile[0]);
			String hash = dekodieren(teile[1]);
			JSONArray liste = daten.getJSONArray("benutzer");
			for (int i = 0; i < liste.length(); i++) {
				JSONObject b = liste.getJSONObject(i);
				if (b.getString("BEDIENER").equalsIgnoreCase(benutzer) && md5(b.getString("PASSWORT")).equals(hash)) return benutzer;
			}
		} catch (Exception e) {
			// fällt auf 401
		}
		throw new Fehler(401, "Unauthorized");
	}

	private JSONObject holen(String benutzer, String objekt, String where) throws Exception {
		List<String> w = where.length() == 0 ? new ArrayList<String>() : Arrays.asList(where.split(","));
		JSONArray zeilen = new JSONArray();
		switch (objekt) {
			case "DORechte":
				for (JSONObject r : liste("rechte")) if (r.getString("BEDIENER").equalsIgnoreCase(where)) zeilen.put(r);
				break;
			case "DOL2Optionen":
				for (JSONObject o : liste("optionen")) zeilen.put(o);
				break;
			case "DOAktiveArbeitsscheine":
				for (JSONObject s : liste("arbeitsscheine"))
					if (s.getString("BEDIENER").equalsIgnoreCase(benutzer) && !s.optBoolean("ERLEDIGT")) zeilen.put(new JSONObject().put("ARBSCHEINNR", s.getLong("ARBSCHEINNR")));
				break;
			case "DOVeraenderteArbeitsscheine":
				for (JSONObject s : liste("arbeitsscheine"))
					if (w.contains(s.get("ARBSCHEINNR").toString()) && s.optBoolean("GEAENDERT")) zeilen.put(new JSONObject().put("ARBSCHEINNR", s.get("ARBSCHEINNR").toString()));
				break;
			case "DOArbeitsschein":
				for (JSONObject s : liste("arbeitsscheine"))
					if (w.contains(s.get("ARBSCHEINNR").toString())) {
						JSONObject z = kopie(s, "ID", "ARBSCHEINNR", "TOURNR", "ANGAUFNR", "OBJEKTNR", "TOURPOSITION", "TOURNAME", "KUNDEN_NAME", "OBJEKT_BESCHREIBUNG", "OBJEKT_STRASSE", "OBJEKT_PLZ", "OBJEKT_ORT", "OBJEKT_ANSPRECH", "OBJEKT_ANSPRECH_TEL");
						z.put("ASPDF_VORHANDEN", daten.getJSONObject("pdf").has(s.get("ARBSCHEINNR").toString()) ? 1 : 0);
						s.put("GEAENDERT", false);
						zeilen.put(z);
					}
				break;
			case "DOArbeitsscheinLeistung":
				for (JSONObject l : liste("leistungen")) if (w.contains(l.get("ARBSCHEINNR").toString())) zeilen.put(kopie(l, "ID", "FID", "ARBSCHEINNR", "LFDLEISTNR", "LFDNR", "DATUM", "LEISTUNGTXT", "LEBESCH", "VORGABESTUNDEN"));
				break;
			case "DOArbeitsscheinTermin":
				for (JSONObject t : liste("termine")) if (w.contains(t.get("ARBSCHEINNR").toString())) zeilen.put(kopie(t, "FID", "ARBSCHEINNR", "LFDNR", "DATUM", "DATUM_BIS", "TEART", "UHRZEIT_VON", "UHRZEIT_BIS", "ASTEXT"));
				break;
			case "DOArbeitsscheinPDF":
				byte[] pdf = daten.getJSONObject("pdf").optString(where, "").getBytes(StandardCharsets.ISO_8859_1);
				for (int i = 0; i < pdf.length; i += PDF_BLOCK)
					zeilen.put(new JSONObject().put("ASPDF", Base64.getEncoder().encodeToString(Arrays.copyOfRange(pdf, i, Math.min(i + PDF_BLOCK, pdf.length)))));
				break;
			case "DOQKAktiveScheine":
				for (JSONObject s : liste("qkscheine")) if (freigegeben(s, benutzer)) zeilen.put(new JSONObject().put("ID", s.getLong("ID")));
				break;
			case "DOQKBewertungsSchema":
				for (JSONObject s : liste("schemata")) zeilen.put(s);
				break;
			case "DOQKBewertungsSchemaKunde":
				for (JSONObject s : liste("schemataKunde")) zeilen.put(s);
				break;
			case "DOQKSchein":
				for (JSONObject s : liste("qkscheine")) if (freigegeben(s, benutzer) && !w.contains(s.get("ID").toString())) zeilen.put(s);
				break;
			case "DOQKScheinBewertung":
				for (JSONObject b : liste("bewertungen")) if (w.contains(b.get("FID").toString())) zeilen.put(kopie(b, "ID", "DBID", "QSSCHEIN_NR", "FID", "FDBID", "KBEZEICHNUNG", "KGEWICHTUNG", "KINTERNES_KRITERIUM", "REIHENFOLGE"));
				break;
			default:
				throw new Fehler(400, "Bad Request: unbekanntes Datenobjekt " + objekt);
		}
		return new JSONObject().put("DataFieldList", zeilen);
	}

	private boolean speichern(String objekt, JSONArray zeilen) throws Exception {
		for (int i = 0; i < zeilen.length(); i++) {
			JSONObject z = zeilen.getJSONObject(i);
			for (java.util.Iterator<String> k = z.keys(); k.hasNext(); ) {
				String feld = k.next();
				if (z.get(feld) instanceof String) z.put(feld, z.getString(feld).replace("%37", "%"));
			}
		}
		switch (objekt) {
			case "DOArbeitsscheinTermin":
				for (JSONObject z : liste(zeilen))
					for (JSONObject t : liste("termine"))
						if (gleich(t, z, "FID", "ARBSCHEINNR", "LFDNR", "DATUM")) t.put("STD_MOBIL_ERFASST", z.opt("STD_MOBIL_ERFASST"));
				break;
			case "DOArbeitsscheinLeistung":
				for (JSONObject z : liste(zeilen))
					for (JSONObject l : liste("leistungen")) if (gleich(l, z, "ID")) l.put("BEMERKUNG", z.opt("BEMERKUNG"));
				break;
			case "DOArbeitsschein":
				for (JSONObject z : liste(zeilen))
					for (JSONObject s : liste("arbeitsscheine"))
						if (gleich(s, z, "ID")) s.put("ANSPRECH", z.opt("ANSPRECH")).put("BEMERKUNG", z.opt("BEMERKUNG")).put("ERFASST_AM", z.opt("ERFASST_AM")).put("ERLEDIGT", true);
				break;
			case "DOQKScheinBewertung":
				for (JSONObject z : liste(zeilen))
					for (JSONObject b : liste("bewertungen"))
						if (gleich(b, z, "ID")) for (String k : new String[]{"BID", "BDBID", "BBEZEICHNUNG", "BINTERNER_WERT", "BEMERKUNG"}) b.put(k, z.opt(k));
				break;
			case "DOQKSchein":
				for (JSONObject z : liste(zeilen))
					for (JSONObject s : liste("qkscheine"))
						if (gleich(s, z, "ID")) s.put("BEMERKUNG", z.opt("BEMERKUNG")).put("ANSPRECH", z.opt("ANSPRECH")).put("ERFASST_AM", z.opt("ERFASST_AM")).put("FREIGEGEBEN", false);
				break;
			case "DOBlobDaten":
				Map<String, TreeMap<String, String>> dateien = new TreeMap<String, TreeMap<String, String>>();
				for (JSONObject z : liste(zeilen)) {
					String name = z.getString("Table") + "_" + z.get("IdValue") + "_" + z.getString("BlobField");
					dateien.computeIfAbsent(name, k -> new TreeMap<String, String>()).put(z.getString("BlobValuePos"), z.getString("BlobValue"));
				}
				ablage.mkdirs();
				for (Map.Entry<String, TreeMap<String, String>> e : dateien.entrySet()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					for (String block : e.getValue().values()) out.write(entpacken(Base64.getDecoder().decode(block)));
					Files.write(new File(ablage, e.getKey()).toPath(), out.toByteArray());
				}
				break;
			default:
				throw new Fehler(400, "Bad Request: unbekanntes Datenobjekt " + objekt);
		}
		return true;
	}

	private boolean freigegeben(JSONObject s, String benutzer) throws Exception {
		return s.getString("BEDIENER").equalsIgnoreCase(benutzer) && s.optBoolean("FREIGEGEBEN", true);
	}

	private List<JSONObject> liste(String name) throws Exception {
		return liste(daten.getJSONArray(name));
	}

	private static List<JSONObject> liste(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static boolean gleich(JSONObject a, JSONObject b, String... felder) {
		for (String f : felder) if (!String.valueOf(a.opt(f)).equals(String.valueOf(b.opt(f)))) return false;
		return true;
	}

	private static JSONObject kopie(JSONObject quelle, String... felder) throws Exception {
		JSONObject z = new JSONObject();
		for (String f : felder) z.put(f, quelle.opt(f));
		return z;
	}

	private static byte[] entpacken(byte[] daten) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(daten);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] puffer = new byte[4096];
		while (!inflater.finished()) {
			int n = inflater.inflate(puffer);
			if (n == 0 && inflater.needsInput()) break;
			out.write(puffer, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}

	static String kodieren(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static String dekodieren(String text) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}

	static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
	}

	private static String lesen(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static class Fehler extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Fehler(int status, String meldung) {
			super(meldung);
			this.status = status;
		}
	}
}
