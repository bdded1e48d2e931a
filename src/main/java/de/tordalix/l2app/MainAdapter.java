/*
 * Grid adapter for the main menu: getCount filters Module.Liste down to the entries the user may
 * call and stores their indices. getView maps a grid position through that list to its module and
 * inflates a tile with the module's label and icon. A listener on the grid checks the right again
 * before it starts the module's activity.
 */
package de.tordalix.l2app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tordalix.l2app.backend.RechteController;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter 
{
	/**
	 * Maps a grid position to an index in Module.Liste; each getCount rebuilds it, and getView
	 * relies on getCount having run first.
	 */
	private ArrayList<Integer> listeGueltigerMenueEintraege = new ArrayList<Integer>();
	
	@Override
	public int getCount() 
	{
		listeGueltigerMenueEintraege.clear();
		for (int i=0; i <= Module.Liste.length - 1; i++)
		{
			// An empty RECHT needs no right. Example: if only LB000654 is allowed, the list is [1,
			// 2], so position 0 shows Liste[1] and position 1 shows Liste[2].
			if (Module.Liste[i].RECHT.length() == 0 || RechteController.fObjektIstAufrufbar(Module.Liste[i].RECHT))
			{
				listeGueltigerMenueEintraege.add(i);
			}
		}
		return listeGueltigerMenueEintraege.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		// Items carry no object or id; getView works from the index list.
		return null;
	}
	
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
		
    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int konkretePosition = listeGueltigerMenueEintraege.get(position);
		
    	View lView = null;
    	LayoutInflater lLayoutInflater = (LayoutInflater)L2App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	lView = lLayoutInflater.inflate(R.drawable.button_main, null);
    	ImageView lImageView = (ImageView)lView.findViewById(R.id.button_main_imageView);
    	TextView lTextView = (TextView)lView.findViewById(R.id.button_main_textView);
    	LinearLayout lLinearLayout = (LinearLayout)lView.findViewById(R.id.button_main_layout);
    	// AppTheme gets black text on white tiles; any other theme gets white text on the other
    	// tile background.
    	if (Settings.getTheme() == R.style.AppTheme)
    	{
    		lTextView.setTextColor(Color.parseColor("#FF000000"));
    		lLinearLayout.setBackgroundResource(R.drawable.button_main_background_white);
    	}
    	else
    	{
    		lTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
    		lLinearLayout.setBackgroundResource(R.drawable.button_main_background);
    	}
    		
		// Hinweis auf neue Funktionen ausblenden
		ImageView imageViewNew = (ImageView)lView.findViewById(R.id.button_main_imageView_new);
		imageViewNew.setVisibility(View.INVISIBLE);
		TextView textViewNew = (TextView)lView.findViewById(R.id.button_main_textView_new);
		textViewNew.setVisibility(View.INVISIBLE);
    		
        // Each getView sets the listener on the parent grid again and replaces the previous one;
        // parent must be a GridView.
        try
        {
        	lTextView.setText(Module.Liste[konkretePosition].BEZEICHNUNG);
        	lImageView.setImageResource(Module.Liste[konkretePosition].ICON);
    		((GridView) parent).setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
    			@Override
    			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    			{
    				int konkretePosition = listeGueltigerMenueEintraege.get(position);
    				
    				// Rights are checked again on click, since they may have changed after the
    				// grid was built; without the right only a toast is shown.
    				if (Module.Liste[konkretePosition].RECHT.length() == 0 || RechteController.fObjektIstAufrufbar(Module.Liste[konkretePosition].RECHT))
    				{
	        			Intent myIntent = new Intent(parent.getContext(), Module.Liste[konkretePosition].BUTTONCLICK);
			    		parent.getContext().startActivity(myIntent);
    				}
    				else
    				{
    					L2App.makeText("Keine Berechtigung für " + Module.Liste[konkretePosition].BEZEICHNUNG);
    				}
    			}
    		});
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        return lView;
    }
	
}
