// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);
    void onMessageReceived(RtmMessage message, String peerId);
    void onTokenExpired();
    void onPeersOnlineStatusChanged(Map<String, Integer> status);
    void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId);
    void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId);
    void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);
    void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId);
}
