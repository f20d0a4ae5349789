/*
 * Encodes one second of synthetic 16-bit PCM through Mp3Conveter.encodeFile and checks the size of
 * the result and the sync bits of its first frame header.
 */
package com.zc.RecordDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)

public class Mp3ConveterTest {
    @Test
    public void recordedPcmBecomesMp3Frames() throws Exception {
        File raw = File.createTempFile("rec", ".raw");
        File mp3 = File.createTempFile("rec", ".mp3");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(raw))) {
            for (int i = 0; i < Mp3AudioRecorder.SAMPLE_RATE; i++) {
                // SAMPLE_RATE samples make exactly one second, each a 440 Hz sine at amplitude
                // 8000, inside the 16-bit range of ±32767; writeShort stores each sample
                // big-endian.
                out.writeShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / Mp3AudioRecorder.SAMPLE_RATE)));
            }
        }
        new Mp3Conveter().encodeFile(raw.getAbsolutePath(), mp3.getAbsolutePath());
        byte[] bytes = Files.readAllBytes(mp3.toPath());
        // One second at 32 kbit/s is about 4 KB; every frame starts with the 11-bit sync word.
        assertTrue(bytes.length > 3000 && bytes.length < 6000);
        // The 11 sync bits are split as 8 in the first byte (all set, 0xFF) and the top 3 of the
        // second (mask 0xE0).
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xE0, bytes[1] & 0xE0);
    }
}
