package de.tordalix.l2app.utils.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.media.MediaRecorder;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.utils.data.BlobFile;

import java.io.File;

/**
 * Verwaltet ein Sprachmemo.
 * 
 */
public class SprachmemoFile extends BlobFile {
	/**
	 * Suffix returned by getPostfix for voice memo files.
	 */
	private static String POSTFIX = "_sprachmemo";
	/**
	 * Recorder settings read only through the static getters below: microphone input, AAC in an
	 * MPEG-4 container, one channel.
	 */
	private static RecTyp RECORDER = RecTyp.MEDIARECORDER;
	private static int AUDIOSOURCE  = MediaRecorder.AudioSource.MIC;
	private static int OUTPUTFORMAT = MediaRecorder.OutputFormat.MPEG_4;
	private static int AUDIOENCODER = MediaRecorder.AudioEncoder.AAC;
	private static int AUDIOCHANNELS = 1;
	
	/**
	 * Konstruktor mit Angabe des Dateinamens
	 * 
	 * @param filename Absoluter Name der Datei
	 * @param directory Verzeichnis, in welches notfalls das File gespeichert werden kann
	 */
	public SprachmemoFile(String filename, String directory) {
		super(filename, directory);
	}
	/**
	 * Konstruktor mit Angabe des Dateinamens und Daten
	 * 
	 * @param filename Absoluter Name der Datei
	 * @param directory Verzeichnis, in welches notfalls das File gespeichert werden kann
	 * @param data Inhalt
	 */
	public SprachmemoFile(String filename, String directory, byte[] data) {
		super(filename, directory, data);
	}
	
	@Override
	protected String getPostfix() {
		return POSTFIX;
	}
	public static RecTyp getRecTyp() {
		return RECORDER;
	}
	public static int getAudioSource() {
		return AUDIOSOURCE;
	}
	public static int getOutputFormat() {
		return OUTPUTFORMAT;
	}
	public static int getAudioEncoder() {
		return AUDIOENCODER;
	}
	public static int getAudioChannels() {
		return AUDIOCHANNELS;
	}
	@Override
	protected void internalOpen(Activity activity, File file) throws Exception {
		// Opened as audio/aac. If no app can play it, a message is shown instead of an error;
		// other exceptions still propagate.
		try {
			internalOpen(activity, file, "audio/aac");
		} catch (ActivityNotFoundException e) {
			L2App.makeText("Keine App zum Abspielen von Audiodateien installiert!");
		}
	}
	
	/**
	 * Selects the recording path. RECORDER is fixed to MEDIARECORDER here.
	 */
	public enum RecTyp {
		MEDIARECORDER,
		EXTAUDIORECORDER
	}
}
