/*
 * Manages the local SQLite database: it names the database file and its current schema version,
 * builds the whole schema from scratch, and upgrades an existing database one version step at a
 * time. doVersionswechsel runs the single step for a given version. Steps 4 and 5 convert nothing
 * themselves; they set static flags, and doKonvertierungen, called later, runs the matching data
 * conversions and clears the flags. Several steps probe a table through its repository and add a
 * missing column only when that probe throws. The conversions read blob columns and store them
 * again as PdfFile, FotoFile, SprachmemoFile or UnterschriftFile objects through the repositories.
 */
package de.tordalix.l2app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.tordalix.l2app.arbeitsscheine.Arbeitsschein;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistung;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.common.DatabaseHelper;
import de.tordalix.l2app.qualitaetskontrolle.QkSchein;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertung;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinBewertungRepository;
import de.tordalix.l2app.qualitaetskontrolle.QkScheinRepository;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.PdfFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.io.File;
import java.util.List;

/**
 * All members are static, so the two conversion flags are shared by the whole process and no
 * instance is needed.
 */
public class DatabaseVersion {
    public final static String DATABASE_NAME = "L2App.db";
    /**
     * Matches the highest case in doVersionswechsel; raising it needs a new case and step method
     * there, or the new step would do nothing.
     */
    public final static int DATABASE_VERSION = 6;

    /**
     * Set by Versionswechsel004 and cleared by doKonvertierung001. The flag is static and kept
     * only in memory, so it takes effect only if doKonvertierungen runs in the same process after
     * that step.
     */
    private static boolean KONVERTIERUNG001 = false;
    /**
     * Set unconditionally by Versionswechsel005 and cleared at the end of doKonvertierung002; it
     * lives only in memory, like the flag above.
     */
    private static boolean KONVERTIERUNG002 = false;

    /**
     * Drops every table this class knows and recreates them empty with their indexes, so all local
     * data in them is lost. A null db is replaced by the helper's writable database.
     */
    public static void createDatabaseSchema(SQLiteDatabase db) {
        if (db == null) {
            db = DatabaseHelper.getInstance().getWritableDatabase();
        }
        // Each drop sits in its own try, so one failing drop does not stop the rest, and
        // exceptions are swallowed without logging.
        try {db.execSQL("drop table IF EXISTS L2OPTIONEN");} catch( Exception ex) {};
        try {db.execSQL("drop table IF EXISTS RECHTE");} catch( Exception ex) {};
        try {db.execSQL("drop table IF EXISTS QKSCHEIN");} catch( Exception ex) {};
        try {db.execSQL("drop table IF EXISTS QKSCHEINBEWERTUNG");} catch( Exception ex) {};
        try {db.execSQL("drop table IF EXISTS BEWERTUNGSSCHEMA");} catch( Exception ex) {};
        try {db.execSQL("drop table IF EXISTS BEWERTUNGSSCHEMAKUNDE");} catch( Exception ex) {};
        // No IF EXISTS here: when the table is absent the drop throws, and the empty catch absorbs
        // it, giving the same outcome as the statements above.
        try {db.execSQL("drop table ARBEITSSCHEIN");} catch( Exception ex) {};
        try {db.execSQL("drop table ARBEITSSCHEINLEISTUNG");} catch( Exception ex) {};
        try {db.execSQL("drop table ARBEITSSCHEINTERMIN");} catch( Exception ex) {};

        // The creates are not wrapped in try, so a failure here reaches the caller and later
        // tables and indexes are not created.
        db.execSQL("create table L2OPTIONEN(loc_ID integer primary key autoincrement, " +
                        "BEDIENER text not null, " +
                        "INTERNE_ID text not null " +
                        ")");
        db.execSQL("create table RECHTE(loc_ID integer primary key autoincrement, " +
                        "BEDIENER text not null, " +
                        "INTERNE_ID text not null, " +
                        "AUFRUFBAR integer not null " +
                        ")");
        // loc_STATUS and loc_SYNCSTATUS default to 0, so rows inserted without them start at 0;
        // Versionswechsel006 adds loc_SYNCSTATUS to older databases with the same default.
        db.execSQL("create table QKSCHEIN(ID integer primary key, " +
                        "DBID integer not null, " +
                        "QSSCHEINNR integer not null, " +
                        "ANGAUFNR integer not null, " +
                        "KUNDENNR integer not null, " +
                        "OBJEKTNR integer not null, " +
                        "LFDLEISTNR integer not null, " +
                        "DATUM date not null, " +
                        "QS_JE integer not null, " +
                        "RAUMNUMMER text not null, " +
                        "PERSONALNR integer, " +
                        "REVIER text, " +
                        "ART text, " +
                        "LEISTUNG integer, " +
                        "OBJEKTLEKZ text, " +
                        "KUNDNAME text, " +
                        "BESCHREIBUNG text, " +
                        "ADRESSE text, " +
                        "LEISTUNGTXT text, " +
                        "NAME text, " +
                        "RAUMBEZEICHNUNG text, " +
                        "RAUMART text, " +
                        "ANSPRECH text, " +
                        "BEMERKUNG text, " +
                        "ERFASST_AM datetime, " +
                        "loc_STATUS integer not null default 0, " +
                        "loc_SYNCSTATUS integer not null default 0 " +
                        ")");
        // Carries the same two local status columns as QKSCHEIN; Versionswechsel002 and
        // Versionswechsel006 add them to older copies of this table.
        db.execSQL("create table QKSCHEINBEWERTUNG(ID integer primary key, " +
                        "DBID integer not null, " +
                        "QSSCHEIN_NR integer not null, " +
                        "FID integer not null, " +
                        "FDBID integer not null, " +
                        "KBEZEICHNUNG text, " +
                        "KGEWICHTUNG integer, " +
                        "KINTERNES_KRITERIUM integer, " +
                        "REIHENFOLGE integer, " +
                        "BID integer, " +
                        "BDBID integer, " +
                        "BBEZEICHNUNG text, " +
                        "BINTERNER_WERT integer, " +
                        "BEMERKUNG text, " +
                        "loc_STATUS integer not null default 0, " +
                        "loc_SYNCSTATUS integer not null default 0 " +
                        ")");
        db.execSQL("create table BEWERTUNGSSCHEMA(ID integer primary key, " +
                        "DATABASE_ID integer not null, " +
                        "BEZEICHNUNG text not null, " +
                        "INTERNER_WERT integer not null " +
                        ")");
        db.execSQL("create table BEWERTUNGSSCHEMAKUNDE(ID integer primary key, " +
                        "DATABASE_ID integer not null, " +
                        "BEZEICHNUNG text not null, " +
                        "INTERNER_WERT integer not null, " +
                        "KUNDENNR integer not null, " +
                        "KUNDNAME text not null " +
                        ")");
        // This definition also appears in Versionswechsel003, which recreates the table on
        // upgrade; the two copies are separate strings, so a change to one must be repeated in the
        // other.
        db.execSQL("create table ARBEITSSCHEIN(ID integer primary key, " +
                        "ARBSCHEINNR integer not null, " +
                        "TOURNR integer not null, " +
                        "ANGAUFNR integer not null, " +
                        "OBJEKTNR integer not null, " +
                        "TOURPOSITION integer, " +
                        "TOURNAME text, " +
                        "KUNDEN_NAME text, " +
                        "OBJEKT_BESCHREIBUNG text, " +
                        "OBJEKT_STRASSE text, " +
                        "OBJEKT_PLZ text, " +
                        "OBJEKT_ORT text, " +
                        "OBJEKT_ANSPRECH text, " +
                        "OBJEKT_ANSPRECH_TEL text, " +
                        "ANSPRECH text, " +
                        "BEMERKUNG text, " +
                        "ERFASST_AM datetime, " +
                        "loc_STATUS integer not null default 0, " +
                        "loc_SYNCSTATUS integer not null default 0 " +
                        ")");
        // Unlike ARBEITSSCHEIN, this table has loc_SYNCSTATUS but no loc_STATUS column.
        db.execSQL("create table ARBEITSSCHEINLEISTUNG(ID integer primary key autoincrement, " +
                        "FID integer not null, " +
                        "ARBSCHEINNR integer not null, " +
                        "LFDNR integer not null, " +
                        "LFDLEISTNR integer not null, " +
                        "DATUM date, " +
                        "LEISTUNGTXT text, " +
                        "LEBESCH text, " +
                        "VORGABESTUNDEN real, " +
                        "BEMERKUNG text, " +
                        "loc_SYNCSTATUS integer not null default 0 " +
                        ")");
        // Keyed by loc_ID rather than ID and has no status columns.
        db.execSQL("create table ARBEITSSCHEINTERMIN(loc_ID integer primary key autoincrement, " +
                        "FID integer not null, " +
                        "ARBSCHEINNR integer not null, " +
                        "LFDNR integer not null, " +
                        "DATUM date not null, " +
                        "DATUM_BIS date, " +
                        "TEART text, " +
                        "UHRZEIT_VON text, " +
                        "UHRZEIT_BIS text, " +
                        "ASTEXT text, " +
                        "STD_MOBIL_ERFASST real " +
                        ")");
        // Created after their tables; Versionswechsel003 can reuse these names because dropping a
        // table in SQLite also drops its indexes.
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_ID ON ARBEITSSCHEIN(ID)");
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_TOURNR ON ARBEITSSCHEIN(TOURNR)");
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_ABRSCHEINNR ON ARBEITSSCHEIN(ARBSCHEINNR)");
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_TOURNR_ARBSCHEINNR ON ARBEITSSCHEIN(TOURNR, ARBSCHEINNR)");

        db.execSQL("CREATE INDEX ARBEITSSCHEINLEISTUNG_FID ON ARBEITSSCHEINLEISTUNG(FID)");

        db.execSQL("CREATE INDEX ARBEITSSCHEINTERMIN_FID ON ARBEITSSCHEINTERMIN(FID)");
    }

    /**
     * Runs exactly one upgrade step, the one for the given version; any value outside 1 to 6 does
     * nothing. Taking a database from version 3 to 6 therefore needs calls with 4, 5 and 6, in
     * that order.
     */
    public static void doVersionswechsel(SQLiteDatabase db, int version) {
        switch (version) {
            case 1: { Versionswechsel001(db); break; }
            case 2: { Versionswechsel002(db); break; }
            case 3: { Versionswechsel003(db); break; }
            case 4: { Versionswechsel004(db); break; }
            case 5: { Versionswechsel005(db); break; }
            case 6: { Versionswechsel006(db); break; }
        }

    }

    /**
     * Runs only conversions whose flag an earlier upgrade step set in this process, 001 before
     * 002. A conversion that runs to its end clears its flag, so a second call does nothing.
     */
    public static void doKonvertierungen(SQLiteDatabase db) {
        if (KONVERTIERUNG001) doKonvertierung001(db);
        if (KONVERTIERUNG002) doKonvertierung002(db);
    }

    /**
     * Reads the ASPDF blob of every ARBEITSSCHEIN row and stores it through a PdfFile built from
     * the row ID as text, the string ARBEITSSCHEIN and the blob, then updates the row. Nothing
     * here catches exceptions, so a failure stops the loop, reaches the caller and leaves
     * KONVERTIERUNG001 set.
     */
    private static void doKonvertierung001(SQLiteDatabase db) {
        // Arbeitsschein PDF konvertieren
        ArbeitsscheinRepository rep = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
        // Loads every row as an object; the blob is then fetched separately for each row by its
        // ID.
        List<Arbeitsschein> scheine = rep.query(null, null);
        for (Arbeitsschein schein: scheine) {
            // The ID becomes a string by appending an empty string, so ID 17 gives the selection
            // argument "17".
            Cursor cursor = rep.queryAsCursor(new String[]{"ASPDF"}, "ID=?", new String[]{schein.getID() + ""});
            // Moves to the single matching row; getBlob(0) is ASPDF, the only column requested.
            cursor.moveToFirst();
            schein.setASPDF(new PdfFile(schein.getID() + "", "ARBEITSSCHEIN", cursor.getBlob(0) ));
            // The cursor is closed before update, so no per-row cursor stays open through the
            // write.
            cursor.close();
            rep.update(schein);
        }
        // Reached only when every row was converted without an exception.
        KONVERTIERUNG001 = false;
    }

    /**
     * First renames the existing files in the ARBEITSSCHEIN directory, then converts the media
     * blobs of four tables into file objects, each table in its own try block. The flag is cleared
     * at the end whether or not a block failed.
     */
    private static void doKonvertierung002(SQLiteDatabase db) {
        // Hinweis, ein Fehler in den Konvertierungen ist nicht feststellbar, da ich nur auf jeden Vorgang ein
        // try/catch habne lege, ansonsten würde die gesamte Funktion abbrechen und alle Konvertierungen
        // blieben aus

        // zunächst rnenem aller Arbeitsschein PDF zu *_pdf
        File dir = new File(L2App.getAppContext().getExternalFilesDir(null) + "/ARBEITSSCHEIN");
        // The rename pass runs only when the directory already exists; otherwise it is skipped.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File f: dir.listFiles()) {
                // Appends _pdf to the full path of each entry, so a file named 17 in that
                // directory becomes 17_pdf.
                f.renameTo(new File(f.getAbsolutePath() + "_pdf"));
            }
        }

        // One cursor variable is shared by all four blocks, so each catch can close whichever
        // cursor was open when the exception occurred.
        Cursor cursor = null;
        try {
            QkScheinRepository repQk = new QkScheinRepository(DatabaseHelper.getInstance());
            // Opened over all rows before the loop; if querying FOTO throws, the block ends in the
            // catch before any row is changed.
            cursor = repQk.queryAsCursor(new String[]{"FOTO"}, null, null);
            List<QkSchein> scheine = repQk.query(null, null);
            for (QkSchein schein : scheine) {
                // Closes the previous cursor (the all-rows cursor on the first pass) before
                // opening the cursor for this row.
                cursor.close();
                // The projection order sets the getBlob indexes below: 0 is FOTO, 1 is SPRACHMEMO,
                // 2 is UNTERSCHRIFT.
                cursor = repQk.queryAsCursor(new String[]{"FOTO", "SPRACHMEMO", "UNTERSCHRIFT"}, "ID=?", new String[]{schein.getID() + ""});
                cursor.moveToFirst();
                // Each file object gets the row ID as text, the table name QKSCHEIN and the blob.
                schein.setFOTO(new FotoFile(schein.getID() + "", "QKSCHEIN", cursor.getBlob(0)));
                schein.setSPRACHMEMO(new SprachmemoFile(schein.getID() + "", "QKSCHEIN", cursor.getBlob(1)));
                schein.setUNTERSCHRIFT(new UnterschriftFile(schein.getID() + "", "QKSCHEIN", cursor.getBlob(2)));
                repQk.update(schein);
            }
            // Also covers an empty table: with no rows the loop never runs, and this closes the
            // all-rows cursor.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Closes whatever cursor was open when the block failed; rows updated before the
            // failure keep their changes.
            if (cursor != null) cursor.close();
        }

        try {
            QkScheinBewertungRepository repQkBe = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
            // Same pattern as the QKSCHEIN block, but this table converts only FOTO and
            // SPRACHMEMO.
            cursor = repQkBe.queryAsCursor(new String[]{"FOTO"}, null, null);
            List<QkScheinBewertung> scheine = repQkBe.query(null, null);
            for (QkScheinBewertung schein : scheine) {
                cursor.close();
                cursor = repQkBe.queryAsCursor(new String[]{"FOTO", "SPRACHMEMO"}, "ID=?", new String[]{schein.getID() + ""});
                cursor.moveToFirst();
                // Index 0 is FOTO and 1 is SPRACHMEMO, the order of the projection above; the
                // table name passed is QKSCHEINBEWERTUNG.
                schein.setFOTO(new FotoFile(schein.getID() + "", "QKSCHEINBEWERTUNG", cursor.getBlob(0)));
                schein.setSPRACHMEMO(new SprachmemoFile(schein.getID() + "", "QKSCHEINBEWERTUNG", cursor.getBlob(1)));
                repQkBe.update(schein);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) cursor.close();
        }

        try {
            ArbeitsscheinRepository repAs = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
            // Runs even if an earlier block failed; ARBEITSSCHEIN converts all three media
            // columns, as QKSCHEIN does.
            cursor = repAs.queryAsCursor(new String[]{"FOTO"}, null, null);
            List<Arbeitsschein> scheine = repAs.query(null, null);
            for (Arbeitsschein schein : scheine) {
                cursor.close();
                cursor = repAs.queryAsCursor(new String[]{"FOTO", "SPRACHMEMO", "UNTERSCHRIFT"}, "ID=?", new String[]{schein.getID() + ""});
                cursor.moveToFirst();
                // The table name ARBEITSSCHEIN goes to each file object, matching the directory
                // renamed at the start of this method.
                schein.setFOTO(new FotoFile(schein.getID() + "", "ARBEITSSCHEIN", cursor.getBlob(0)));
                schein.setSPRACHMEMO(new SprachmemoFile(schein.getID() + "", "ARBEITSSCHEIN", cursor.getBlob(1)));
                schein.setUNTERSCHRIFT(new UnterschriftFile(schein.getID() + "", "ARBEITSSCHEIN", cursor.getBlob(2)));
                repAs.update(schein);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) cursor.close();
        }

        try {
            ArbeitsscheinLeistungRepository repAsLe = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
            // Last block, for ARBEITSSCHEINLEISTUNG, with only FOTO and SPRACHMEMO.
            cursor = repAsLe.queryAsCursor(new String[]{"FOTO"}, null, null);
            List<ArbeitsscheinLeistung> scheine = repAsLe.query(null, null);
            for (ArbeitsscheinLeistung schein : scheine) {
                cursor.close();
                cursor = repAsLe.queryAsCursor(new String[]{"FOTO", "SPRACHMEMO"}, "ID=?", new String[]{schein.getID() + ""});
                cursor.moveToFirst();
                schein.setFOTO(new FotoFile(schein.getID() + "", "ARBEITSSCHEINLEISTUNG", cursor.getBlob(0)));
                schein.setSPRACHMEMO(new SprachmemoFile(schein.getID() + "", "ARBEITSSCHEINLEISTUNG", cursor.getBlob(1)));
                repAsLe.update(schein);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) cursor.close();
        }

        // Cleared even when blocks failed, so rows that failed are not retried by a later
        // doKonvertierungen call in this process.
        KONVERTIERUNG002 = false;
    }

    /* Versionswechsel */

    private static void Versionswechsel001(SQLiteDatabase db) {
        // Step 1 rebuilds the whole schema, dropping every known table and its data.
        DatabaseVersion.createDatabaseSchema(db);
    }

    private static void Versionswechsel002(SQLiteDatabase db) {
        try { // um zu prüfen, ob die Spalte schon existiert und die DB aufgrund der alten Datnebank keinen Version
              // Wechsel durchgeführt hat
            QkScheinBewertungRepository repBew = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
            // The probe loads the row with ID 1 through the repository; any exception it throws,
            // whatever the cause, leads to the ALTER below.
            repBew.query(1l);
        } catch (Exception ex) {
            // Only the exception message is logged before the schema is changed.
            L2App.writeToLog(ex.getMessage());
            // Outside any try, so if this ALTER fails the exception goes to the caller of
            // doVersionswechsel.
            db.execSQL("alter table QKSCHEINBEWERTUNG add column loc_STATUS integer not null default 0");
        }
    }

    /**
     * Drops and recreates four tables, discarding their rows, with definitions matching
     * createDatabaseSchema. QKSCHEIN, QKSCHEINBEWERTUNG, BEWERTUNGSSCHEMA, BEWERTUNGSSCHEMAKUNDE
     * and RECHTE are left untouched.
     */
    private static void Versionswechsel003(SQLiteDatabase db) {
        try {db.execSQL("drop table IF EXISTS L2OPTIONEN");} catch( Exception ex) {};
        try {db.execSQL("drop table ARBEITSSCHEIN");} catch( Exception ex) {};
        try {db.execSQL("drop table ARBEITSSCHEINLEISTUNG");} catch( Exception ex) {};
        try {db.execSQL("drop table ARBEITSSCHEINTERMIN");} catch( Exception ex) {};

        // Unlike the drops, these creates are not wrapped in try, so a failure reaches the caller.
        db.execSQL("create table L2OPTIONEN(loc_ID integer primary key autoincrement, " +
                        "BEDIENER text not null, " +
                        "INTERNE_ID text not null " +
                        ")");
        db.execSQL("create table ARBEITSSCHEIN(ID integer primary key, " +
                        "ARBSCHEINNR integer not null, " +
                        "TOURNR integer not null, " +
                        "ANGAUFNR integer not null, " +
                        "OBJEKTNR integer not null, " +
                        "TOURPOSITION integer, " +
                        "TOURNAME text, " +
                        "KUNDEN_NAME text, " +
                        "OBJEKT_BESCHREIBUNG text, " +
                        "OBJEKT_STRASSE text, " +
                        "OBJEKT_PLZ text, " +
                        "OBJEKT_ORT text, " +
                        "OBJEKT_ANSPRECH text, " +
                        "OBJEKT_ANSPRECH_TEL text, " +
                        "ANSPRECH text, " +
                        "BEMERKUNG text, " +
                        "ERFASST_AM datetime, " +
                        "loc_STATUS integer not null default 0, " +
                        "loc_SYNCSTATUS integer not null default 0 " +
                        ")");
        db.execSQL("create table ARBEITSSCHEINLEISTUNG(ID integer primary key autoincrement, " +
                        "FID integer not null, " +
                        "ARBSCHEINNR integer not null, " +
                        "LFDNR integer not null, " +
                        "LFDLEISTNR integer not null, " +
                        "DATUM date, " +
                        "LEISTUNGTXT text, " +
                        "LEBESCH text, " +
                        "VORGABESTUNDEN real, " +
                        "BEMERKUNG text, " +
                        "loc_SYNCSTATUS integer not null default 0 " +
                        ")");
        db.execSQL("create table ARBEITSSCHEINTERMIN(loc_ID integer primary key autoincrement, " +
                        "FID integer not null, " +
                        "ARBSCHEINNR integer not null, " +
                        "LFDNR integer not null, " +
                        "DATUM date not null, " +
                        "DATUM_BIS date, " +
                        "TEART text, " +
                        "UHRZEIT_VON text, " +
                        "UHRZEIT_BIS text, " +
                        "ASTEXT text, " +
                        "STD_MOBIL_ERFASST real " +
                        ")");
        // Same index names as in createDatabaseSchema; they are free again because dropping the
        // tables above removed their indexes.
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_ID ON ARBEITSSCHEIN(ID)");
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_TOURNR ON ARBEITSSCHEIN(TOURNR)");
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_ABRSCHEINNR ON ARBEITSSCHEIN(ARBSCHEINNR)");
        db.execSQL("CREATE INDEX ARBEITSSCHEIN_TOURNR_ARBSCHEINNR ON ARBEITSSCHEIN(TOURNR, ARBSCHEINNR)");

        db.execSQL("CREATE INDEX ARBEITSSCHEINLEISTUNG_FID ON ARBEITSSCHEINLEISTUNG(FID)");

        db.execSQL("CREATE INDEX ARBEITSSCHEINTERMIN_FID ON ARBEITSSCHEINTERMIN(FID)");
    }

    private static void Versionswechsel004(SQLiteDatabase db) {
        try { // um zu prüfen, ob die Spalte schon existiert und die DB aufgrund der alten Datnebank keinen Version
            // Wechsel durchgeführt hat
            ArbeitsscheinRepository rep = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
            // Probe for the ASPDF column; the cursor is needed only to see whether the query
            // succeeds, so it is closed at once.
            Cursor cursor = rep.queryAsCursor(new String[]{"ASPDF"}, null, null);
            cursor.close();
            // Reached only if the probe did not throw, so conversion 001 is scheduled only when
            // ASPDF can be read; otherwise the empty catch leaves the flag unchanged.
            KONVERTIERUNG001 = true;
        } catch (Exception ex) {
        }
    }

    private static void Versionswechsel005(SQLiteDatabase db) {
        // No probe: this step always schedules conversion 002.
        KONVERTIERUNG002 = true;
    }

    /**
     * Four probes, each with its own try, add loc_SYNCSTATUS to QKSCHEINBEWERTUNG, QKSCHEIN,
     * ARBEITSSCHEIN and ARBEITSSCHEINLEISTUNG when that table's probe throws. A failing probe does
     * not stop the next one, but an ALTER that throws leaves its catch and skips the remaining
     * tables.
     */
    private static void Versionswechsel006(SQLiteDatabase db) {
        try { // um zu prüfen, ob die Spalte schon existiert und die DB aufgrund der alten Datnebank keinen Version
            // Wechsel durchgeführt hat
            QkScheinBewertungRepository repBew = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
            repBew.query(1l);
        } catch (Exception ex) {
            L2App.writeToLog(ex.getMessage());
            // On a schema built by createDatabaseSchema this column already exists, so this line
            // is reached only when the probe fails.
            db.execSQL("alter table QKSCHEINBEWERTUNG add column loc_SYNCSTATUS integer not null default 0");
        }

        try { // um zu prüfen, ob die Spalte schon existiert und die DB aufgrund der alten Datnebank keinen Version
            // Wechsel durchgeführt hat
            QkScheinRepository repBew = new QkScheinRepository(DatabaseHelper.getInstance());
            // Same probe as above, here for QKSCHEIN, passing 1 as an int where the other probes
            // pass the long 1l.
            repBew.query(1);
        } catch (Exception ex) {
            L2App.writeToLog(ex.getMessage());
            db.execSQL("alter table QKSCHEIN add column loc_SYNCSTATUS integer not null default 0");
        }

        try { // um zu prüfen, ob die Spalte schon existiert und die DB aufgrund der alten Datnebank keinen Version
            // Wechsel durchgeführt hat
            ArbeitsscheinRepository repBew = new ArbeitsscheinRepository(DatabaseHelper.getInstance());
            repBew.query(1l);
        } catch (Exception ex) {
            L2App.writeToLog(ex.getMessage());
            // Runs only when loading ARBEITSSCHEIN row 1 failed; the new column defaults to 0 for
            // existing rows.
            db.execSQL("alter table ARBEITSSCHEIN add column loc_SYNCSTATUS integer not null default 0");
        }

        try { // um zu prüfen, ob die Spalte schon existiert und die DB aufgrund der alten Datnebank keinen Version
            // Wechsel durchgeführt hat
            ArbeitsscheinLeistungRepository repBew = new ArbeitsscheinLeistungRepository(DatabaseHelper.getInstance());
            repBew.query(1l);
        } catch (Exception ex) {
            L2App.writeToLog(ex.getMessage());
            // Last ALTER of this step; with this step the schema reaches DATABASE_VERSION 6.
            db.execSQL("alter table ARBEITSSCHEINLEISTUNG add column loc_SYNCSTATUS integer not null default 0");
        }

    }
}
