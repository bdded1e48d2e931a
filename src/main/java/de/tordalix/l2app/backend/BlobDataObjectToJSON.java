/*
 * Flattens BlobDataObjects into one JSON object with one DataFieldList entry per block, each
 * repeating its object's table, ID field, ID value and column alongside the block and its
 * position.
 */
package de.tordalix.l2app.backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlobDataObjectToJSON {
	  
		public static JSONObject toJSONObject(List<BlobDataObject> blobDataObjectList) throws JSONException {
			JSONObject result = new JSONObject();
			// A null list gives an empty object without DataFieldList; objects with no blocks add
			// no entries.
			if (blobDataObjectList != null) { 
				JSONArray list=new JSONArray();
		        for (int i=0;i<blobDataObjectList.size();i++) { 
		        	for (int i1=0;i1<blobDataObjectList.get(i).BlobValue.size();i1++) { 
			        	JSONObject obj = new JSONObject(); 
			            obj.put("Table",blobDataObjectList.get(i).Table);
			            obj.put("IdField",blobDataObjectList.get(i).IdField);
			            obj.put("IdValue", blobDataObjectList.get(i).IdValue);
			            obj.put("BlobField", blobDataObjectList.get(i).BlobField);
			            
			            // Blockposition sechsstellig mit führenden Nullen
			            String sc=""+i1;
			            while (sc.length()<6){
			            	sc="0"+sc;
			            }
			            
			            obj.put("BlobValue", blobDataObjectList.get(i).BlobValue.get(i1));
			            obj.put("BlobValuePos", sc);
			            list.put(obj);
			        }
		        }
	            // The array is stored as its JSON text, so DataFieldList holds a string, not a
	            // nested array.
	            result.put("DataFieldList", list.toString());
			}
			return result; 
		}
}
