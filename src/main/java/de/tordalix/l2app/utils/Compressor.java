/*
 * Compresses a byte array in one pass with a default Deflater, copying 4096-byte chunks until it
 * reports finished, so the output is zlib format; end then frees the native memory.
 */
package de.tordalix.l2app.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Komprimiert Daten fuer den Upload (zlib); der Server entpackt sie wieder.
 */
public class Compressor {

	public byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}
}
