package de.tordalix.l2app.qualitaetskontrolle;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;
import de.tordalix.l2app.common.DatabaseHelper;

import java.util.List;

/**
 * Shows the ratings of one QkSchein, filtered by the internal criterion.
 */
public class QkScheinBewertungFragment extends Fragment {

	//Stammdaten
	private QkSchein qkschein;
	private long qkscheinID = 0;
	private int internes_kriterium = 0;
	
	/**
	 * The two values are copied into fields, and the bundle is passed to super, so the framework
	 * saves it and hands it back here when it recreates the fragment. Missing keys give 0. Null
	 * args is caught and logged, leaving both fields at 0.
	 */
	public void setArguments(Bundle args){
		try {
			qkscheinID = args.getLong("ID");
			internes_kriterium = args.getInt("KINTERNES_KRITERIUM");
			super.setArguments(args);
			}
		catch(Exception e){
        	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
      		}  
	}

	@Override
	public void onResume(){
		
		// onResume runs after onCreateView, so getView() is already set when the list is rebuilt.
		setQkScheinBewertungs();//in onResume, damit nach den Wechseln zw. Activitys die Liste immer aktuell ist
		
		super.onResume();
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.qkscheinbewertungfragment, container, false);
		final View masterText1;
		
		try {
			//Stammdaten des qkscheins holen
			loadQkSchein();
			// Throwing skips the header setup. The view is still returned, just without headers.
			if(qkschein == null)
				throw new Exception("Schein konnte nicht geladen werden!");
				

			//------Raum (Bezeichnung)-------------------------------
			RaumRevierPersonalElement raum = new RaumRevierPersonalElement(0);
			raum.setRAUMNUMMER(qkschein.getRAUMNUMMER());
			raum.setRAUMBEZEICHNUNG(qkschein.getRAUMBEZEICHNUNG());
			raum.setRAUMART(qkschein.getRAUMART());
			raum.setREVIER(qkschein.getREVIER());
			raum.setPERSONALNR(qkschein.getPERSONALNR());
			raum.setNAME(qkschein.getNAME());
			
			//-------- Qualitätskontrolle -------------------------------
			QkScheinElement qkscheinElement = new QkScheinElement(qkschein.getID());
			qkscheinElement.setQSSCHEINNR(qkschein.getQSSCHEINNR());
			qkscheinElement.setDATUM(qkschein.getDATUM());
			if(qkschein.getART() != null)
				qkscheinElement.setART(qkschein.getART());
			qkscheinElement.setParent(raum);
			
			//-------Raum-------------------------------------------  
			TableLayout master = (TableLayout) v.findViewById(R.id.qkscheinbewertungdetails_header1);
			masterText1 =  qkscheinElement.getParent().getViewAsHeader(v.getContext());
			L2App.setViewBackground(masterText1, null);
			masterText1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//diese Views sind Header (!!!) für die in der Liste angezeigten. Wenn 
					//ein Benutzer diese Views klickt, so wird der Header ausgeblendet, um den 
					//Platz für die darunterliegenden Listenelemente zu nutzen. Hier geht nur 
					//"klicken" - kein "Kontextmenü". 

					if(v.getVisibility() == View.VISIBLE)
						v.setVisibility(View.GONE);
					else
						v.setVisibility(View.VISIBLE);
					
			   }});

			// Clicking the table area brings back the room header hidden by the click above.
			master.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					masterText1.setVisibility(View.VISIBLE);
			   }});

			master.addView(masterText1);
			
			//------Qualitätskontrolle-------------------------------
			TableLayout master1 = (TableLayout) v.findViewById(R.id.qkscheinbewertungdetails_header2);
			View masterText2 = qkscheinElement.getViewAsHeader(v.getContext());
			L2App.setViewBackground(masterText2, null);
			masterText2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				        	// The second header acts as a back button.
				        	getActivity().onBackPressed();
				        }
					});
			master1.addView(masterText2);
			}

		catch (Exception e) {
	    	L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
	 		}  
		
		return v;
		}

	/**
	 * Takes the first matching row. With no match, qkschein becomes null.
	 */
	private void loadQkSchein(){
		final QkScheinRepository dsQKSchein = new QkScheinRepository(DatabaseHelper.getInstance());
		List<QkSchein> qkscheinliste = dsQKSchein.query(qkscheinID);
		if(qkscheinliste.size() > 0)
			qkschein = qkscheinliste.get(0);
		else
			qkschein = null;
		}
	
	public void setQkScheinBewertungs(){
		try{
			// Reloaded on every refresh so the adapter sees the current scheme STATUS.
			loadQkSchein();
			
			final QkScheinBewertungRepository dsQKScheinBewertung = new QkScheinBewertungRepository(DatabaseHelper.getInstance());
			
			ListView listView = (ListView)(this.getView()).findViewById(R.id.qkscheinbewertungdetails_liste);
			List<QkScheinBewertung> result = dsQKScheinBewertung.queryByFID(qkscheinID, internes_kriterium);
			// A new adapter is built for each refresh.
			final QkScheinBewertungAdapter dataAdapter = new QkScheinBewertungAdapter(this.getActivity(), result, qkschein);
			listView.setAdapter(dataAdapter);
			}
		catch(Exception e) { 
			L2App.writeToLog("(E) " + L2App.convertExceptionToLog(e));
	 		}
		}
	
	
	public String getStatusText(){
		String s = "";
		
		// 1 means "Intern"; every other value, including the default 0, gives "Extern".
		switch(internes_kriterium){
			case 1:
				s += QkScheinBewertungActivity.INTERN;
				break;
			default:
				s += QkScheinBewertungActivity.EXTERN;
				break;
				}
		
		return s;	
		}

	}
