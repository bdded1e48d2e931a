/*
 * Stores key/value pairs in the SQLite table L2OPTIONEN, with the key in BEDIENER and the value in
 * INTERNE_ID. Every operation runs on the SQLiteDatabase handed to the constructor. query reads
 * rows through queryAsCursor in loc_ID order and maps each with cursorToL2Optionen. TABLE_CREATE
 * and TABLE_DROP are SQL strings for whoever builds the schema.
 */
package de.tordalix.l2app.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.tordalix.l2app.L2App;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse für den Zugriff auf die Tabelle L2OPTIONEN.
 */
public class L2OptionenRepository
{

    public static final String TABLE_NAME = "L2OPTIONEN";
    /**
     * Both text columns are not null, but the key has no unique constraint. A key can appear in
     * several rows, and query(String) returns all of them.
     */
    public static final String TABLE_CREATE =
            "create table " +
            TABLE_NAME + "(loc_ID integer primary key autoincrement, " +
            "BEDIENER text not null, " +
            "INTERNE_ID text not null " +
            ")";
    public static final String TABLE_DROP =
            "drop table IF EXISTS " +
            TABLE_NAME;

    public static final String COLUMN_ID = "loc_ID";
    public static final String COLUMN_KEY = "BEDIENER";
    public static final String COLUMN_VALUE = "INTERNE_ID";

    public final static String[] ALLCOLUMNS = {COLUMN_ID, COLUMN_KEY, COLUMN_VALUE};

    private SQLiteDatabase database;


    public L2OptionenRepository(SQLiteDatabase _database) {
        database = _database;
    }


    /**
     * Columns are looked up by name. On any exception the error is logged and null returned, which
     * query skips.
     */
    private L2Optionen cursorToL2Optionen(Cursor cursor) {

        L2Optionen opt = null;

        try {
            opt = new L2Optionen(
                    cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_KEY)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_VALUE))
            );
        }

        catch (Exception e) {
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        }

        return opt;
    }

    public boolean insert(L2Optionen opt) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, opt.getKEY());
        values.put(COLUMN_VALUE, opt.getVALUE());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure. Autoincrement ids start
        // at 1, so true means a row was added.
        return (database.insert(TABLE_NAME, null, values)>0);

    }

    public boolean delete(long optionenID) {
        return delete( COLUMN_ID + "=?", new String[] {optionenID + ""} );
    }

    public boolean delete(String key) {
        // Concatenation turns a null key into the text "null", so only rows holding that exact
        // text would match.
        return delete( COLUMN_KEY + "=?", new String[] {key + ""} );
    }

    public boolean delete(String selection, String[] selectionArgs) {
        // True if at least one row was removed. A null selection deletes every row.
        return (database.delete(TABLE_NAME, selection, selectionArgs)>0);
    }

    public List<L2Optionen> query(long optionenID) {
        return query( COLUMN_ID+"=?", new String[] {optionenID+""} );
    }

    public List<L2Optionen> query(String key) {
        return query( COLUMN_KEY+"=?", new String[] {key+""} );
    }

    /**
     * Never returns null. No match gives an empty list, and rows that fail to map are left out.
     */
    public List<L2Optionen> query(String selection, String[] selectionArgs) {

        List<L2Optionen> optList = new ArrayList<>();

        Cursor cursor = queryAsCursor(ALLCOLUMNS, selection, selectionArgs);

        // Positions the cursor on the first row for the loop below. An empty result closes the
        // cursor and returns early.
        cursor.moveToFirst();

        if (cursor.getCount() == 0) {
            cursor.close();
            return optList;
        }

        L2Optionen opt;

        while (!cursor.isAfterLast()) {
            opt = cursorToL2Optionen(cursor);
            if (opt != null) {
                optList.add(opt);
            }
            cursor.moveToNext();
        }

        cursor.close();

        return optList;
    }



    public Cursor queryAsCursor(String[] columns, String selection, String[] selectionArgs) {

        // Ordered by loc_ID ascending, which under autoincrement is insertion order.
        return database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, COLUMN_ID, null);
    }


}
