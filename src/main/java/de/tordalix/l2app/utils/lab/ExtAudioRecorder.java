/*
 * Records microphone audio in one of two ways: through MediaRecorder as AMR-NB in a 3GPP file, or
 * uncompressed, with a worker thread copying AudioRecord buffers into a WAV file. Calls must come
 * in the order getInstance, setOutputFile, prepare, start, stop, then release or reset. In the
 * uncompressed path, prepare reserves a blank 44-byte header and the thread appends samples while
 * the shared recording flag is set. stop joins the thread before filling in the header with the
 * final data length.
 */
package de.tordalix.l2app.utils.lab;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Recorder fuer RecTyp.EXTAUDIORECORDER. Unkomprimiert nimmt er PCM (16 bit, mono, 44,1 kHz) vom
 * Mikrofon in eine WAV-Datei auf, komprimiert gibt er an den MediaRecorder weiter.
 */
public class ExtAudioRecorder {
	private static final int RATE = 44100;

	private final boolean compressed;
	private MediaRecorder mediaRecorder;
	private AudioRecord audioRecord;
	private String outputFile;
	private RandomAccessFile wav;
	private Thread thread;
	/**
	 * stop writes this flag on the caller's thread and the worker loop reads it, so volatile makes
	 * the change visible and lets the loop end.
	 */
	private volatile boolean recording = false;

	public static ExtAudioRecorder getInstance(boolean compressed) {
		return new ExtAudioRecorder(compressed);
	}

	private ExtAudioRecorder(boolean compressed) {
		this.compressed = compressed;
		if (compressed) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
	}

	public void setOutputFile(String url) {
		outputFile = url;
		if (compressed) mediaRecorder.setOutputFile(url);
	}

	public void prepare() throws IOException {
		if (compressed) {
			mediaRecorder.prepare();
			return;
		}
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
		wav = new RandomAccessFile(outputFile, "rw");
		// Truncating first means the later length minus 44 counts only the samples from this
		// recording.
		wav.setLength(0);
		wav.write(new byte[44]); // Kopf wird beim Stoppen geschrieben
	}

	public void start() {
		if (compressed) {
			mediaRecorder.start();
			return;
		}
		recording = true;
		audioRecord.startRecording();
		thread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				while (recording) {
					int n = audioRecord.read(buffer, 0, buffer.length);
					try {
						if (n > 0) wav.write(buffer, 0, n);
					} catch (IOException e) {
						recording = false;
					}
				}
			}
		});
		thread.start();
	}

	public void stop() {
		if (compressed) {
			mediaRecorder.stop();
			return;
		}
		recording = false;
		try {
			// Joining before seeking means no buffer is appended after the header is written. For
			// example, 88200 data bytes, one second at 2 bytes per sample, give a RIFF size of 36
			// + 88200 = 88236.
			if (thread != null) thread.join();
			audioRecord.stop();
			int daten = (int) wav.length() - 44;
			wav.seek(0);
			wav.writeBytes("RIFF");
			// RandomAccessFile writes big-endian, so every WAV field is byte-reversed into the
			// little-endian order the format uses.
			wav.writeInt(Integer.reverseBytes(36 + daten));
			wav.writeBytes("WAVEfmt ");
			wav.writeInt(Integer.reverseBytes(16));
			wav.writeShort(Short.reverseBytes((short) 1));
			wav.writeShort(Short.reverseBytes((short) 1));
			wav.writeInt(Integer.reverseBytes(RATE));
			wav.writeInt(Integer.reverseBytes(RATE * 2));
			wav.writeShort(Short.reverseBytes((short) 2));
			wav.writeShort(Short.reverseBytes((short) 16));
			wav.writeBytes("data");
			wav.writeInt(Integer.reverseBytes(daten));
			wav.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		if (compressed) mediaRecorder.reset();
		else release();
	}

	public void release() {
		if (compressed) {
			mediaRecorder.release();
		} else if (audioRecord != null) {
			// A recording still running is stopped first, so its header is written before
			// AudioRecord is released.
			if (recording) stop();
			audioRecord.release();
			audioRecord = null;
		}
	}
}
