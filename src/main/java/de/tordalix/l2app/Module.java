/*
 * Static table of main-menu modules, each a Modul built in its own static block with a label, an
 * icon, a right code and a target activity. Liste collects them in menu order. Its initializer
 * runs after the three blocks because static initializers run in textual order.
 */
package de.tordalix.l2app;

import de.tordalix.l2app.arbeitsscheine.ArbeitsscheinActivity;
import de.tordalix.l2app.backend.L2OptionenController;
import de.tordalix.l2app.qualitaetskontrolle.QualitaetskontrolleActivity;

public class Module {
	
	/**
	 * An empty RECHT means no right check; BUTTONCLICK is the activity class started on click.
	 */
	public static class Modul 
	{
		public String       BEZEICHNUNG;
		public Integer      ICON;
		public String       RECHT;
		public Class<?>     BUTTONCLICK;
	}
	
	public static Modul QUALITAETSKONTROLLE;
	static
	{
		try 
		{
			QUALITAETSKONTROLLE = new Modul();
			// Needs L2App's instance; if a step throws, the Modul keeps only the fields set before
			// that step.
			QUALITAETSKONTROLLE.BEZEICHNUNG = L2App.getAppContext().getString(R.string.l2_qualitaetskontrolle);
			QUALITAETSKONTROLLE.ICON        = R.drawable.ic_menu_qk;
			QUALITAETSKONTROLLE.RECHT       = "LB000650";
			QUALITAETSKONTROLLE.BUTTONCLICK = QualitaetskontrolleActivity.class;
		} 
		catch (Exception e) 
		{ 
		}
	}
	
	public static Modul ARBEITSSCHEINE;
	static
	{
		try 
		{
			ARBEITSSCHEINE = new Modul();
			// The label is the text from L2OptionenController with "e" appended.
			ARBEITSSCHEINE.BEZEICHNUNG  = L2OptionenController.getARBEITSSCHEINBEZEICHNUNG() + "e";
			ARBEITSSCHEINE.ICON         = R.drawable.ic_menu_as;
			ARBEITSSCHEINE.RECHT        = "LB000654";
			ARBEITSSCHEINE.BUTTONCLICK  = ArbeitsscheinActivity.class;
		}
		catch (Exception e) 
		{ 
		}
	}
	
	
	public static Modul SETTINGS;
	static
	{
		try
		{
			SETTINGS = new Modul();
			SETTINGS.BEZEICHNUNG = L2App.getAppContext().getString(R.string.menu_settings);
			SETTINGS.ICON = R.drawable.ic_menu_settings;
			SETTINGS.RECHT = "";
			SETTINGS.BUTTONCLICK = SettingsActivity.class;
		}
		catch (Exception e)
		{
		}
	}
	
	public static Modul[] Liste = { 
		QUALITAETSKONTROLLE, 
		ARBEITSSCHEINE,
		SETTINGS
	};
	
	
}
