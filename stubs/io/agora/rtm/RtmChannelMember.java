// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

public class RtmChannelMember {
    private final String userId, channelId;

    RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() { return userId; }

    public String getChannelId() { return channelId; }
}
