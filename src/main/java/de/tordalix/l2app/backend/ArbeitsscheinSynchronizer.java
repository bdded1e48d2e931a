/*
 * Keeps the local tables of work tickets, their Leistungen and their Termine in step with the
 * server through the Synchronizer hooks. vorarbeiten asks the server which tickets are active,
 * deletes local rows of all other tickets and records, in comma-separated string fields, which
 * tickets exist locally and which are missing. lesen must follow it, because it reads those fields
 * to fetch changed tickets for update and missing ones for insert, each with their Leistungen and
 * Termine. schreiben uploads finished, unsynced tickets with their Termine and Leistungen and,
 * after success, sets SYNCSTATUS 1 on them. In demo mode no server request is made.
 */
package de.tordalix.l2app.backend;

import android.database.Cursor;

import de.tordalix.l2app.Settings;
import de.tordalix.l2app.arbeitsscheine.Arbeitsschein;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistung;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinLeistungRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinRepository;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinTermin;
import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinTerminRepository;
import de.tordalix.l2app.utils.Encryption;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArbeitsscheinSynchronizer extends Synchronizer{
	
		    
		/**
		 * Comma-separated numbers of the tickets picked by the last write; nacharbeitenSchreiben
		 * marks exactly these as synced, so it must not change between the two calls.
		 */
		private String erledigteScheine="";
		
		/**
		 * The three repositories share the base class's database helper and are created while the
		 * object is constructed.
		 */
		private ArbeitsscheinRepository repArbeitsscheine=new ArbeitsscheinRepository(this.getDatabaseHelper());
		private ArbeitsscheinLeistungRepository repLeistungen=new ArbeitsscheinLeistungRepository(this.getDatabaseHelper());
		private ArbeitsscheinTerminRepository repTermine=new ArbeitsscheinTerminRepository(this.getDatabaseHelper());


		
		@Override
		protected void vorarbeiten() throws Exception {
			
			// Demo mode deletes nothing and leaves the lists as they are; lesen also returns at
			// once in demo mode.
			if (Settings.getDemo()==true){
				return;
			}
				
			List<Arbeitsschein> li;
			
			// The lists are rebuilt on every run, since appending to the previous run's text would
			// repeat numbers.
			aufDemGeraetVorhandeneScheine="";
			relevanteScheine="";
			aufDemGeraetFehlendeScheine="";
			veraenderteScheine="";
			
			li=repArbeitsscheine.query(null, null);
			if (li.size()>0){
				for (Arbeitsschein s : li){
					// Each number gets a trailing comma; the last one is cut off further down.
					aufDemGeraetVorhandeneScheine+=s.getARBSCHEINNR()+",";
				}
			}
			
			
			JSONObject dataObject;
		    JSONArray dataFieldList;
		    dataObject= ServerInterfaces.getDataObject(sBediener, "DOAktiveArbeitsscheine","");
		    dataFieldList = dataObject.getJSONArray("DataFieldList");
		    for (int i=0;i<dataFieldList.length();i++){
		    	JSONObject data = dataFieldList.getJSONObject(i);
		    	String scheinNr=String.valueOf(data.getLong("ARBSCHEINNR"));
		    	relevanteScheine+=scheinNr+",";
		    	// The leading comma makes the search match whole numbers only: with "12,125," on
		    	// the device, ticket 25 searches ",12,125," for ",25," and is found missing
		    	// instead of matching inside 125.
		    	if (aufDemGeraetVorhandeneScheine.length()==0
		    			|| (","+aufDemGeraetVorhandeneScheine).indexOf(","+scheinNr+",")<0){
		    		aufDemGeraetFehlendeScheine+=scheinNr+",";
		    	}
		    }
		    
		    // Cutting the trailing comma turns "12,125," into "12,125", which can go straight into
		    // SQL IN clauses and server requests.
		    if (aufDemGeraetVorhandeneScheine.length()>0){
		    	aufDemGeraetVorhandeneScheine=aufDemGeraetVorhandeneScheine.substring(0,aufDemGeraetVorhandeneScheine.length()-1);
		    }
		    if (aufDemGeraetFehlendeScheine.length()>0){
		    	aufDemGeraetFehlendeScheine=aufDemGeraetFehlendeScheine.substring(0,aufDemGeraetFehlendeScheine.length()-1);
		    }
		    if (relevanteScheine.length()>0){
		    	relevanteScheine=relevanteScheine.substring(0,relevanteScheine.length()-1);
		    }
		    
		    // Rows of tickets no longer active are removed from all three tables; with no active
		    // ticket the IN list would be empty, so the tables are cleared outright instead.
		    if (relevanteScheine.length()>0){
		    	repArbeitsscheine.delete("ARBSCHEINNR NOT IN ("+relevanteScheine+")", null);
			    repLeistungen.delete("ARBSCHEINNR NOT IN ("+relevanteScheine+")", null);
			    repTermine.delete("ARBSCHEINNR NOT IN ("+relevanteScheine+")", null);
		    }else{
		    	repArbeitsscheine.delete(null, null);
			    repLeistungen.delete(null, null);
			    repTermine.delete(null, null);
		    }
		    
							
		}
		

		@Override
		protected boolean lesen() throws Exception {
			return doItArbeitsscheineHolen();
		}

		@Override
		protected boolean schreiben() throws Exception {
			boolean ok=doItArbeitsscheineSchreiben();
			// The synced marks are set only when every upload succeeded, so a failed run sends the
			// same rows again next time.
			if (ok==true){
				nacharbeitenSchreiben();
			}
			return ok;
		}

		@Override
		protected void nacharbeitenSchreiben() throws Exception {
			List<Arbeitsschein> scheine;
			List<ArbeitsscheinLeistung> leistungen;
			// Empty when the write found nothing to send, and then nothing is marked; Termine
			// carry no such mark and are not touched.
			if (erledigteScheine.length()>0){
				scheine=repArbeitsscheine.query("ARBSCHEINNR IN ("+erledigteScheine+")",null);
				for (Arbeitsschein schein : scheine){
					schein.setSYNCSTATUS(1);
					repArbeitsscheine.update(schein);
				}
				leistungen=repLeistungen.query("ARBSCHEINNR IN ("+erledigteScheine+")",null);
				for (ArbeitsscheinLeistung leistung : leistungen){
					leistung.setSYNCSTATUS(1);
					repLeistungen.update(leistung);
				}
			}
		}
				
		
		/**
		 * Reads the lists filled by vorarbeiten; returns false only when a ticket request answered
		 * with rows but none of them could be stored, otherwise true.
		 */
		private boolean doItArbeitsscheineHolen() throws Exception{

			if (Settings.getDemo()==true){
					return true;
			}
			
			boolean ok=true;
			Arbeitsschein schein;
			ArbeitsscheinLeistung leistung;
			ArbeitsscheinTermin termin;

			// Server dates arrive as dd.MM.yyyy text; this one parser serves the Leistung and
			// Termin dates.
			SimpleDateFormat sdfIn = new SimpleDateFormat("dd.MM.yyyy",Locale.GERMANY);


			JSONObject dataObject;
			JSONArray dataFieldList;


			//Änderungen am Arbeitsschein holen
			dataObject = ServerInterfaces.getDataObject(sBediener, "DOVeraenderteArbeitsscheine",
					aufDemGeraetVorhandeneScheine);
            // An empty answer leaves veraenderteScheine empty, so pass 0 is skipped.
            if (dataObject.length()>0){
				dataFieldList = dataObject.getJSONArray("DataFieldList");
				for (int i=0;i<dataFieldList.length();i++){
					JSONObject data = dataFieldList.getJSONObject(i);
					veraenderteScheine+=data.getString("ARBSCHEINNR")+",";
				}
				if (veraenderteScheine.length()>0){
					veraenderteScheine=veraenderteScheine.substring(0,veraenderteScheine.length()-1);
				}
			}


			// Durchgang 0: veränderte Scheine aktualisieren, Durchgang 1: fehlende Scheine neu anlegen
			for (int durchgang=0;durchgang<=1;durchgang++){
				String beschaefteScheine;
				String uebertrageneScheine="";
				// A pass whose list is empty is skipped without any server request.
				if (durchgang==0){
					if (veraenderteScheine.length()>0){
						beschaefteScheine=veraenderteScheine;
					}else{
						continue;
					}
				}else{
					if (aufDemGeraetFehlendeScheine.length()>0){
						beschaefteScheine=aufDemGeraetFehlendeScheine; //Scheine die aktiv, aber noch nicht da sind holen
					}else{
						continue;
					}
				}

				dataObject= ServerInterfaces.getDataObject(sBediener, "DOArbeitsschein",beschaefteScheine);
				if (dataObject.length()>0){
					dataFieldList = dataObject.getJSONArray("DataFieldList");
					for (int i=0;i<dataFieldList.length();i++){
						JSONObject data = dataFieldList.getJSONObject(i);
						if (durchgang==0){
							// Pass 0 updates the local row found by server ID, so fields not set
							// below keep their stored values; pass 1 builds a new ticket from its
							// key fields.
							schein=repArbeitsscheine.query(data.getLong("ID")).get(0);
						}else{
							schein=new Arbeitsschein(data.getLong("ID"),data.getLong("ARBSCHEINNR"),data.getLong("TOURNR"),
								data.getLong("ANGAUFNR"),data.getLong("OBJEKTNR"));

						}
						if (schein!=null){
							// Each optional field falls back to 0 or an empty string when it is
							// missing or of the wrong type, so a sparse server row is still
							// stored.
							long l=0;
							try{
								l=data.getLong("TOURPOSITION");
							}catch(Exception e){}
							schein.setTOURPOSITION(l);
							String s="";
							try{
								s=data.getString("TOURNAME");
							}catch(Exception e){}
							schein.setTOURNAME(s);
							s="";
							try{
								s=data.getString("KUNDEN_NAME");
							}catch(Exception e){}
							schein.setKUNDEN_NAME(s);
							s="";
							try{
								s=data.getString("OBJEKT_BESCHREIBUNG");
							}catch(Exception e){}
							schein.setOBJEKT_BESCHREIBUNG(s);
							s="";
							try{
								s=data.getString("OBJEKT_STRASSE");
							}catch(Exception e){}
							schein.setOBJEKT_STRASSE(s);
							s="";
							try{
								s=data.getString("OBJEKT_PLZ");
							}catch(Exception e){}
							schein.setOBJEKT_PLZ(s);
							s="";
							try{
								s=data.getString("OBJEKT_ORT");
							}catch(Exception e){}
							schein.setOBJEKT_ORT(s);
							s="";
							try{
								s=data.getString("OBJEKT_ANSPRECH");
							}catch(Exception e){}
							// Contact name and phone are stored without surrounding blanks.
							schein.setOBJEKT_ANSPRECH(s.trim());
							s="";
							try{
								s=data.getString("OBJEKT_ANSPRECH_TEL");
							}catch(Exception e){}
							schein.setOBJEKT_ANSPRECH_TEL(s.trim());

							// The PDF can come in several rows; each ASPDF string is decoded and
							// appended in row order. A flag other than 1, an empty result or any
							// failure during the download sets null, also on a ticket that is
							// being updated.
							byte[] scheindaten=null;
							try{ 
								boolean vorhanden;
								if (data.getInt("ASPDF_VORHANDEN")==1){
									vorhanden=true;
								}else{vorhanden=false;}
								if (vorhanden==true){
									JSONObject dataObject1 = ServerInterfaces.getDataObject(sBediener, "DOArbeitsscheinPDF",schein.getARBSCHEINNR()+"");
									if (dataObject1.length()>0){
										JSONArray dataFieldList1 = dataObject1.getJSONArray("DataFieldList");
										ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
										for (int i1=0;i1<dataFieldList1.length();i1++){
											JSONObject data1 = dataFieldList1.getJSONObject(i1);
											outputStream.write(Encryption.decodeStringToBytes(data1.getString("ASPDF")));
										}
										scheindaten=outputStream.toByteArray();
									}
									if (scheindaten.length==0){
										scheindaten=null;
									}
								}
							}catch(Exception e){
								scheindaten=null;
							}
							schein.getASPDF().setData(scheindaten);

							if (durchgang==0){
								repArbeitsscheine.update(schein);
							}else{
								// New tickets start with STATUS 0, while updated ones keep their
								// stored status.
								schein.setSTATUS(0);
								repArbeitsscheine.insert(schein);
							}
							uebertrageneScheine+=schein.getARBSCHEINNR()+",";
						}
					}
					// When the server sent ticket rows but none was stored, the whole read ends
					// with false and the other pass is not run.
					if (uebertrageneScheine.length()>0){
						uebertrageneScheine=uebertrageneScheine.substring(0,uebertrageneScheine.length()-1);
					}else{
						return false;
					}
				}

				// Leistungen and Termine are requested only for the tickets stored in this pass,
				// e.g. "12,125".
				dataObject = ServerInterfaces.getDataObject(sBediener, "DOArbeitsscheinLeistung",uebertrageneScheine);
				if (dataObject.length()>0){
					dataFieldList = dataObject.getJSONArray("DataFieldList");
					for (int i=0;i<dataFieldList.length();i++){
						JSONObject data = dataFieldList.getJSONObject(i);
						// A Leistung the server added to a changed ticket is not on the device yet
						// and is stored as new.
						List<ArbeitsscheinLeistung> vorhandeneLeistungen=new ArrayList<ArbeitsscheinLeistung>();
						if (durchgang==0){
							vorhandeneLeistungen=repLeistungen.query(data.getLong("ID"));
						}
						if (vorhandeneLeistungen.size()>0){
							leistung=vorhandeneLeistungen.get(0);
						}else{
							Date datum=null;
							// An empty DATUM gives a null date instead of a parse error.
							if (data.getString("DATUM").length()>0){
								datum=sdfIn.parse(data.getString("DATUM"));
							}
							leistung=new ArbeitsscheinLeistung(data.getLong("ID"),data.getLong("FID"),
								data.getLong("ARBSCHEINNR"),data.getLong("LFDLEISTNR"),data.getLong("LFDNR"),datum);
						}
						if (leistung!=null){
							String s="";
							try{
								s=data.getString("LEISTUNGTXT");
							}catch(Exception e){}
							leistung.setLEISTUNGTXT(s);
							s="";
							try{
								s=data.getString("LEBESCH");
							}catch(Exception e){}
							leistung.setLEBESCH(s);
							double d=0;
							try{
								// VORGABESTUNDEN is German-formatted text, so "1,5" becomes 1.5;
								// missing or unreadable text gives 0.
								d=NumberFormat.getInstance(Locale.GERMANY).parse(data.getString("VORGABESTUNDEN")).doubleValue();
							}catch(Exception e){}
							leistung.setVORGABESTUNDEN(d);
							if (vorhandeneLeistungen.size()>0){
								repLeistungen.update(leistung);
							}else{
								repLeistungen.insert(leistung);
							}
						}
					}
				}

				dataObject = ServerInterfaces.getDataObject(sBediener, "DOArbeitsscheinTermin",uebertrageneScheine);
				if (dataObject.length()>0){
					dataFieldList = dataObject.getJSONArray("DataFieldList");
					for (int i=0;i<dataFieldList.length();i++){
						JSONObject data = dataFieldList.getJSONObject(i);
						// Termine are matched by FID, ARBSCHEINNR, LFDNR and DATUM, not by ID. New
						// ones, also those the server added to a changed ticket, get ID 0.
						List<ArbeitsscheinTermin> vorhandeneTermine=new ArrayList<ArbeitsscheinTermin>();
						if (durchgang==0){
							// A DATUM that cannot be parsed here is not caught and ends the whole
							// read with an exception.
							vorhandeneTermine=repTermine.queryByPK(data.getLong("FID"), data.getLong("ARBSCHEINNR"), 
									data.getLong("LFDNR"), sdfIn.parse(data.getString("DATUM")));
						}
						if (vorhandeneTermine.size()>0){
							termin=vorhandeneTermine.get(0);
						}else{
							termin=new ArbeitsscheinTermin(0L, data.getLong("FID"),
								data.getLong("ARBSCHEINNR"),data.getLong("LFDNR"),sdfIn.parse(data.getString("DATUM")));
						}
						if (termin!=null){
							Date d=null;
							try{
								// A missing or unreadable DATUM_BIS is stored as null.
								d=sdfIn.parse(data.getString("DATUM_BIS"));
							}catch(Exception e){}
							termin.setDATUM_BIS(d);
							String s="";
							try{
								s=data.getString("TEART");
							}catch(Exception e){}
							termin.setTEART(s);
							s="";
							try{
								s=data.getString("UHRZEIT_VON");
							}catch(Exception e){}
							termin.setUHRZEIT_VON(s);
							s="";
							try{
								s=data.getString("UHRZEIT_BIS");
							}catch(Exception e){}
							termin.setUHRZEIT_BIS(s);
							s="";
							try{
								s=data.getString("ASTEXT");
							}catch(Exception e){}
							termin.setASTEXT(s);

							if (vorhandeneTermine.size()>0){
								repTermine.update(termin);
							}else{
								repTermine.insert(termin);
							}
						}
					}
				}

			}
			return ok;
		}
		
		/**
		 * Collects the distinct numbers of tickets with loc_STATUS 1 and loc_SYNCSTATUS 0 into
		 * erledigteScheine, then uploads all Termine of those tickets, their unsynced Leistungen
		 * and finally the ticket rows, each step only if the one before succeeded; returns false
		 * once an upload fails.
		 */
		private boolean doItArbeitsscheineSchreiben() throws Exception{
			JSONObject dataObject;

			boolean ok=true;

			// Reset first, so a run that finds nothing to send does not mark the previous run's
			// tickets.
			erledigteScheine="";
	    
			Cursor arbeitsscheinCursor=repArbeitsscheine.queryAsCursor(new String[] { "ID","ARBSCHEINNR","ANSPRECH","BEMERKUNG","ERFASST_AM" }, 
				"loc_STATUS=? AND loc_SYNCSTATUS=0", new String[] { "1" });
	    
			arbeitsscheinCursor.moveToFirst(); 

			if (arbeitsscheinCursor.getCount()>0){
				do{
					// Duplicates are skipped: with "12," already collected, ",12," contains ",12,"
					// and ticket 12 is not added twice.
					if (!(","+erledigteScheine).contains(","+arbeitsscheinCursor.getString(arbeitsscheinCursor.getColumnIndex("ARBSCHEINNR"))+",")){
						erledigteScheine+=arbeitsscheinCursor.getString(arbeitsscheinCursor.getColumnIndex("ARBSCHEINNR"))+",";
					}
				}while(arbeitsscheinCursor.moveToNext());

				if (erledigteScheine==null?false:(erledigteScheine.length()>0)){
					erledigteScheine=erledigteScheine.substring(0,erledigteScheine.length()-1);

		    		// In demo mode the list is still filled, so nacharbeitenSchreiben marks the
		    		// tickets as synced without any upload.
		    		if (Settings.getDemo()==true){
		    			arbeitsscheinCursor.close();
		    			return ok;
		    		}
		    	
					Cursor c=repTermine.queryAsCursor(new String[] { "FID","ARBSCHEINNR","LFDNR","DATUM","STD_MOBIL_ERFASST" }, "ARBSCHEINNR IN ("+erledigteScheine+")", null);
					c.moveToFirst(); 
					// With no Termine, ok stays true and the Leistungen still go out.
					if (c.getCount()>0){
						dataObject=CursorToJSON.toJSONObject(c);
						ok=ServerInterfaces.setDataObject(sBediener, "DOArbeitsscheinTermin",dataObject);
					}
					c.close();
					
					if (ok==true){
						c=repLeistungen.queryAsCursor(new String[] { "ID","FID","ARBSCHEINNR","BEMERKUNG" }, "ARBSCHEINNR IN ("+erledigteScheine+") AND loc_SYNCSTATUS=0", null);
						c.moveToFirst(); 
						if (c.getCount()>0){
							dataObject=CursorToJSON.toJSONObject(c);
							ok=ServerInterfaces.setDataObject(sBediener, "DOArbeitsscheinLeistung",dataObject);
						}
						c.close();
						if (ok==true){
							// The ticket rows go last, taken from the same cursor that filled
							// erledigteScheine.
							dataObject=CursorToJSON.toJSONObject(arbeitsscheinCursor);
							ok=ServerInterfaces.setDataObject(sBediener, "DOArbeitsschein",dataObject);
						}
					}
		    	}
			}
			arbeitsscheinCursor.close();
			return ok;
		}

		/**
		 * Comma-separated ticket numbers without a trailing comma: filled by vorarbeiten,
		 * veraenderteScheine by lesen, and all read by doItArbeitsscheineHolen.
		 */
		private String relevanteScheine="";
		private String veraenderteScheine="";
		private String aufDemGeraetVorhandeneScheine="";
		private String aufDemGeraetFehlendeScheine="";

    }
