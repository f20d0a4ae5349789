/*
 * Plays one voice clip from a URL with MediaPlayer and shows its remaining seconds. startPlayMusic
 * toggles: it starts async preparation, or stops when a player exists. The prepared callback
 * starts playback and the ticker, which rewrites tvTime every 500 ms on the main looper.
 * Completion, errors and manual stops all go through stopThread, which restores the text captured
 * at construction.
 */
package com.beltalia.momo.common.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 语音介绍的播放: startPlayMusic 播放/停止切换，播放时 tvTime 显示剩余秒数(如 12'')，
 * imBoF 处于选中状态；停止或播完后恢复原来的文字
 */
public class VoiceplayTool {
    private final ImageView imBoF;
    private final TextView tvTime;
    private final String url;
    private final String tag;
    /**
     * The text shown before any playback, captured once and put back by every stop.
     */
    private final CharSequence totalText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // After stopThread nulls the player, a ticker run that is already queued ends without
            // posting itself again.
            if (player == null) return;
            // Integer seconds, rounded down: 12400 ms left shows 12''. At 0 the last text stays
            // until completion.
            int left = (player.getDuration() - player.getCurrentPosition()) / 1000;
            if (left > 0) tvTime.setText(left + "''");
            handler.postDelayed(this, 500);
        }
    };

    public VoiceplayTool(Context context, ImageView imLuZhi, ImageView imBoF, View rlBoF, TextView tvTime, String url, String tag) {
        this.imBoF = imBoF;
        this.tvTime = tvTime;
        this.url = url;
        this.tag = tag;
        this.totalText = tvTime.getText();
    }

    public void startPlayMusic() {
        // A non-null player means playback is running or preparing, so this call acts as stop.
        if (player != null) {
            stopThread();
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // Playback, the selected icon and the ticker start only once asynchronous preparation
            // has finished.
            player.setOnPreparedListener(mp -> {
                mp.start();
                imBoF.setSelected(true);
                handler.post(ticker);
            });
            player.setOnCompletionListener(mp -> stopThread());
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                LogUtil.E(tag + " 语音播放失败 " + what);
                stopThread();
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.E(tag + " 语音播放失败 " + e);
            stopThread();
        }
    }

    /** 停止播放并恢复界面 */
    public void stopThread() {
        // Callbacks are removed before the player is released, so no queued tick reads a released
        // player.
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        imBoF.setSelected(false);
        tvTime.setText(totalText);
    }
}
