package com.zc.RecordDemo;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes the recorder's raw file (16 kHz mono 16-bit PCM, high byte first) to MP3 with LAME
 * (jump3r, LAME in Java).
 */
public class Mp3Conveter {
    private static final String TAG = "Mp3Conveter";
    private static final int BITRATE = 32;

    private LameEncoder encoder;

    public void encodeFile(String rawPath, String mp3Path) {
        encoder = new LameEncoder(new AudioFormat(Mp3AudioRecorder.SAMPLE_RATE, 16, 1, true, true),
                BITRATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (InputStream in = new BufferedInputStream(new FileInputStream(rawPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3Path))) {
            int read;
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            Log.e(TAG, "encode " + rawPath + " failed", e);
            // The partial mp3 is removed, so the caller's upload fails instead of sending it.
            new File(mp3Path).delete();
        } finally {
            destroyEncoder();
        }
    }

    public void destroyEncoder() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
