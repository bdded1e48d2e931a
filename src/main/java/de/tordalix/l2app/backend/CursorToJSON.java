/*
 * Serialises every row of an Android Cursor into a JSON object keyed by column name, turning
 * blobs, floating-point numbers and yyyy-MM-dd style strings into text, and returns the rows
 * wrapped under "DataFieldList". Both synchronizers hand the result to
 * ServerInterfaces.setDataObject.
 */
package de.tordalix.l2app.backend;

import android.database.Cursor;

import de.tordalix.l2app.utils.Compressor;
import de.tordalix.l2app.utils.Encryption;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorToJSON {
    /**
     * The list is stored as a JSON string, not a nested array; a null cursor gives an empty object
     * and an empty cursor gives "[]". The cursor is rewound first and left open for the caller to
     * close.
     */
    public static JSONObject toJSONObject(Cursor cursor) throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray list = new JSONArray();
        JSONObject obj;
        String Feldname, Wert = "";
        SimpleDateFormat dateFormatUS, dateFormatDE, datetimeFormatUS, datetimeFormatDE;
        Compressor compressor = new Compressor();

        if (cursor != null) {
            cursor.moveToFirst();
            int iAnzahlFelder = cursor.getColumnCount();
            while (!cursor.isAfterLast()) {
                obj = new JSONObject();
                for (int i = 0; i < iAnzahlFelder; i++) {
                    Feldname = cursor.getColumnName(i);
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                        // Blobs are compressed and then encoded to a string by the Compressor and
                        // Encryption helpers.
                        Wert = Encryption.encodeBytesToString(compressor.compress(cursor.getBlob(i)));
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                        // German number format: 1234.5 becomes "1.234,5", and at most three
                        // fraction digits are kept by default, so 0.12345 becomes "0,123".
                        Wert = NumberFormat.getInstance(Locale.GERMANY).format(cursor.getDouble(i));
                    } else {
                        Wert = cursor.getString(i);
                        // Any 10-character text with '-' at index 4 is tried as yyyy-MM-dd and
                        // rewritten as dd.MM.yyyy; if parsing fails the text is kept. Integers
                        // also arrive here as decimal text.
                        if (Wert != null  && Wert.length() == 10 && Wert.charAt(4) == '-') {
                            try {
                                dateFormatUS = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                dateFormatDE = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
                                Wert = dateFormatDE.format(dateFormatUS.parse(Wert));
                            } catch (Exception e) {
                            }
                        }
                        // The same for 19-character yyyy-MM-dd HH:mm:ss values; a value converted
                        // above is still 10 characters long, so it cannot match here.
                        if (Wert != null && Wert.length() == 19 && Wert.charAt(4) == '-') {
                            try {
                                datetimeFormatUS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                datetimeFormatDE = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
                                Wert = datetimeFormatDE.format(datetimeFormatUS.parse(Wert));
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (Wert == null)
                        obj.put(Feldname, JSONObject.NULL);
                    else {
                        // Every '%' in a non-null value, blob strings included, is written as
                        // "%37".
                        Wert = Wert.replaceAll("%", "%37");
                        obj.put(Feldname, Wert);
                    }

                }
                list.put(obj);
                cursor.moveToNext();
            }
            result.put("DataFieldList", list.toString());
        }

        return result;
    }
}
