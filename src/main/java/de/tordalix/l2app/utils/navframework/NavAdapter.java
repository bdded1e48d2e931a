/*
 * Feeds a ListView with the detail elements under one master position of an
 * IMasterDetailDatasource, wrapping each element's own view in a reusable row layout. A click on a
 * row first tries to descend a level in the datasource. If that fails, the click looks up the
 * Activity registered in ElementActivityAllocator for the element's class and starts it with the
 * element's ID. Count, item and view all read the details from the datasource again on each call,
 * so the list follows the datasource's current state.
 */
package de.tordalix.l2app.utils.navframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.tordalix.l2app.R;
import de.tordalix.l2app.utils.data.IElement;

/**
 * Adapter fuer NAV-Ebenen
 */
public class NavAdapter extends BaseAdapter {
	private IMasterDetailDatasource mData;
	private Context mContext;
	/**
	 * Master position whose details this adapter lists; fixed for the adapter's lifetime.
	 */
	private int mParentPosition;
	
	/**
	 * Konstruktor der Klasse
	 * 
	 * @param context Kontext
	 * @param data Datenliste
	 * @param parentPosition Position des Elternelements
	 */
	public NavAdapter(Context context, IMasterDetailDatasource data, int parentPosition) {
		mContext = context;
		mData = data;
		mParentPosition = parentPosition;
	}

	@Override
	public int getCount() {
		// Count and items both go through getDetailsAtPosition(mParentPosition), so they agree as
		// long as the datasource does not change between calls.
		return mData.getDetailsAtPosition(mParentPosition).size();
	}

	@Override
	public Object getItem(int position) {
		return mData.getDetailsAtPosition(mParentPosition).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout viewClient = (LinearLayout) convertView;
		// A recycled row is reused; only a missing row is inflated, and it is inflated without a
		// parent.
		if (viewClient == null) {
			LayoutInflater mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewClient = (LinearLayout) mInflater.inflate(R.layout.navfragment_detail, null);
		}
		LinearLayout elementView = (LinearLayout) viewClient.findViewById(R.id.nav_details_linearlayout);
		final IElement item = mData.getDetailsAtPosition(mParentPosition).get(position);
		if (item != null) {
			RelativeLayout itemView = (RelativeLayout) (item.getView(mContext));
			// Clearing first matters for recycled rows, which still hold the previous element's
			// view.
			elementView.removeAllViews();
			elementView.addView(itemView);
			// The row index is copied into a final local so the click listener keeps it.
			final int viewposition = position;
			viewClient.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int level = mData.getLevel();
					// Wenn es sich um den letzten Level handelt, wird
					// eine Activity aufgerufen, ansonsten neue Liste
					// anzeigen
					if (!mData.levelDown(viewposition)) {
						// In der selben Ebene einen weiteren
						// Detailbildschirm aufrufen.
						int position = 0;
						// Level ist nicht gestiegen, aber er zeigt den
						// korrekten Detailbildschirm an?
						if (mData.getLevel() == level) {
							// The clicked row index is used only when the level is unchanged and
							// the current master has more than one detail; otherwise index 0 is
							// used. For example, at an unchanged level with 3 details, a click on
							// row 1 opens detail 1.
							if (mData.getDetailsAtPosition(mData.getPosition()).size() > 1) {
								position = viewposition;
							} else {
								Log.e("KA ACHTUNG", "onClick: Level gleich, aber Position kleiner 2! Sollte nicht sein..");
							}
						}
						Activity context = (Activity) v.getContext();

						Class<? extends IElement> myElementClass = mData.getDetailsAtPosition(mData.getPosition()).get(position).getClass();
						Class<? extends Activity> myActivityClass = ElementActivityAllocator.getActivity(myElementClass);
						// When no Activity is registered for the element class, the click does
						// nothing.
						if (myActivityClass != null) {
							Intent myIntent = new Intent(context, myActivityClass);
							Bundle myBundle = new Bundle();
							myBundle.putLong("ID", mData.getDetailsAtPosition(mData.getPosition()).get(position).getID());
							myIntent.putExtras(myBundle);

							// The Activity is started for a result with request code 0;
							// NavActivity.onActivityResult then either goes up a level or
							// refreshes.
							context.startActivityForResult(myIntent, 0);
						}
					}
				}
			});
		}
		// A context that implements NavAdapterDecorator gets the finished row to adjust, together
		// with the original convertView.
		if (mContext instanceof NavAdapterDecorator) {
			((NavAdapterDecorator) mContext).decorateGetView(viewClient, mParentPosition, position, convertView, parent);
		}
		return viewClient;
	}

}
