/*
 * Mirrors one binary file under the app's external files directory and tracks pending changes with
 * a small status machine. BROWSE means the in-memory bytes match the disk. setData, setDataByUrl
 * and delete stage a change (UPDATE or DELETE) that only reaches the disk when commit is called,
 * which then returns to BROWSE. Subclasses supply the file-name suffix and may override how bytes
 * are loaded, saved and opened. The constructor resolves the path and immediately tries to load
 * the existing file.
 */
package de.tordalix.l2app.utils.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import de.tordalix.l2app.L2App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class BlobFile {

	public enum STATUS {BROWSE, UPDATE, DELETE}

	private String 	mFilename 	= "";
	private String 	mDirectory 	= "";
	private File 	mFile 		= null;

	private byte[] 	mData 		= null;
	/**
	 * Protected so subclasses can read and set it, but every change to disk goes through commit.
	 */
	protected STATUS mStatus	= STATUS.BROWSE;

	protected abstract String getPostfix();

	public BlobFile(String filename, String directory) {

		// getPostfix is called from the constructor, before any subclass constructor body runs, so
		// it may only return state that is already initialised, such as a static field.
		this.mFilename = filename + getPostfix();
		this.mDirectory = directory;
		mFile = new File(getUrl());
		load();
	}

	/**
	 * The delegated constructor first loads any existing file while the status is still BROWSE.
	 * Only afterwards are the given bytes staged as an update that replaces the loaded data.
	 */
	public BlobFile(String filename, String directory, byte[] data) {

		this(filename, directory);
		mStatus = STATUS.UPDATE;
		mData = data;
	}

	public final STATUS getStatus() {

		return mStatus;
	}

	public final String getFilename() {

		return mFilename;
	}

	public final String getDirectory() {

		return mDirectory;
	}

	public final String getDirectoryUrl() {

		return L2App.getAppContext().getExternalFilesDir(null) + "/" + mDirectory;
	}

	public final String getUrl() {

		return L2App.getAppContext().getExternalFilesDir(null) + "/" + mDirectory + "/" + mFilename;
	}

	public final File getFile() {

		return mFile;
	}

	public final byte[] getData() {

		return mData;
	}

	/**
	 * With noUpdate set, the bytes replace the buffer without marking a change. Loads use this, so
	 * reading a file never forces a rewrite on commit.
	 */
	protected final boolean setData(byte[] data, boolean noUpdate) {

		mData = data;
		if (!noUpdate) mStatus = STATUS.UPDATE;
		return true;
	}

	public final boolean setData(byte[] data) {

		return setData(data, false);
	}

	/**
	 * Reads bytes from a foreign path and stages them to be written to this blob's own path on the
	 * next commit.
	 */
	public final boolean setDataByUrl(String url) {

		boolean result = load(url);
		if (result) mStatus = STATUS.UPDATE;

		return result;
	}

	public final boolean exists() {

		return exists(mFile);
	}

	protected final boolean exists(File file) {

		return (file != null && file.exists());
	}

	public final boolean load() {

		return load(getUrl());
	}

	protected final boolean load(String url) {

		boolean	result = false;
		// True when the url points somewhere other than this blob's own file, meaning the caller
		// is importing data.
		boolean	settingDataFromUrl = !getUrl().equals(url);

		// Reloading its own file is skipped while a change is pending, so staged data is not
		// overwritten by the disk copy. An import from another path is always attempted.
		if (mStatus == STATUS.BROWSE || settingDataFromUrl) {
			if (exists(new File(url))) 	{

				try {
					internalLoad(url);
					result = true;
				}
				catch (Exception e) {
					e.printStackTrace();
					// A failed read leaves the data null without changing the status. A missing
					// file leaves the data untouched and returns false.
					setData(null, true);
				}
			}
		}
		return result;
	}

	protected void internalLoad(String url) throws Exception {

		FileInputStream is = new FileInputStream(url);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		int bytesRead;

		try {
			while (true) {
				bytesRead = is.read(buffer);
				if (bytesRead == -1) break;
				bos.write(buffer, 0, bytesRead);
			}
		} finally {
			is.close();
		}
		setData(bos.toByteArray(), true);
	}

	public final boolean open(Activity activity) {

		boolean result = false;

		// Only an unmodified, existing file is opened, so pending changes must be committed before
		// the viewer sees them.
		if (mStatus == STATUS.BROWSE && exists()) {

			try {
				internalOpen(activity, getFile());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected void internalOpen(Activity activity, File file) throws Exception {

		internalOpen(activity, file, "text/plain");
	}

	protected void internalOpen(Activity activity, File file, String mimeType) throws Exception {

		Intent target = new Intent(android.content.Intent.ACTION_VIEW);
		target.setDataAndType(Uri.fromFile(file), mimeType);
		target.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY);

		activity.startActivity(target);
	}

	public final boolean commit() {

		boolean result = false;

		if (getFile() != null) {
			if (getStatus() == STATUS.UPDATE) {
				try {
					// The old file is removed first. Staged null data therefore turns an update
					// into a plain deletion of the file.
					getFile().delete();
					if (getData() != null && getData().length >= 0) {
						// Creates the directory on the first save, so the FileOutputStream in
						// internalSave can open the path.
						new File(getDirectoryUrl()).mkdirs();
						internalSave(getUrl(), getData());
					}
					// Reached only if the save did not throw; on an exception the status stays
					// UPDATE so commit can be retried.
					mStatus = STATUS.BROWSE;
					result = true;
				}
				catch (Exception e) {e.printStackTrace();}
			}
			else if (getStatus() == STATUS.DELETE) {
				getFile().delete();
				mStatus = STATUS.BROWSE;
				result = true;
			}
		}

		return result;
	}

	protected void internalSave(String url, byte[] data) throws Exception {

		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(url));

		byte[] buff = new byte[1024];

		int read;
		try {
			while ((read = stream.read(buff)) > 0) {
				out.write(buff, 0, read);
			}

			out.flush();
		} finally {
			out.close();
		}
	}

	public final boolean delete() {

		// Only stages the deletion; the file stays on disk until commit.
		mStatus = STATUS.DELETE;
		return setData(null, true);
	}
}
