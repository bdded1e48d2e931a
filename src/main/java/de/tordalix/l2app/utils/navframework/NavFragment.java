/*
 * Builds one pager page. Each page shows the header view of the master element at the fragment's
 * POSITION argument, a NavAdapter list of that master's details, and an "n / total" indicator with
 * << and >> hints. The datasource comes from the hosting NavActivity captured in onAttach. The
 * view built on the first onCreateView is kept in the fragment and returned again on later calls.
 */
package de.tordalix.l2app.utils.navframework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tordalix.l2app.L2App;
import de.tordalix.l2app.R;

/**
 * Fragment fuer eine Eltern-Kind-Beziehung auf einer Activity. Enthaelt sowohl
 * den Vaterteil als auch den Kindteil der Navigation.
 */
public class NavFragment extends Fragment {
	/** Position des aktuellen Bildes. */
	private int position = -1;
	/** Listendaten. */
	private IMasterDetailDatasource mData;
	/** Callback der Activity, die das Fragment anzeigen soll. */
	private NavActivity mCallback;
	/** Hauptview des Fragments. */
	private RelativeLayout fragmentView = null;

	/**
	 * (non-Javadoc).
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onAttach runs before onCreateView, so the NavActivity stored there supplies the
		// datasource here. Only mData is kept afterwards; with another host, mData is never set,
		// yet the code below reads it.
		if (mCallback != null) {
			mData = mCallback.getDatasource();
			mCallback = null;
		}
		if (fragmentView == null) {
			// Defaults to 0 when the argument is missing; the arguments Bundle itself must exist,
			// as NavPagerAdapter provides it.
			position = this.getArguments().getInt("POSITION", 0);
			fragmentView = (RelativeLayout) inflater.inflate(R.layout.navfragment_master, container, false);
			// When the datasource has no element at this position, the page shows only the empty
			// layout.
			if (mData.getDataAtPosition(position) != null) {
				LinearLayout master = (LinearLayout) fragmentView.findViewById(R.id.nav_master);
				
				View masterText = mData.getDataAtPosition(position).getViewAsHeader(fragmentView.getContext());

				L2App.setViewBackground(masterText, null);
				masterText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the header moves the datasource up one level.
						mData.levelUp();
					}
				});

				master.removeAllViews();
				master.addView(masterText);

				// detailScrollView content
				ListView detailView = (ListView) fragmentView.findViewById(R.id.nav_details_listview);
				// The detail list is bound to this page's position, not to the datasource's
				// current position.
				NavAdapter detailAdapter = new NavAdapter(fragmentView.getContext(), mData, position);
				detailView.setAdapter(detailAdapter);

				// position TextView
				TextView positionTextView = (TextView) fragmentView.findViewById(R.id.nav_position);
				TextView positionLeftTextView = (TextView) fragmentView.findViewById(R.id.nav_position_left_text);
				TextView positionRightTextView = (TextView) fragmentView.findViewById(R.id.nav_position_right_text);
				// The position is shown 1-based, so position 2 of 5 elements reads "3 / 5".
				String positionText = "" + (position+1) + " / " + mData.getCountOnSameLevel();

				String positionLeftText = "";
				String positionRightText = "";
				// Arrows appear only when there is more than one element. The first page shows
				// only ">>", the last shows only "<<", and a middle page such as 3 / 5 shows both.
				if (mData.getCountOnSameLevel() > 1) {
					if (position+1 > 1) {
						positionLeftText = "<<";
					}
					if (position+1 < mData.getCountOnSameLevel()) {
						positionRightText = ">>";
					}
				}

				positionTextView.setText(positionText);
				positionLeftTextView.setText(positionLeftText);
				positionRightTextView.setText(positionRightText);
			}
		} else {
			// A cached view still attached to its old container is detached first, because a view
			// can have only one parent when the pager adds it again.
			if (fragmentView.getParent() != null) {
				((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
			}
		}
		return fragmentView;
	}

	/**
	 * (non-Javadoc).
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Die Datenquelle wird nur von einer NavActivity uebernommen.
		if (activity instanceof NavActivity) {
			// With any other host activity mCallback stays null, so onCreateView keeps whatever
			// mData it already has.
			mCallback = (NavActivity) activity;
		}
	}
}
