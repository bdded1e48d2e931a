package de.tordalix.l2app.utils.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.utils.data.BlobFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class PdfFile extends BlobFile {

	private static String POSTFIX = "_pdf";

	public PdfFile(String filename, String directory) {
		super(filename, directory);
	}

	public PdfFile(String filename, String directory, byte[] data) {
		super(filename, directory, data);
	}

	@Override
	protected String getPostfix() {

		return POSTFIX;
	}

	@Override
	protected void internalLoad(String url) throws Exception {

		File myFile = new File(url);
		// Reads the file as Cp1252 text line by line. Line endings become '\n', and the last line
		// also gets one.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(myFile), "Cp1252"));

		String text = "";
		String line = null;

		while ((line = br.readLine()) != null) {
			text+= line + '\n';
		}

		br.close();

		// Passing true keeps a plain load from marking the file as changed.
		setData(text.getBytes("Cp1252"), true);
	}

	@Override
	protected void internalOpen(Activity activity, File file) throws Exception {

		try {
			super.internalOpen(activity, file, "application/pdf");
		}
		catch (ActivityNotFoundException e) {
			// The exception is handled here, so open() still returns true when no PDF viewer is
			// installed.
			L2App.makeText("Keine App zur Anzeige von PDFs installiert!");
		}
	}

	@Override
	protected void internalSave(String url, byte[] data) throws Exception {

		File myFile = new File(url);
		BufferedWriter writer =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myFile), "Cp1252"));

		// Uses the same Cp1252 charset as internalLoad to turn the bytes back into text.
		writer.append(new String(data, "Cp1252"));

		writer.flush();
		writer.close();
	}
}
