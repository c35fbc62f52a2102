// Stands in for the video SDK's microphone recorder (com.lansosdk): a plain device stand-in that
// writes a silent WAV file as long as the recording was held.
package com.lansosdk.box;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LSOAudioRecorder {
    private static final int SAMPLE_RATE = 16000;

    private boolean recording;
    private long startMs;

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        if (recording) {
            throw new IllegalStateException("already recording");
        }
        recording = true;
        startMs = SystemClock.elapsedRealtime();
    }

    /** Returns the path of the recorded file, or null when nothing was recording or it cannot be written. */
    public String stop() {
        if (!recording) {
            return null;
        }
        recording = false;
        long ms = SystemClock.elapsedRealtime() - startMs;
        try {
            File file = File.createTempFile("lso_record_", ".wav");
            writeSilentWav(file, (int) (SAMPLE_RATE * ms / 1000));
            return file.getAbsolutePath();
        } catch (IOException e) {
            LSOLog.e("LSOAudioRecorder stop error: " + e);
            return null;
        }
    }

    public void release() {
        recording = false;
    }

    private static void writeSilentWav(File file, int samples) throws IOException {
        int dataBytes = samples * 2;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            le(out, 36 + dataBytes, 4);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            le(out, 16, 4);
            le(out, 1, 2);               // PCM
            le(out, 1, 2);               // mono
            le(out, SAMPLE_RATE, 4);
            le(out, SAMPLE_RATE * 2, 4); // byte rate
            le(out, 2, 2);               // block align
            le(out, 16, 2);              // bits per sample
            out.write(new byte[]{'d', 'a', 't', 'a'});
            le(out, dataBytes, 4);
            out.write(new byte[dataBytes]);
        }
    }

    private static void le(OutputStream out, int v, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }
}
