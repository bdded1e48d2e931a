package de.tordalix.l2app.backend;

/**
 * Common entry point for one synchronisation run of a data area.
 */
public interface ISynchronizer {
    /**
     * In dieser Methode wird die Synchronisation ausgeführt.
     * @return true - wenn erfolgreich durchgeführt, false - bei Fehler
     * @throws Exception  bei Fehler wird eine Exception geworfen.
     */
    public boolean doIt() throws Exception;
}
