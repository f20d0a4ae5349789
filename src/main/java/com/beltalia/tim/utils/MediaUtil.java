/*
 * Wraps one shared MediaPlayer in an eagerly created singleton that plays audio either from an
 * open file or, on a background thread, from a path, and reports the end of playback to a
 * listener. Both play paths reset the same player, so a new play call replaces whatever was
 * playing. setEventListener and playVoice each install the completion listener, so whichever ran
 * last receives completion. getDuration uses its own temporary player and leaves the shared one
 * alone.
 */
package com.beltalia.tim.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beltalia.base_util.AppContext;

import java.io.FileInputStream;
import java.io.IOException;

@SuppressWarnings("all")
public class MediaUtil {
    private static final String TAG = "MediaUtil";
    private static MediaUtil instance = new MediaUtil();
    /**
     * Reset before each use rather than recreated, so every method in the class works on this one
     * instance.
     */
    private MediaPlayer player = new MediaPlayer();
    private MediaUtil.EventListener eventListener;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return this.player;
    }

    /**
     * The completion callback captures the argument, so calling this again replaces both the
     * callback and the field.
     */
    public void setEventListener(final MediaUtil.EventListener eventListener) {
        if (this.player != null) {
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    eventListener.onStop();
                }
            });
        }

        this.eventListener = eventListener;
    }

    public void play(FileInputStream fis) {
        try {
            // The earlier listener is told the old clip ended, because reset below cuts it off
            // without firing a completion callback.
            if (this.eventListener != null) {
                this.eventListener.onStop();
            }

            // reset puts the player back in the idle state, the only state in which setDataSource
            // is allowed.
            this.player.reset();
            this.player.setDataSource(fis.getFD());
            this.player.prepare();
            this.player.start();
        } catch (IOException e) {
            Log.e("MediaUtil", "play error:" + e);
        }

    }

    public void stop() {
        // Guarding on isPlaying makes stop a no-op when nothing is playing.
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }

    }

    public long getDuration(String path) {
        // A throwaway player reads the duration in milliseconds and is released at once.
        MediaPlayer probe = MediaPlayer.create(AppContext.context, Uri.parse(path));
        long duration = probe.getDuration();
        probe.release();
        return duration;
    }

    public void playVoice(String path, MediaListener eventListener) {
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                eventListener.onStop();
            }
        });
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                Log.d("MediaUtil", "准备完成");
                eventListener.start();
            }
        });
        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning false makes the player go on to its completion listener, so a playback
            // error also ends in onStop.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        this.player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.d("MediaUtil", "缓存比例" + percent);
            }
        });
        (new Thread(new Runnable() {

            public void run() {
                // Locking on the player stops two playVoice threads from interleaving reset,
                // setDataSource and prepare.
                synchronized (MediaUtil.this.player) {
                    try {
                        MediaUtil.this.player.reset();
                        MediaUtil.this.player.setDataSource(path);
                        MediaUtil.this.player.setLooping(false);
                        // prepare blocks until the source is loaded, which is why this work runs
                        // off the calling thread.
                        MediaUtil.this.player.prepare();
                        Looper.prepare();
                        MediaUtil.this.player.start();
                        Looper.myLooper().quit();
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The listener touches views, so it is told on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                eventListener.onStop();
                            }
                        });
                    }
                }

            }
        })).start();
    }

    /**
     * Callbacks for playVoice: start when preparation completes, and onStop on completion or when
     * loading fails.
     */
    public interface MediaListener {
        void onStop();

        void start();
    }

    public interface EventListener {
        void onStop();
    }
}
