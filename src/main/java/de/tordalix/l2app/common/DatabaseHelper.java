/*
 * Owns the app's single SQLite database. A lazily created singleton helper caches one writable
 * connection in a static field and runs schema creation and stepwise upgrades through
 * DatabaseVersion. Its transaction wrappers commit any BlobFile objects registered during a
 * transaction when that transaction is marked successful. Export and import copy the raw database
 * file to or from a stream, by default in an L2App folder on external storage. Import closes the
 * connection, overwrites the file, drops the singleton and calls checkVersion, so an older
 * imported file gets upgraded. A newly created database switches the app to demo mode on first
 * access.
 */
package de.tordalix.l2app.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import de.tordalix.l2app.DatabaseVersion;
import de.tordalix.l2app.L2App;
import de.tordalix.l2app.utils.data.BlobFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Blob files to commit with the current transaction. Each begin starts an empty list and each
	 * end sets it to null, so addBlobFileToTransactionStack belongs between beginTransaction and
	 * endTransaction.
	 */
	private List<BlobFile> blobFileTransactionStack;
	
	private static DatabaseHelper mInstance = null;
	/**
	 * Shared by all helper instances: getWritableDatabase returns it once it is set, and onUpgrade
	 * and onDowngrade reset it to null.
	 */
	private static SQLiteDatabase mDatabase = null;
	/**
	 * Set by onCreate when it had to build the schema, and read and cleared once by getInstance.
	 */
	private static boolean firstCall = false;
	
	protected DatabaseHelper() {
		super(L2App.getAppContext(), DatabaseVersion.DATABASE_NAME, null, DatabaseVersion.DATABASE_VERSION);
	}
	
	public static synchronized DatabaseHelper getInstance() {
        if (mInstance == null) // instance of database not created yet
        {
        	mInstance = new DatabaseHelper();
            // The getWritableDatabase call that follows opens the file, which triggers onCreate or
            // onUpgrade as needed and so may set firstCall before it is tested.
            mInstance.close();

            // Be sure to open the created database
            mInstance.getWritableDatabase();
            
            // database was newly created: switch to demo mode
            if (firstCall)
            {
            	firstCall = false;
	            L2App.setDemoModus(true);
            }
        }
        return mInstance;
    }
	
	public static void checkVersion()
	{
		// Compares the stored schema version with the expected one and replays the missing steps.
		// For example, stored version 3 with expected version 5 runs steps 4 and 5.
		int iDBVersion = getInstance().getWritableDatabase().getVersion();
		if (iDBVersion < DatabaseVersion.DATABASE_VERSION)
			getInstance().onUpgrade(getInstance().getWritableDatabase(), iDBVersion, DatabaseVersion.DATABASE_VERSION);
	}
	
	@Override
	public SQLiteDatabase getWritableDatabase()
    {	
		// Caches the connection so every caller shares it; super is asked again only after
		// mDatabase has been reset.
		if (mDatabase == null)
			mDatabase = super.getWritableDatabase();
		
        return mDatabase;
    }
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		try {
			mDatabase = db;
			// Probes the RECHTE table. If the query succeeds, the existing schema is kept;
			// otherwise every version step from 0 is applied and firstCall marks the database as
			// new.
			db.query("RECHTE", new String[] {"loc_ID"}, null, null, null, null, null, null);
		} catch(Exception e) {
			this.onUpgrade(db, 0, DatabaseVersion.DATABASE_VERSION);
			firstCall = true;
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L2App.writeToLog("DB-Downgrade ("+oldVersion+" -> "+newVersion+")");
		// A downgrade rebuilds the schema through createDatabaseSchema rather than stepping back
		// version by version.
		DatabaseVersion.createDatabaseSchema(db);
		mDatabase = null;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L2App.writeToLog("DB-Upgrade ("+oldVersion+" -> "+newVersion+")");
		
		try {
			mDatabase = db;
			
			// Applies each version step once in ascending order and then the conversions. For
			// example, upgrading from 2 to 4 runs steps 3 and 4.
			for(int i=oldVersion+1; i<=newVersion; i++) 
				DatabaseVersion.doVersionswechsel(db, i);
			
			DatabaseVersion.doKonvertierungen(db);
		} catch(SQLiteException e) {
			L2App.writeToLog(L2App.convertExceptionToLog(e));
			// Logged and rethrown, so the open that triggered the upgrade fails.
			throw e;
		}
		
		// Cleared so that getWritableDatabase fetches the connection from super again.
		mDatabase = null;
	}
	
	public void addBlobFileToTransactionStack(BlobFile oBlobFile) {
		blobFileTransactionStack.add(oBlobFile);
	}
	
	public void beginTransaction() {
		beginTransaction(false);
	}
	
	public void beginTransaction(boolean fNonExclusive) {
		// Non-exclusive mode uses beginTransactionNonExclusive; the default path uses the
		// exclusive beginTransaction.
		if (fNonExclusive)
			mInstance.getWritableDatabase().beginTransactionNonExclusive();
		else
			mInstance.getWritableDatabase().beginTransaction();
		
		blobFileTransactionStack = new ArrayList<BlobFile>();
	}
	
	public void setTransactionSuccessful() {
		mInstance.getWritableDatabase().setTransactionSuccessful();
		
		// Registered blob files are committed here in registration order, when the transaction is
		// marked successful.
		for(BlobFile blobFile : blobFileTransactionStack)
			blobFile.commit();
	}
	
	public void endTransaction() {
		mInstance.getWritableDatabase().endTransaction();
		// Blob files of a transaction that was never marked successful are dropped without being
		// committed.
		blobFileTransactionStack = null;
	}
	
	public boolean inTransaction() {
		return mInstance.getWritableDatabase().inTransaction();
	}
	
	public static boolean exportDatabase() {
		return exportDatabase(DatabaseVersion.DATABASE_NAME);
	}
	
	public static boolean exportDatabase(String dstFileName) {
		boolean fRet = false;
		
		try {
			File sd = Environment.getExternalStorageDirectory();
 		
 			// Requires write access to external storage and creates the L2App directory if it is
 			// missing. Without write access it only logs the problem and returns false.
 			if (sd.canWrite()) {
 				String dstPath = "//L2App";
 				File direct = new File(sd+dstPath);
 			    if(!direct.exists())
 			    	direct.mkdir();
 				
 				fRet = exportDatabase(dstFileName, sd+dstPath);
 				
 			} else {
 				L2App.writeToLog("Kein Schreibzugriff auf SD-Karte!");
 			}
		} catch (Exception e) { 
 			L2App.writeToLog(L2App.convertExceptionToLog(e));
 		}
 		
 		return fRet;
	}
	
	public static boolean exportDatabase(String dstFileName, String dstPath) {
		boolean fRet = false;
		
		try {
			File dstDB = new File(dstPath, dstFileName);
			FileOutputStream oFileOutputStream = new FileOutputStream(dstDB);
			
			fRet = exportDatabase(oFileOutputStream);
			
			oFileOutputStream.close();
		} catch (Exception e) {
			L2App.writeToLog(L2App.convertExceptionToLog(e));
		}
		
		return fRet;
	}
	
	public static boolean exportDatabase(OutputStream oOutputStream) {
		boolean fRet = false;
		
		try {
			File currentDB = L2App.getAppContext().getDatabasePath(DatabaseVersion.DATABASE_NAME);
			
			FileInputStream oFileInputStream = new FileInputStream(currentDB);
			@SuppressWarnings("resource")
			FileChannel src = oFileInputStream.getChannel();
			WritableByteChannel dst = Channels.newChannel(oOutputStream);
			try {
				// Copies the whole database file, from offset 0 to its current size, into the
				// stream while the connection stays open.
				src.transferTo(0, src.size(), dst);
			} finally {
				oFileInputStream.close();
				src.close();
				dst.close();
			}
			
			fRet = true;
		} catch(Exception e) {
			L2App.writeToLog(L2App.convertExceptionToLog(e));
		}
		
		return fRet;
	}
	
	public static boolean importDatabase() {
		return importDatabase(DatabaseVersion.DATABASE_NAME);
	}
	
	public static boolean importDatabase(String srcFileName) {
 		boolean fRet = false;
 		
 		 try {
 			File sd = Environment.getExternalStorageDirectory();

 	        if (sd.canRead()) {
 				String srcPath = "//L2App";
 				File direct = new File(sd+srcPath);
 			    // The directory is created here even for an import; if the source file is missing,
 			    // the next overload logs the error and returns false.
 			    if(!direct.exists())
 			    	direct.mkdir();
	
 			    fRet = importDatabase(srcFileName, sd+srcPath);
 	  		}
 	  		else {
 	  			L2App.writeToLog("Kein Lesezugriff auf SD-Karte!");
 	  		}
 	  	} catch (Exception e) {
 	  		L2App.writeToLog(L2App.convertExceptionToLog(e));
 	  	}
 		
 		return fRet;
	}
	
	public static boolean importDatabase(String srcFileName, String srcPath) {
		boolean fRet = false;
		
		try {
			File srcDB = new File(srcPath, srcFileName);
			FileInputStream oFileInputStream = new FileInputStream(srcDB);
			
			fRet = importDatabase(oFileInputStream);
			
			oFileInputStream.close();
		} catch(Exception e) {
			L2App.writeToLog(L2App.convertExceptionToLog(e));
		}
		
		return fRet;
	}
	
	public static boolean importDatabase(InputStream oFileInputStream) {
		boolean fRet = false;

		try {
			File currentDB = L2App.getAppContext().getDatabasePath(DatabaseVersion.DATABASE_NAME);
			
			// The open connection is closed before its file is overwritten, so the helper made
			// below opens the imported database.
			if (mInstance != null)
				mInstance.close();
			mDatabase = null;
			
			FileOutputStream oFileOutputStream = new FileOutputStream(currentDB);
			
			ReadableByteChannel src = Channels.newChannel(oFileInputStream);
			FileChannel dst = oFileOutputStream.getChannel();
			try {
				// Transfers up to the byte count that available() reports at this point, which for
				// a FileInputStream is the remaining file length.
				dst.transferFrom(src, 0, oFileInputStream.available());
			} finally {
				oFileOutputStream.close();
				src.close();
				dst.close();
			}
			
			fRet = true;
		} catch(Exception e) {
			L2App.writeToLog(L2App.convertExceptionToLog(e));
		}
		
		// The singleton is dropped even after a failed copy, so the next getInstance builds a new
		// helper on whatever file is now present.
		mInstance = null;
		
		// Reopens the database and upgrades an imported file whose version is older than the
		// expected one.
		checkVersion();
		
		return fRet;
	}
	
	public static void createDatabaseSchema(SQLiteDatabase db) {
		DatabaseVersion.createDatabaseSchema(db);
	}
}
