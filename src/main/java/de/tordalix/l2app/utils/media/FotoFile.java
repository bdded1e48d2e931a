/*
 * Photo blob stored with the "_foto" suffix. Loading a file decodes it downscaled toward a width
 * of 640 px in RGB_565, then re-encodes it as JPEG at quality 100. The held bytes are therefore a
 * reduced copy, not the original file. Bytes passed in through the constructor or setData are kept
 * as given. Opening the file launches an image/jpeg viewer.
 */
package de.tordalix.l2app.utils.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.utils.data.BlobFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class FotoFile extends BlobFile {

	private static String POSTFIX = "_foto";

	private static int MAX_WIDTH = 640;
	private static int QUALITY =  100;
	private static Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

	public FotoFile(String filename, String directory) {
		super(filename, directory);
	}

	public FotoFile(String filename, String directory,  byte[] data) {
		super(filename, directory, data);
	}

	@Override
	protected String getPostfix() {

		return POSTFIX;
	}

	public Bitmap getBitmap() {

		// Decodes the current bytes on each call; no bitmap is cached.
		return (getData() == null ? null : BitmapFactory.decodeStream(new ByteArrayInputStream(getData())));
	}

	@Override
	protected void internalLoad(String url) throws Exception {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// If the file cannot be decoded, decodeFile returns null and the compress call throws.
		// BlobFile.load then catches this and clears the data.
		Bitmap bmp = BitmapFactory.decodeFile(url, getBitmapFactoryOptions(url));
		bmp.compress(COMPRESS_FORMAT, QUALITY, stream);

		// Like the base class, a plain load does not mark the file as changed, so a stored photo
		// can still be opened.
		setData(stream.toByteArray(), true);
	}

	@Override
	protected void internalOpen(Activity activity, File file) throws Exception {

		try {
			super.internalOpen(activity, file, "image/jpeg");
		}
		catch (ActivityNotFoundException e) {

			// A device without an image viewer gets a toast instead of an exception, so open still
			// reports success.
			L2App.makeText("Keine App zur Anzeige von Fotos installiert!");
		}
	}

	/**
	 * Two passes: the first reads only the image bounds without allocating pixels, and the second
	 * builds the options for the real decode.
	 */
	private static BitmapFactory.Options getBitmapFactoryOptions(String url) {

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inDither = false;

		BitmapFactory.decodeFile(url, bitmapOptions);

		// A width of 2560 gives 4.0, so sample size 4 decodes 640 px wide. Any width up to 640
		// gives a ratio up to 1, which rounds to 1 and leaves the image at full size.
		float maxRatio = (float)bitmapOptions.outWidth / (float)MAX_WIDTH;
		int roundedUp = (int) Math.ceil(maxRatio);

		bitmapOptions = new BitmapFactory.Options();

		bitmapOptions.inJustDecodeBounds = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inDither = false;
		bitmapOptions.inSampleSize = roundedUp;

		return bitmapOptions;
	}
}
