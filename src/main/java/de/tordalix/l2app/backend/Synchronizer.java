/*
 * Template for module synchronizers. doIt runs vorarbeiten, then lesen, then schreiben with
 * nacharbeitenSchreiben, each phase in its own non-exclusive transaction, so a failing phase rolls
 * back only its own changes. The current user is copied into sBediener first for subclasses to
 * use.
 */
package de.tordalix.l2app.backend;

import android.database.sqlite.SQLiteDatabase;

import de.tordalix.l2app.Settings;
import de.tordalix.l2app.common.DatabaseHelper;

public abstract class Synchronizer implements ISynchronizer {
	
	protected String sBediener;

	protected abstract boolean lesen() throws Exception ;
	protected abstract boolean schreiben() throws Exception;
	protected abstract void vorarbeiten() throws Exception;
	protected abstract void nacharbeitenSchreiben() throws Exception;
	
	protected SQLiteDatabase getDatabase() {
		return getDatabaseHelper().getWritableDatabase();
	}
	
	protected DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance();
	}
	
	@Override
	public boolean doIt() throws Exception {
		boolean fRet;
		
		sBediener = Settings.getUser();
		
		try 
		{
			getDatabaseHelper().beginTransaction(true);
			// An exception here propagates after the rollback and skips the later phases.
			vorarbeiten();
			getDatabaseHelper().setTransactionSuccessful();
		} 
		finally 
		{
			getDatabaseHelper().endTransaction();
		}

		try 
		{
			getDatabaseHelper().beginTransaction(true);
			// A false from lesen rolls back the read phase but does not stop the write phase.
			if (lesen())
				getDatabaseHelper().setTransactionSuccessful();
		} 
		finally 
		{
			getDatabaseHelper().endTransaction();
		}
		
		try 
		{
			getDatabaseHelper().beginTransaction(true);
			fRet = schreiben();
			// nacharbeitenSchreiben runs only after a successful write and shares its transaction;
			// the overall result is that of schreiben.
			if (fRet) 
			{
				nacharbeitenSchreiben();
				getDatabaseHelper().setTransactionSuccessful();
			}
		} 
		finally 
		{
			getDatabaseHelper().endTransaction();
		}
		
		return fRet;
	}
}
