// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long currentSize, totalSize;
}
