/*
 * Converts text to and from Base64 of its UTF-8 bytes, with no line breaks. For example,
 * encode("ab") yields "YWI=" and decode reverses it. encrypt only forwards to encode, so the two
 * byte helpers underlie all three text methods.
 */
package de.tordalix.l2app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text- und Byte-Kodierungen des Serverprotokolls: Base64 von UTF-8, ohne Zeilenumbrueche.
 */
public class Encryption {

	public static String encode(String text) {
		return encodeBytesToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String text) {
		return new String(decodeStringToBytes(text), StandardCharsets.UTF_8);
	}

	/**
	 * Das Benutzerfeld der Verbindung ("Benutzer;Hash;Zeit", jeder Teil schon kodiert).
	 */
	public static String encrypt(String text) {
		return encode(text);
	}

	public static String encodeBytesToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decodeStringToBytes(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
