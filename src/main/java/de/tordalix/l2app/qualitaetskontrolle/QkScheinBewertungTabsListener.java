/*
 * Serves one ActionBar tab by putting its QkScheinBewertungFragment into the container
 * R.id.fragment_container_qkscheinbewertung when the tab is selected and removing it when the tab
 * is unselected. On selection, unless QkScheinBewertungActivity.CREATING is set, it also stores
 * the fragment's status text in QkScheinBewertungActivity.SELECTED.
 */
package de.tordalix.l2app.qualitaetskontrolle;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

import de.tordalix.l2app.R;

class QkScheinBewertungTabsListener implements ActionBar.TabListener{
	public QkScheinBewertungFragment fragment;
	
	public QkScheinBewertungTabsListener(Fragment fragment){
		this.fragment = (QkScheinBewertungFragment) fragment;
	}
 
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft){
	}
 
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft){
		if (!QkScheinBewertungActivity.CREATING) QkScheinBewertungActivity.SELECTED = fragment.getStatusText();
		ft.replace(R.id.fragment_container_qkscheinbewertung, fragment);
	}
 
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){
		ft.remove(fragment);
	}
 
}
