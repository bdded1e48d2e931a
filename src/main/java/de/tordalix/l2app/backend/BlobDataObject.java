/*
 * Packs one stored file for upload. The file's type picks the target column name, and its bytes
 * become a list of separately compressed, string-encoded blocks, which BlobDataObjectToJSON turns
 * into one JSON entry each.
 */
package de.tordalix.l2app.backend;

import de.tordalix.l2app.utils.Compressor;
import de.tordalix.l2app.utils.Encryption;
import de.tordalix.l2app.utils.data.BlobFile;
import de.tordalix.l2app.utils.media.FotoFile;
import de.tordalix.l2app.utils.media.SprachmemoFile;
import de.tordalix.l2app.utils.media.UnterschriftFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlobDataObject {

		public final String
		Table,
        IdField,
        BlobField;
    
		public final long IdValue;
		
		public final List<String> BlobValue;
		
	    public BlobDataObject (String _table, String _idField, long _idValue, BlobFile _blobFile) {
	        
	    	Table=_table;
	    	IdField=_idField;
	        IdValue=_idValue;
	        // A file of any other BlobFile type goes to the column BLOB.
	        if (_blobFile instanceof UnterschriftFile){
	        	BlobField="UNTERSCHRIFT";
	        }else if (_blobFile instanceof SprachmemoFile){
	        	BlobField="SPRACHMEMO";
	        }else if (_blobFile instanceof FotoFile){
	        	BlobField="FOTO";
	        }else{
	        	BlobField="BLOB";
	        }
	        
	        BlobValue=new ArrayList<String>();
	        // A missing file gives an empty block list. For example, 1,200,000 bytes give blocks
	        // of 500000, 500000 and 200000 bytes, each compressed on its own.
	        if (_blobFile.exists()){
	        	_blobFile.load();
	        	//Daten blockweise (je 500000 Bytes) komprimieren und kodieren
	        	Compressor compressor = new Compressor();
	        	for (int i=0;i<_blobFile.getData().length;i=i+500000){
	        		BlobValue.add(Encryption.encodeBytesToString(compressor.compress(Arrays.copyOfRange(_blobFile.getData(), i, Math.min(i+500000, _blobFile.getData().length)))));
	        	}
	        }
	    }

}
