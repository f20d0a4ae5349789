/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a raw file named by time on external
 * storage, then converts it to MP3 when recording stops. onStart calls prepare to build the
 * AudioRecord and converter. startRecord then starts three things: capture, a writer thread that
 * copies samples to disk and estimates loudness, and a once-per-second handler loop that reports
 * that loudness and elapsed time. stopRecord clears the recording flag, waits for the writer,
 * encodes the file and passes the MP3 path to the listener.
 */
package com.zc.RecordDemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3AudioRecorder extends RecorderInterface {

    private static final String TAG = "MyAudioRecorder";

    //录制的采样频率
    public static final int SAMPLE_RATE = 16000;

    /**
     * Sized by getMinBufferSize in prepare, so each read returns at most this many samples.
     */
    private short[] mBuffer;
    /**
     * 音量大小
     */
    private double mVolumn;

    private AudioRecord mRecorder = null;
    private File mRawFile;
    private File mEncodedFile;

    /**
     * The writer thread loops on this flag while the calling thread clears it, so it is volatile.
     */
    private volatile boolean mIsRecording = false;
    private boolean mIsPause=false;
    private Handler mHandler = new Handler();

    private long startTime;
    private long endTime;

    private Mp3Conveter mConveter;

    private Thread mWriteThread;

    private OnAudioStatusUpdateListener audioStatusUpdateListener;


    /**
     * Each tick reports once, then reschedules itself through updateMicStatus until recording ends
     * or the recorder is gone.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            if (mIsRecording && mRecorder != null) {
                updateMicStatus();
            }
        }
    };

    /**
     * 更新麦克状态
     */
    private void updateMicStatus() {
        if (mRecorder != null) {
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onUpdate(mVolumn, System.currentTimeMillis() - startTime);
            }
            // Queues the next tick, so reports repeat every second while the timer keeps firing.
            mHandler.postDelayed(mUpdateMicStatusTimer, 1000);
        }
    }

    /**
     * Releases any earlier AudioRecord before making a new one, so each prepare leaves one open
     * recorder. This must run before startRecord, which returns early while mRecorder is null.
     */
    public void prepare() {
        int buffersize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mBuffer = new short[buffersize];
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffersize);
        mConveter = new Mp3Conveter();
    }

    /**
     * Blocks the caller until the writer has flushed and closed the raw file; an interrupt
     * restores the thread's flag instead of dropping it.
     */
    private void waitForWriter() {
        if (mWriteThread != null) {
            try {
                mWriteThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void startBufferedWrite(final File file) {
        mWriteThread = new Thread(new Runnable() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    while (mIsRecording) {
                        if (mIsPause) {
                            continue;
                        }
                        // AudioRecord returns a negative error code on failure, in which case the
                        // loop below writes nothing.
                        int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
                        long v = 0;
                        for (int i = 0; i < readSize; i++) {
                            // DataOutputStream writes each sample as two big-endian bytes.
                            output.writeShort(mBuffer[i]);
                            v += mBuffer[i] * mBuffer[i];
                            // Decibels from the mean square: two samples of 100 give v = 20000,
                            // v/readSize = 10000, log10 = 4, so 80. Once the loop ends, v covers
                            // the whole read.
                            mVolumn = 20 * (Math.log10(v / (double) readSize));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            // The close sits in a nested finally so it still runs when the flush
                            // throws.
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        mWriteThread.start();
    }

    public void pauseRecording() {
        mIsPause = true;
    }

    public void restartRecording() {
        mIsPause = false;
    }

    private File getFile(final String suffix) {
        Time t = new Time();
        t.setToNow();
        // The name is the local time to the second, so two recordings started within the same
        // second get the same path.
        File fileAddress = new File(Environment.getExternalStorageDirectory(), t.format("%Y%m%d%H%M%S")
                + "." + suffix);
        Log.e(TAG, "file address:" + fileAddress.getAbsolutePath());
        return fileAddress;
    }

    @Override
    public void startRecord() {
        if (mIsRecording) {
            return;
        }
        Log.e(TAG, "startRcording");
        if (mRecorder == null) {
            Log.e(TAG, "mRocorder is nul this should not happen");
            return;
        }
        // This is set before the writer starts; otherwise its while loop would exit at once.
        mIsRecording = true;
        mRecorder.startRecording();
        mRawFile = getFile("raw");
        startTime = System.currentTimeMillis();
        startBufferedWrite(mRawFile);
        // The first report goes out right away with an elapsed time near zero, then every second
        // after.
        updateMicStatus();
    }

    @Override
    public long stopRecord() {
        Log.e(TAG, "stopRecording");
        if (mRecorder == null) {
            return 0;
        }
        if (!mIsRecording) {
            return 0;
        }
        endTime = System.currentTimeMillis();
        mRecorder.stop();
        mIsPause = false;
        // Clearing the flag ends the writer loop, and the join that follows makes the raw file
        // complete before encoding reads it.
        mIsRecording = false;
        waitForWriter();

        mEncodedFile = getFile("mp3");
        mConveter.encodeFile(mRawFile.getAbsolutePath(), mEncodedFile.getAbsolutePath());

        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(mEncodedFile.getAbsolutePath());
        }
        // Wall-clock length in milliseconds, paused time included.
        return endTime-startTime;
    }

    @Override
    public void cancelRecord() {
        Log.e(TAG, "stopRecording");
        if (mRecorder == null) {
            return;
        }
        if (!mIsRecording) {
            return;
        }
        endTime = System.currentTimeMillis();
        mRecorder.stop();
        mIsPause = false;
        mIsRecording = false;
        // Unlike stopRecord, this produces no MP3 and does not call onStop.
        mRecorder.release();
        if (mConveter != null) {
            mConveter.destroyEncoder();
        }
    }

    @Override
    public void onDestroy() {
        // The writer is stopped and joined before the recorder it reads from is released.
        mIsRecording = false;
        waitForWriter();
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = null;
        // Removing callbacks ends the periodic timer; nulling mHandler makes this block run only
        // once.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onStart() {
        this.prepare();
    }

    @Override
    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }
}
