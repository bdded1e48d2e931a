/*
 * PDF blob stored with the "_pdf" suffix. Its raw file bytes are loaded and saved by BlobFile
 * unchanged. Opening launches an application/pdf viewer, and the user gets a toast instead of an
 * exception if none is installed.
 */
package de.tordalix.l2app.utils.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.utils.data.BlobFile;

import java.io.File;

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
	protected void internalOpen(Activity activity, File file) throws Exception {

		try {
			super.internalOpen(activity, file, "application/pdf");
		}
		catch (ActivityNotFoundException e) {
			L2App.makeText("Keine App zur Anzeige von PDFs installiert!");
		}
	}
}
