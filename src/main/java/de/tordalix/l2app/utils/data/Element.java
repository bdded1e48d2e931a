/*
 * Base for list items that build their own Android view and keep it cached. Two separate instances
 * are kept, one for the normal row and one for use as a header. Each is inflated on first use or
 * when a rebuild is requested. Otherwise the cached view is reused after being detached from its
 * previous parent.
 */
package de.tordalix.l2app.utils.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.tordalix.l2app.R;

public abstract class Element implements IElement {

	private View mView;
	private View mViewAsHeader;

	protected boolean mSkipable = true;

	/**
	 * Set by doUpdate and consumed by the next getView call that uses the flag; each view has its
	 * own flag.
	 */
	private boolean mDoUpdate = false;
	private boolean mDoUpdateHeader = false;

	public Element() {}

	// Schnittstelle IElement ***********************************************************************************

	@Override
	public View getView(Context _context) {

		return getView(_context, mDoUpdate);
	}

	@Override
	public View getView(Context _context, boolean _updateView) {

		if (mView == null || _updateView)
		{
			mView = inflateView(_context);
		}
		else
		{
			// A view that still has a parent cannot be added to another ViewGroup, so the cached
			// instance is detached before it is handed out again.
			if (mView.getParent() != null)
				((ViewGroup)mView.getParent()).removeView(mView);
		}

		// Cleared even when the caller forced the rebuild, so a pending doUpdate counts as done by
		// any fresh inflate.
		mDoUpdate = false;

		return mView;
	}

	@Override
	public View getViewAsHeader(Context _context) {

		return getViewAsHeader(_context, mDoUpdateHeader);
	}

	@Override
	public View getViewAsHeader(Context _context, boolean _updateView) {

		if (mViewAsHeader == null || _updateView)
		{
			mViewAsHeader = inflateView(_context);
		}
		else
		{
			if (mViewAsHeader.getParent() != null)
				((ViewGroup)mViewAsHeader.getParent()).removeView(mViewAsHeader);
		}

		// The header copy drops the detail grid from the extra-buttons container, if both exist.
		// Any failure, such as the container not being a LinearLayout, is ignored.
		View extraButtons = mViewAsHeader.findViewById(R.id.listExtraButtons);
		if (extraButtons != null) {

			View grid = extraButtons.findViewById(R.id.grid_items_detail);
			if (grid != null) {
				try {((LinearLayout)extraButtons).removeView(grid);}
				catch (Exception e) {}
			}
		}

		mDoUpdateHeader = false;

		return mViewAsHeader;
	}

	protected abstract View inflateView(Context _context);

	@Override
	public void doUpdate() {

		mDoUpdate = true;
		mDoUpdateHeader = true;
	}

	@Override
	public boolean isAktiv() {

		// Matches the item's text form against the shared text filter, so subclasses control
		// matching through toString.
		return AktivStatusMapper.isAktiv(toString());
	}

	@Override
	public boolean isSkipable() {

		return mSkipable;
	}
}
