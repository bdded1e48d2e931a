/*
 * MediaPlayer that tracks whether it has been prepared, so stop() is only forwarded in a prepared
 * state. It implements MediaController.MediaPlayerControl for use with a controller: playback
 * methods come from MediaPlayer, buffering reports 0, and pause and seeking are always allowed.
 * Optionally, on completion it rewinds and prepares again, so play can start over without
 * reloading the source.
 */
package de.tordalix.l2app.utils.media;

import android.media.MediaPlayer;
import android.widget.MediaController;

public class MediaPlayerExt extends MediaPlayer implements MediaController.MediaPlayerControl {

	private boolean mInitialized = false;
	private boolean mPrepared 	 = false;

	private OnPreparedListener mOnPreparedListener = null;

	public MediaPlayerExt() {
		this(false);
	}

	/**
	 * Constructor
	 * @param bRewindOnCompletion If true and MediaPlayer.onCompletion is encountered, it will automatically rewinds to 0 and prepares for next play
	 */
	public MediaPlayerExt(boolean bRewindOnCompletion) {

		// The framework listener is installed once, here, to set mPrepared. setOnPreparedListener
		// is overridden to store a caller's listener for forwarding, so it cannot replace this
		// one.
		super.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				mPrepared = true;

				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(mp);
			}
		});

		if (bRewindOnCompletion == true) {

			setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					try {
						// prepareAsync leads back to the onPrepared callback above, which sets
						// mPrepared again and notifies the caller's listener.
						mp.seekTo(0);
						mp.stop();
						mp.prepareAsync();
					}
					catch (Exception e) {e.printStackTrace();}
				}
			});
		}

		mInitialized = true;
	}

	public boolean isInitialized() {

		return mInitialized;
	}

	public boolean isPrepared() {

		return mPrepared;
	}

	@Override
	public void stop() {

		// Calling stop in a state where it is not allowed is an error in MediaPlayer, so it is
		// skipped until preparation has been reported.
		if (isPrepared())
			super.stop();
	}

	@Override
	public void reset() {
		super.reset();

		// reset returns the player to the idle state, so a new prepare is needed before stop is
		// forwarded again.
		mPrepared = false;
	}

	@Override
	public void release() {
		super.release();

		mInitialized = false;
		mPrepared = false;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {

		this.mOnPreparedListener = listener;
	}


	// MediaPlayerControl implementation
	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}
}
