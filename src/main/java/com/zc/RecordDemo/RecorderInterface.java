/*
 * A recorder's lifecycle: onStart to prepare, start then stop or cancel, onDestroy to release,
 * plus a status listener.
 */
package com.zc.RecordDemo;

public abstract class RecorderInterface {

    public abstract void startRecord();

    public abstract long stopRecord();

    public abstract void cancelRecord();

    public abstract void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener);

    public abstract void onDestroy();

    public abstract void onStart();

}
