/*
 * Runs a full synchronisation: it checks the server, refreshes the permissions and builds the list
 * of module synchronizers the user may run. It then calls each one's doIt in order. The result is
 * true only if every synchronizer reports success; any failure or exception is shown and logged
 * through Error and yields false. An unreachable server returns false without a further message
 * from here.
 */
package de.tordalix.l2app.backend;

import android.os.StrictMode;

import de.tordalix.l2app.L2App;

import java.util.ArrayList;
import java.util.List;

public class ServerHelper {

	public static boolean synchronisieren() {
		boolean fRet = false;
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
		try
		{
		    if (ServerInterfaces.serverErreichbar() == true)
		    {
		      // Passing false prefers the stored rights, so the server is asked for them only when
		      // none are stored locally.
		      RechteController.rechteEinlesen(false);
		      List<Synchronizer> oSynchronizerListe = new ArrayList<Synchronizer>();
			    
			  if (RechteController.fObjektIstAufrufbar(de.tordalix.l2app.Module.QUALITAETSKONTROLLE.RECHT) == true) {
				  oSynchronizerListe.add(new QualitaetskontrolleSynchronizer());
				}
			
				if (RechteController.fObjektIstAufrufbar(de.tordalix.l2app.Module.ARBEITSSCHEINE.RECHT) == true) {
					oSynchronizerListe.add(new ArbeitsscheinSynchronizer());
				}
		    
					// Blob data is synchronised once, after the module synchronizers, if either
					// module is allowed.
					if (RechteController.fObjektIstAufrufbar(de.tordalix.l2app.Module.QUALITAETSKONTROLLE.RECHT) == true || 
							RechteController.fObjektIstAufrufbar(de.tordalix.l2app.Module.ARBEITSSCHEINE.RECHT) == true)  {
						oSynchronizerListe.add(new BlobDatenSynchronizer());
					}

					fRet = true;
			  // Every synchronizer runs even after one has failed, unless one throws; fRet just
			  // stays false from then on. For example, results true, false, true give false.
			  for(int i=0; i<oSynchronizerListe.size(); i++) {
					Synchronizer oSynchronizer = oSynchronizerListe.get(i);
			  	if (oSynchronizer.doIt() == true && fRet == true)
	        	fRet = true;
			  	else
			  		fRet = false;
			  }
					
			  if (!fRet) throw new Exception("Synchronisierung nicht erfolgreich!");
		
			  L2App.makeText("Synchronisierung erfolgreich abgeschlossen!");
		    }
		} catch(Exception e) {
	      fRet = false;
		  de.tordalix.l2app.common.Error.showAndLog(e, de.tordalix.l2app.common.Error.LOCATION_SYNCHRONISIERUNG);
		}
		
		return fRet;
	}
}
