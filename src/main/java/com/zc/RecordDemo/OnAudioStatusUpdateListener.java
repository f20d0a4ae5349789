/*
 * Callbacks for loudness and elapsed-time reports and for the finished file's path.
 */
package com.zc.RecordDemo;

public interface OnAudioStatusUpdateListener {
    void onUpdate(double db, long time);

    void onStop(String filePath);
}
