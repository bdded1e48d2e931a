package de.tordalix.l2app.utils.navframework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Verwaltet die Fragmente fuer die NavActivity. Betrachtet nur das aktuelle Element und aktualisiert dieses,
 * wenn sich die Datenliste aendert.
 */
public class NavPagerAdapter extends FragmentStatePagerAdapter implements INavObservable {
	private ArrayList<NavFragment> fragList;
	private IMasterDetailDatasource mData;

	/**
	 * Konstruktor.
	 * 
	 * @param fm FragmentManager
	 * @param data Liste mit Daten
	 */
	public NavPagerAdapter(FragmentManager fm, IMasterDetailDatasource data) {
		super(fm);
		mData = data;
		fragList = new ArrayList<NavFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		// Fehlende Fragmente bis zur angefragten Position anlegen.
		int nextPosition = fragList.size();
		// Fragments are created in order up to the requested index and kept, each with its own
		// index as POSITION. Asking for 3 on an empty list creates 0 to 3.
		while (fragList.size() < position+1) {
			NavFragment frag = new NavFragment();
			Bundle args = new Bundle();
			args.putInt("POSITION", nextPosition);
			frag.setArguments(args);
			fragList.add(frag);
			nextPosition++;
		}
		return fragList.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Reports every page as changed, so notifyDataSetChanged rebuilds all pages.
	    return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// The page count follows the number of elements on the current level.
		return mData.getCountOnSameLevel();
	}
	
	/**  Ruft die "update" Methode auf. Dadurch werden alle Fragmente neu geladen. */
	public void update() {
		notifyDataSetChanged();
	}

}
