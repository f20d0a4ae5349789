/*
 * Plays one voice clip from a URL and drives its UI: a frame animation on one image while playing,
 * a second image hidden during play, and a seconds readout. The constructor starts asynchronous
 * preparation. startPlayMusic toggles play and pause, and defers the first play until onPrepared
 * fires. While playing, a background thread posts a tick every 500 ms to mHandler, which updates
 * the readout. Completion, pause, stopThread and onDestroyThread all restore the views through
 * stopView, and onDestroyThread also releases the player and nulls the field.
 */
package com.beltalia.momo.common.tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalia.momo.R;

import java.io.IOException;

public class HomeVoiceUtils implements MediaPlayer.OnPreparedListener {

    /**
     * Replaced only by being released and set to null in onDestroyThread.
     */
    public  MediaPlayer mMediaPlayer=new MediaPlayer();
    public boolean isPlayVoice = false;
    private TextView tvTime;
    Context context;
    public ImageView iv_voice_bg;
    private ImageView iv_voice_bg2;
    private String totalDuration;
    /**
     * Clip length in ms, or 0 when unknown; a non-zero value makes the readout count down instead
     * of up.
     */
    private int  audioDuration;
    private AnimationDrawable frameAnimation;
    /**
     * Set only by onPrepared and cleared when a data source is set; startPlayMusic defers play
     * while it is false.
     */
    private boolean isPrepared = false;
    private boolean playWhenPrepared = false;

    public HomeVoiceUtils(Context context, ImageView iv_voice_bg, ImageView iv_voice_bg2, TextView tvTime,String playUrl,String audioDuration) {
        this.context=context;
        this.tvTime=tvTime;
        this.iv_voice_bg=iv_voice_bg;
        this.iv_voice_bg2=iv_voice_bg2;
        // Captured before any playback so stopView can restore the original text.
        totalDuration = this.tvTime.getText().toString();
        initMediaPlayer(playUrl);
        initTime(audioDuration);
    }

    private void initTime(String audioDuration){
        try {
            Integer duration = Integer.valueOf(audioDuration);
            // Converts seconds to ms, so "15" gives 15000. Zero or negative gives 0, and text that
            // fails to parse leaves the field at its default 0.
            this.audioDuration=duration>0? duration*1000:0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMediaPlayer(String playUrl) {
        iv_voice_bg.setBackgroundResource(R.drawable.animation_home_voice);//帧动画背景
        frameAnimation = (AnimationDrawable) iv_voice_bg.getBackground();
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();//停止音频的播放
                mMediaPlayer.reset();//恢复音频初始化的状态
                mMediaPlayer.release();//释放相关资源
            }
            mMediaPlayer.setDataSource(playUrl);//设置音频地址
            isPrepared = false;
            mMediaPlayer.setOnPreparedListener(this);
            // Returns at once; onPrepared later sets isPrepared.
            mMediaPlayer.prepareAsync();//准备
        } catch (IOException e) {
            e.printStackTrace();
        }
        //播放结束时重置图片和声音的播放状态
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                isPlayVoice = false;
                stopView();
                mWorking=false;
            }
        });
    }

    /**
     * 完成声音的播放和暂停
     */
    public void startPlayMusic() {
        if (!isPlayVoice) {
            if (!isPrepared) {
                // A tap before preparation finishes is remembered, and onPrepared will call back
                // here.
                playWhenPrepared = true;
                return;
            }
            // Interrupting ends the old polling thread during its sleep.
            if (MediaPlayerThread != null) {
                MediaPlayerThread.interrupt();
                MediaPlayerThread = null;
            }
            mWorking=false;
            mMediaPlayer.start();
            // mWorking and the views change only if the player actually reports playing after
            // start.
            if (mMediaPlayer.isPlaying()) {
                mWorking=true;
                startThread();
                startView();
                isPlayVoice = true;
            }
        } else {
            stopView();
            mMediaPlayer.pause();
            mWorking=false;
            isPlayVoice = false;
        }
    }

    public Thread MediaPlayerThread;
    /**
     * Volatile because the polling thread reads it while the UI side clears it to end the loop.
     */
    public volatile boolean mWorking = false;

    public void startThread(){
        MediaPlayerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mWorking) {
                    try {
                        // Sets the tick rate; an interrupt during the sleep returns and ends the
                        // thread.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }catch (Exception e){
                        LogUtil.E("获取异常");
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        MediaPlayerThread.start();
    }

    public void stopThread(){
        // Pauses and resets the views only when playing; otherwise it does nothing.
        if (mMediaPlayer.isPlaying()){
            stopView();
            if (mMediaPlayer!=null){
                mMediaPlayer.pause();
            }
            mWorking=false;
            isPlayVoice=false;
        }
    }

    public void onDestroyThread(){
        // Unlike stopThread, this runs regardless of play state and then releases the player.
        stopView();
        if (mMediaPlayer!=null){
            mMediaPlayer.pause();
        }
        mWorking=false;
        isPlayVoice=false;
        if (mMediaPlayer!=null){
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }

    /**
     * Created with the no-arg constructor, so it handles messages on the looper of the thread that
     * constructs this object.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && mMediaPlayer != null && tvTime!=null) {
                // Shows remaining time when the length is known, else elapsed time: a 15000 ms
                // clip at position 3200 gives 11800, shown as 11''.
                int currentTime = audioDuration>0?audioDuration-mMediaPlayer.getCurrentPosition():mMediaPlayer.getCurrentPosition();
                int seconds = currentTime/1000;
                // At zero seconds the readout is left unchanged.
                if (seconds>0){
                    tvTime.setText(seconds + "''");
                }
            }
        }
    };

    private void startView(){
        iv_voice_bg2.setVisibility(View.INVISIBLE);
        // frameAnimation comes from initMediaPlayer, which sets the drawable background.
        frameAnimation.start();
    }

    private void stopView(){
        tvTime.setText(totalDuration);
        iv_voice_bg2.setVisibility(View.VISIBLE);
        frameAnimation.stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        if (playWhenPrepared) {
            playWhenPrepared = false;
            startPlayMusic();
        }
    }
}
