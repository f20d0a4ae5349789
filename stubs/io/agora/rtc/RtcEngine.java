// Stand-in for Agora RTC 3.x (io.agora.rtc), whose engine needs native libraries the JVM cannot load: a plain voice device, written from the app's callers.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The voice device: joining and leaving report to the handler; mute flags are kept; audio mixing keeps the file,
 * its duration (read from the file as audio where it can be, else guessed from its size), a position that advances
 * with the clock while playing, the volume and the pause state, and reports the end to the handler.
 * No sound goes anywhere. Handler calls run on the main thread.
 */
public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = -2, ERR_REFUSED = -5;
    private static final int GUESSED_BITRATE = 128000;
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;
    private boolean localAudioMuted, remoteAudioMuted;
    private int clientRole = 1;
    private String mixingFile;
    private volatile int durationMs = -1;
    private int volume = 100, cyclesLeft, basePos;
    private long startedAt;
    private boolean playing;
    private final Runnable finish = this::mixingEnded;

    private RtcEngine(IRtcEngineEventHandler handler) { this.handler = handler; }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is needed");
        return new RtcEngine(handler);
    }

    /**
     * Does nothing in this stub, whereas Agora's destroy releases the engine; here each create
     * call already makes a separate engine.
     */
    public static void destroy() {}

    public int setChannelProfile(int profile) { return 0; }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    /**
     * Nothing is kept and onAudioVolumeIndication is never called by this stub, whereas Agora
     * reports the speakers to the handler at the given interval once this is enabled.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return 0; }

    /** uid 0 = let the engine pick one. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_REFUSED;
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        int id = uid != 0 ? uid : (int) (System.nanoTime() & 0x7fffffff);
        // The elapsed argument is always 0 here, where Agora passes the milliseconds from the
        // joinChannel call to the join; the uid picked for 0 is a non-negative number taken from
        // the clock, not one handed out by a server.
        main.post(() -> { if (handler != null) handler.onJoinChannelSuccess(channelName, id, 0); });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        stopAudioMixing();
        main.post(() -> { if (handler != null) handler.onLeaveChannel(stats); });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    /** Stand-in only: the kept state. */
    public boolean isLocalAudioMuted() { return localAudioMuted; }

    public boolean isRemoteAudioMuted() { return remoteAudioMuted; }

    public int getClientRole() { return clientRole; }

    public String getChannel() { return channel; }

    public String getAudioMixingFile() { return mixingFile; }

    public int getAudioMixingVolume() { return volume; }

    public boolean isAudioMixingPlaying() { return playing; }

    /** cycle: times to play, -1 for ever. loopback / replace change nothing here. */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || filePath.isEmpty() || cycle == 0) return ERR_INVALID_ARGUMENT;
        stopAudioMixing();
        mixingFile = filePath;
        cyclesLeft = cycle;
        durationMs = -1;
        new Thread(() -> {
            int d = probe(filePath);
            synchronized (this) {
                if (filePath.equals(mixingFile)) {
                    durationMs = d;
                    if (playing) main.post(this::scheduleEnd);
                }
            }
        }, "audio-mixing-probe").start();
        play(0);
        return 0;
    }

    public synchronized int stopAudioMixing() {
        main.removeCallbacks(finish);
        playing = false;
        mixingFile = null;
        basePos = 0;
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (!playing) return 0;
        basePos = getAudioMixingCurrentPosition();
        playing = false;
        main.removeCallbacks(finish);
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingFile != null && !playing) play(basePos);
        return 0;
    }

    /** Milliseconds; 0 until the file is read. */
    public synchronized int getAudioMixingDuration() { return Math.max(durationMs, 0); }

    /** Milliseconds. */
    public synchronized int getAudioMixingCurrentPosition() {
        if (mixingFile == null) return 0;
        long pos = basePos + (playing ? SystemClock.elapsedRealtime() - startedAt : 0);
        return (int) (durationMs > 0 ? Math.min(pos, durationMs) : pos);
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingFile == null || pos < 0) return ERR_INVALID_ARGUMENT;
        if (playing) play(pos); else basePos = pos;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return ERR_INVALID_ARGUMENT;
        this.volume = volume;
        return 0;
    }

    private void play(int from) {
        basePos = from;
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
        scheduleEnd();
    }

    private synchronized void scheduleEnd() {
        main.removeCallbacks(finish);
        if (playing && durationMs > 0) main.postDelayed(finish, Math.max(0, durationMs - getAudioMixingCurrentPosition()));
    }

    private void mixingEnded() {
        synchronized (this) {
            if (!playing) return;
            if (cyclesLeft < 0 || --cyclesLeft > 0) {
                play(0);
                return;
            }
            playing = false;
            basePos = durationMs;
        }
        if (handler != null) handler.onAudioMixingFinished();
    }

    /** Duration in ms: from the file as audio (media metadata, a WAV header, an MP3 frame header), else from its size. */
    static int probe(String path) {
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            if (remote) r.setDataSource(path, new java.util.HashMap<>()); else r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            r.release();
            if (d != null && Long.parseLong(d) > 0) return (int) Long.parseLong(d);
        } catch (Throwable ignored) {
        }
        long size = -1;
        byte[] head = new byte[4096];
        int n = 0;
        try {
            if (remote) {
                HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                size = c.getContentLengthLong();
                try (InputStream in = c.getInputStream()) {
                    for (int k; n < head.length && (k = in.read(head, n, head.length - n)) > 0; ) n += k;
                }
                c.disconnect();
            } else if (new File(path).isFile()) {
                try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                    size = f.length();
                    n = f.read(head);
                }
            }
        } catch (Exception ignored) {
        }
        if (size <= 0) return 0;
        int bytesPerSecond = bytesPerSecond(head, Math.max(n, 0));
        // Agora reports the decoded length of the track, but this stub falls back to a guess: a
        // file of 1,600,000 bytes that the retriever cannot read and that has no WAV or MP3 header
        // is taken as 128 kbps, so 1,600,000 * 1000 / 16,000 = 100,000 ms.
        return (int) (size * 1000 / (bytesPerSecond > 0 ? bytesPerSecond : GUESSED_BITRATE / 8));
    }

    private static int bytesPerSecond(byte[] h, int n) {
        if (n >= 32 && h[0] == 0x52 && h[1] == 0x49 && h[2] == 0x46 && h[3] == 0x46 && h[8] == 0x57 && h[9] == 0x41) // RIFF....WAVE: byte rate at 28
            return (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
        int i = 0;
        if (n >= 10 && h[0] == 0x49 && h[1] == 0x44 && h[2] == 0x33) // ID3v2 tag before the first frame
            i = 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
        for (; i + 2 < n; i++) {
            if ((h[i] & 0xff) == 0xff && (h[i + 1] & 0xe0) == 0xe0) { // MPEG audio frame sync
                boolean mpeg1 = (h[i + 1] & 0x18) == 0x18, layer3 = (h[i + 1] & 0x06) == 0x02;
                int idx = (h[i + 2] & 0xf0) >> 4;
                int[] kbps = mpeg1 && layer3 ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                        : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
                if (layer3 && idx > 0 && idx < 15) return kbps[idx] * 1000 / 8;
            }
        }
        return 0;
    }
}
