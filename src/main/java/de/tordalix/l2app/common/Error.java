/*
 * Turns an exception message plus a numeric location into a Code, turns that Code into a German
 * user text ending in the code's digits, and reports it. showAndLog wraps a plain Exception into
 * an ErrorException that carries the location. getCode then classifies the message by substring
 * search, and getText builds the text from the code. In the foreground the text is shown and
 * logged. In the background only error codes lead to a notification. The location constants decide
 * which branch of getCode runs.
 */
package de.tordalix.l2app.common;

import de.tordalix.l2app.L2App;

import java.util.Locale;

public class Error
{

    /**
     * Location values passed to getCode and stored in ErrorException. Any other value falls to the
     * default branch and gives E10.
     */
    public final static int LOCATION_ALLGEMEIN = 1;
    public final static int LOCATION_HELLOLANDWEHR = 2;
    public final static int LOCATION_GETDATAOBJECT = 3;
    public final static int LOCATION_SETDATAOBJECT = 4;
    public final static int LOCATION_SYNCHRONISIERUNG = 10;


    /**
     * Uses LOCATION_ALLGEMEIN, which yields E10 whatever the message says.
     */
    public static Code getCode(String exceptionMessage) {
        return getCode(exceptionMessage, LOCATION_ALLGEMEIN);
    }

    /**
     * The message must be non-null, because it is upper-cased at once. showAndLog(ErrorException)
     * replaces null with "" for this reason. Upper-casing makes the tests below case-insensitive.
     * They run top to bottom and the first match wins. For example, "Session expired, request
     * timed out" at LOCATION_HELLOLANDWEHR gives E21, not E22, because TIME and OUT are tested
     * first.
     */
    public static Code getCode(String exceptionMessage, int location) {
        Code errorCode;

        exceptionMessage = exceptionMessage.toUpperCase(Locale.GERMANY);
        switch (location) {
            case LOCATION_ALLGEMEIN:
                errorCode = Code.E10;
                break;
            case LOCATION_HELLOLANDWEHR:
                // An empty message and any message matching no test below both give the location's
                // base code, here E20.
                if (exceptionMessage.equalsIgnoreCase("")) {
                    errorCode = Code.E20;
                } else if (exceptionMessage.contains("TIME") && exceptionMessage.contains("OUT")) {
                    errorCode = Code.E21;
                } else if (exceptionMessage.contains("SESSION EXPIRED")) {
                    errorCode = Code.E22;
                } else if (exceptionMessage.contains("BAD REQUEST")) {
                    errorCode = Code.E23;
                } else if (exceptionMessage.contains("AUTHORI")) {
                    errorCode = Code.E24;
                } else if (exceptionMessage.contains("FORBIDDEN")) {
                    errorCode = Code.E25;
                } else if (exceptionMessage.contains("ERTIFI")) {
                    errorCode = Code.E26;
                } else if (exceptionMessage.contains("HELLOWORLD")) {
                    errorCode = Code.E29;
                } else if (exceptionMessage.contains("KEINE INTERNETVERBINDUNG")) {
                    errorCode = Code.W20;
                } else {
                    errorCode = Code.E20;
                }
                break;
            // Same order as above but with only four tests: authorization, forbidden or
            // certificate messages fall through to E30.
            case LOCATION_GETDATAOBJECT:
                if (exceptionMessage.equalsIgnoreCase("")) {
                    errorCode = Code.E30;
                } else if (exceptionMessage.contains("TIME") && exceptionMessage.contains("OUT")) {
                    errorCode = Code.E31;
                } else if (exceptionMessage.contains("SESSION EXPIRED")) {
                    errorCode = Code.E32;
                } else if (exceptionMessage.contains("BAD REQUEST")) {
                    errorCode = Code.E33;
                } else {
                    errorCode = Code.E30;
                }
                break;
            // Mirrors the GETDATAOBJECT branch with the E4x codes.
            case LOCATION_SETDATAOBJECT:
                if (exceptionMessage.equalsIgnoreCase("")) {
                    errorCode = Code.E40;
                } else if (exceptionMessage.contains("TIME") && exceptionMessage.contains("OUT")) {
                    errorCode = Code.E41;
                } else if (exceptionMessage.contains("SESSION EXPIRED")) {
                    errorCode = Code.E42;
                } else if (exceptionMessage.contains("BAD REQUEST")) {
                    errorCode = Code.E43;
                } else {
                    errorCode = Code.E40;
                }
                break;
            // The message is not examined for this location.
            case LOCATION_SYNCHRONISIERUNG:
                errorCode = Code.E11;
                break;
            default:
                errorCode = Code.E10;
                break;
        }

        return errorCode;
    }


    /**
     * Each code except W20 appends its name minus the first letter. For example, E21 gives "Server
     * nicht erreichbar (Code 21)". Each current constant has its own case, so the default text
     * appears only for a constant added without a case.
     */
    public static String getText(Code errorCode) {
        String result;

        switch (errorCode) {
            case E10:
                result = "Es ist ein Problem aufgetreten (Code " + Code.E10.toString().substring(1) + ")";
                break;
            case E11:
                result = "Synchronisierung fehlerhaft (Code " + Code.E11.toString().substring(1) + ")";
                break;
            case E20:
                result = "Verbindungsfehler (Code " + Code.E20.toString().substring(1) + ")";
                break;
            case E21:
                result = "Server nicht erreichbar (Code " + Code.E21.toString().substring(1) + ")";
                break;
            case E22:
                result = "Serversitzung abgelaufen (Code " + Code.E22.toString().substring(1) + ")";
                break;
            case E23:
                result = "Der Server meldet ein Problem (Code " + Code.E23.toString().substring(1) + ")";
                break;
            case E24:
                result = "Serveranmeldung fehlgeschlagen (Code " + Code.E24.toString().substring(1) + ")";
                break;
            case E25:
                result = "Sie besitzen keine Berechtigung zur Serveranmeldung (Code " + Code.E25.toString().substring(1) + ")";
                break;
            case E26:
                result = "SSL-Zertifikat abgelehnt (Code " + Code.E26.toString().substring(1) + ")";
                break;
            case E29:
                result = "App-Version passt nicht zur Server-Version (Code " + Code.E29.toString().substring(1) + ")";
                break;
            case E30:
                result = "Verbindungsfehler (Code " + Code.E30.toString().substring(1) + ")";
                break;
            case E31:
                result = "Server nicht erreichbar (Code " + Code.E31.toString().substring(1) + ")";
                break;
            case E32:
                result = "Serversitzung abgelaufen (Code " + Code.E32.toString().substring(1) + ")";
                break;
            case E33:
                result = "Der Server meldet ein Problem (Code " + Code.E33.toString().substring(1) + ")";
                break;
            case E40:
                result = "Verbindungsfehler (Code " + Code.E40.toString().substring(1) + ")";
                break;
            case E41:
                result = "Server nicht erreichbar (Code " + Code.E41.toString().substring(1) + ")";
                break;
            case E42:
                result = "Serversitzung abgelaufen (Code " + Code.E42.toString().substring(1) + ")";
                break;
            case E43:
                result = "Der Server meldet ein Problem (Code " + Code.E43.toString().substring(1) + ")";
                break;
            case W20:
                result = "Keine Internetverbindung";
                break;
            default:
                result = "Unerwarteter Fehler";
                break;
        }

        return result;
    }


    public static void showAndLog(Exception e) {
        showAndLog(e, LOCATION_ALLGEMEIN);
    }

    /**
     * An ErrorException keeps its own location and default_location is ignored. Any other
     * exception is wrapped with its message and default_location.
     */
    public static void showAndLog(Exception e, int default_location) {
        if (e instanceof ErrorException) {
            showAndLog((ErrorException) e);
        } else {
            showAndLog(new ErrorException(e.getMessage(), default_location));
        }
    }

    /**
     * The exception's text only selects the code. What the user sees is the fixed text for that
     * code, while the log also gets the exception itself.
     */
    public static void showAndLog(ErrorException e) {
        // Fehlertext aus der Exception
        String errorText = e.getMessage();
        // A missing message becomes "", which getCode maps to the location's base code.
        if (errorText == null) {
            errorText = "";
        }

        // Fehlercode ermitteln
        int location = e.getLocation();
        Code errorCode = getCode(errorText, location);

        // Fehlertext aus Fehlercode
        errorText = getText(errorCode);


        // Fehler ermittelt - anzeigen

        if (!SyncService.runsInBackground()) {
            // In the foreground the user text is shown and written to the log, followed by the
            // converted exception.
            L2App.makeText(errorText, true);
            L2App.writeToLog(errorText);
            L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
        }

        else {
            // In the background nothing is logged, and only codes whose name starts with E raise a
            // notification, so W20 passes silently.
            if (errorCode.isError()) {
                L2App.notify("L2App", errorText);
            }
        }
    }
    


    /**
     * The first letter marks the kind (E error, W warning) and the digits appear in the user text.
     * The tens digit follows the location: 1x general and sync, 2x HELLOLANDWEHR, 3x
     * GETDATAOBJECT, 4x SETDATAOBJECT.
     */
    public enum Code
    {
        E10,
        E11,
        E20,
        E21,
        E22,
        E23,
        E24,
        E25,
        E26,
        E29,
        E30,
        E31,
        E32,
        E33,
        E40,
        E41,
        E42,
        E43,
        W20;

        /**
         * Compares only the first character of the constant's name, so W20 returns false.
         */
        public boolean isError() {
            return name().substring(0, 1).equalsIgnoreCase("E");
        }
    }

}
