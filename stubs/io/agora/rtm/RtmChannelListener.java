// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int count);
    void onAttributesUpdated(List<RtmChannelAttribute> attributes);
    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);
    void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember);
    void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember);
    void onMemberJoined(RtmChannelMember member);
    void onMemberLeft(RtmChannelMember member);
}
