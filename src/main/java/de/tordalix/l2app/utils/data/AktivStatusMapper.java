/*
 * Keeps one shared, static filter that decides whether items count as active. Enum values are
 * tested by membership in a set. Text is tested as a case-insensitive substring of an active term,
 * so every caller sees the last values set.
 */
package de.tordalix.l2app.utils.data;

import java.util.ArrayList;
import java.util.Locale;

public class AktivStatusMapper {

	private static ArrayList<Enum<?>> aktivListeEnum = new ArrayList<Enum<?>>();
	private static String aktivString = "";
	private static String aktivStringUpperCase = "";

	public static void setAsAktiv(Enum<?>... aktivStati) {

		// Replaces the earlier set instead of adding to it; calling with no arguments leaves no
		// enum active.
		aktivListeEnum.clear();

		for(Enum<?> status: aktivStati) {
			aktivListeEnum.add(status);
		}
	}

	public  static void setAsAktiv(String aktivBezeichnung) {

		// Null is stored as the empty term. The upper-cased copy is cached here, so each
		// isAktiv(String) call upper-cases only its argument.
		aktivString = (aktivBezeichnung == null ? "" : aktivBezeichnung);
		aktivStringUpperCase = aktivString.toUpperCase(Locale.GERMANY);
	}

	public static String getAsAktivString() {

		return aktivString;
	}

	public static boolean isAktiv(Enum<?> status) {

		return (aktivListeEnum.indexOf(status) >= 0);
	}

	public static boolean isAktiv(String status) {

		if (status == null) status = "";
		// An empty term matches everything. Otherwise filter "ab" becomes "AB", and "Labor"
		// becomes "LABOR", which contains it, so the result is true.
		return (aktivString.length() == 0 || status.toUpperCase(Locale.GERMANY).contains(aktivStringUpperCase));
	}
}
