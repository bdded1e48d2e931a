package de.tordalix.l2app.utils.media;

/**
 * Verwaltet eine Unterschrift.
 * 
 */
public class UnterschriftFile extends FotoFile {
	/**
	 * Suffix returned by getPostfix. It is the only thing that sets signatures apart from the
	 * inherited FotoFile behaviour.
	 */
	private static String POSTFIX = "_unterschrift";

	/**
	 * Konstruktor mit Angabe des Dateinamens
	 * 
	 * @param filename
	 *            Absoluter Name der Datei
	 * @param directory
	 *            Verzeichnis, in welches notfalls das File gespeichert werden
	 *            kann
	 */
	public UnterschriftFile(String filename, String directory) {
		super(filename, directory);
	}

	/**
	 * Konstruktor mit Angabe des Dateinamens und Daten
	 * 
	 * @param filename
	 *            Absoluter Name der Datei
	 * @param directory
	 *            Verzeichnis, in welches notfalls das File gespeichert werden
	 *            kann
	 * @param data
	 *            Inhalt
	 */
	public UnterschriftFile(String filename, String directory, byte[] data) {
		super(filename, directory, data);
	}

	/**
	 * Everything else about the image comes unchanged from FotoFile.
	 */
	@Override
	protected String getPostfix() {
		return POSTFIX;
	}
}
