/*
 * Records microphone audio into a new file in the app cache and measures how long it ran.
 * startRecording ends any recording still running, then builds and starts a MediaRecorder.
 * stopRecording stops it, stores the whole seconds elapsed and releases it. The recorder field
 * being null is what marks "not recording".
 */
package com.beltalia.momo.common.tools;

import android.media.MediaRecorder;

import com.beltalia.momo.common.manage.App;

import java.io.File;

/**
 * 录音: 录成 AAC 文件(应用缓存目录)，记下时长(秒)
 */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        // Ending a recording still in progress first releases its recorder, and this also
        // overwrites timeInterval with that recording's length.
        stopRecording();
        // The millisecond timestamp gives each recording its own file. The path is set before the
        // try, so getFilePath returns it even when recording then fails.
        filePath = new File(App.application.getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // The clock starts only after start() succeeds, so setup time is not counted.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.E("录音失败 " + e);
            // On failure the recorder is released and nulled. A later stopRecording then returns
            // at once, and timeInterval keeps its previous value.
            release();
        }
    }

    /** 停止录音；没在录时什么也不做 */
    public void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (Exception e) {
            LogUtil.E("停止录音失败 " + e);
        }
        // Integer division drops the fraction: 2999 ms gives 2. This runs even when stop() threw.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        release();
    }

    private void release() {
        if (recorder != null) recorder.release();
        recorder = null;
    }

    public String getFilePath() {
        return filePath;
    }

    /** 上一次录音的时长(秒) */
    public long getTimeInterval() {
        return timeInterval;
    }
}
