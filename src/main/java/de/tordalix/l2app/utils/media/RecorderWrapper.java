/*
 * Gives one recording interface over two backends, a MediaRecorder or an ExtAudioRecorder, chosen
 * once at construction. By default the choice comes from SprachmemoFile's setting. Only the chosen
 * backend is created, and each method forwards to it. The separate format, encoder, channel and
 * source setters act only on the MediaRecorder and are ignored otherwise. Callers set up with init
 * (or the setters), then call prepare, start and stop, and finally reset or release.
 */
package de.tordalix.l2app.utils.media;

import android.media.MediaRecorder;

import de.tordalix.l2app.utils.lab.ExtAudioRecorder;
import de.tordalix.l2app.utils.media.SprachmemoFile.RecTyp;

import java.io.IOException;

public class RecorderWrapper {

	private MediaRecorder mediaRecorder;
	private ExtAudioRecorder audioRecorder;

	private SprachmemoFile.RecTyp recTyp;


	public RecorderWrapper() {
		this(SprachmemoFile.getRecTyp());
	}

	public RecorderWrapper(RecTyp rectyp) {

		recTyp = rectyp;

		// Only one field is ever filled; every method below checks recTyp first, so it never
		// touches the other, null backend.
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder = new MediaRecorder();
		else audioRecorder = ExtAudioRecorder.getInstance(false);
	}

	public void init(String url) {

		if (recTyp == RecTyp.MEDIARECORDER) {
			// MediaRecorder requires the audio source before the output format, and the format
			// before the output file and encoder. The order of these calls must be kept.
			mediaRecorder.setAudioSource(SprachmemoFile.getAudioSource());
			mediaRecorder.setOutputFormat(SprachmemoFile.getOutputFormat());
			mediaRecorder.setOutputFile(url);
			mediaRecorder.setAudioEncoder(SprachmemoFile.getAudioEncoder());
			mediaRecorder.setAudioChannels(SprachmemoFile.getAudioChannels());
		}
		else if (recTyp == RecTyp.EXTAUDIORECORDER) {
			// This backend only needs the target path here; its other settings are not changed
			// through this wrapper.
			audioRecorder.setOutputFile(url);
		}
	}

	public void setAudioSource(int audioSource) {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.setAudioSource(audioSource);
	}

	public void setAudioEncoder(int audioEncoder) {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.setAudioEncoder(audioEncoder);
	}

	public void setAudioChannels(int numChannels) {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.setAudioChannels(numChannels);
	}

	public void setOutputFormat(int outputFormat) {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.setOutputFormat(outputFormat);
	}

	public void setOutputFile(String url) {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.setOutputFile(url);
		else if (recTyp == RecTyp.EXTAUDIORECORDER)	audioRecorder.setOutputFile(url);
	}

	/**
	 * Only MediaRecorder declares IOException here; the checked signature covers both backends.
	 */
	public void prepare() throws IllegalStateException, IOException {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.prepare();
		else if (recTyp == RecTyp.EXTAUDIORECORDER) audioRecorder.prepare();
	}

	public void start() {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.start();
		else if (recTyp == RecTyp.EXTAUDIORECORDER) audioRecorder.start();
	}

	public void stop()  {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.stop();
		else if (recTyp == RecTyp.EXTAUDIORECORDER) audioRecorder.stop();
	}

	public void reset() {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.reset();
		else if (recTyp == RecTyp.EXTAUDIORECORDER) audioRecorder.reset();
	}

	public void release() {
		if (recTyp == RecTyp.MEDIARECORDER) mediaRecorder.release();
		else if (recTyp == RecTyp.EXTAUDIORECORDER) audioRecorder.release();
	}

}
