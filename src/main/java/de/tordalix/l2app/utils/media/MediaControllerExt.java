package de.tordalix.l2app.utils.media;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * MediaController that shows for a configurable timeout (3000 ms by default) and notifies
 * listeners just before showing and just after hiding. A timeout of 0 or less makes hide() a
 * no-op, so the controller stays visible until hideActually is called. The back key is passed to
 * the hosting activity instead of being handled by the controller.
 */
public class MediaControllerExt extends MediaController {

	private int mTimeout = 3000;
	private Context mContext;

	private OnShowListener mOnShowListener = null;
	private OnHideListener mOnHideListener = null;

	public interface OnShowListener {

		void onShow();
	}

	public interface OnHideListener {

		void onHide();
	}

	public MediaControllerExt(Context context) {
		this(context, false);
	}

	public MediaControllerExt(Context context, boolean useFastForward) {

		super(context, useFastForward);
		this.mContext = context;
	}

	public void setTimeout(int timeout) {

		this.mTimeout = timeout;
	}

	public int getTimeout() {

		return mTimeout;
	}

	public void setOnShowListener(OnShowListener listener) {

		mOnShowListener = listener;
	}

	public void setOnHideListener(OnHideListener listener) {

		mOnHideListener = listener;
	}

	@Override
	public void show() {
		// Routes the no-argument form through the stored timeout, so setTimeout also affects
		// callers that use show().
		show(mTimeout);
	}

	@Override
	public void show(int timeout) {

		if (mOnShowListener != null) mOnShowListener.onShow();
		super.show(timeout);
	}

	@Override
	public void hide() {

		// Framework code calls hide() too, for example when the timeout expires, so this check is
		// what keeps a zero-timeout controller on screen.
		if (mTimeout > 0) hideActually();
	}

	public void hideActually() {

		super.hide();

		if (mOnHideListener != null) mOnHideListener.onHide();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean result;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// The key is consumed even when the context is not an Activity, so back never falls
			// through to the default controller handling.
			if (mContext != null && mContext instanceof Activity) {
				((Activity)mContext).onBackPressed();
			}
			result = true;
		}
		else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}
}
