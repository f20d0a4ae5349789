// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A channel handle; the members of each channel (by uid) are kept for the whole process. */
public class RtmChannel {
    private static final Map<String, Map<String, RtmChannel>> members = new HashMap<>();
    private final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private String joinedAs;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() { return id; }

    /** The others in the channel get onMemberJoined; everyone gets the new count. */
    public void join(ResultCallback<Void> cb) {
        String uid = client.uid;
        if (uid == null) {
            if (cb != null) cb.onFailure(new ErrorInfo(RtmClient.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<RtmChannel> others;
        synchronized (members) {
            Map<String, RtmChannel> m = members.get(id);
            if (m == null) members.put(id, m = new LinkedHashMap<>());
            m.put(uid, this);
            joinedAs = uid;
            others = others(m);
        }
        // The result callback and every listener call below run on the caller's thread before join
        // returns, unlike Agora RTM, which delivers them later on its own thread after the server
        // answers.
        if (cb != null) cb.onSuccess(null);
        RtmChannelMember me = new RtmChannelMember(uid, id);
        for (RtmChannel c : others) if (c.listener != null) c.listener.onMemberJoined(me);
        counts(others);
    }

    public void leave(ResultCallback<Void> cb) {
        String uid = joinedAs;
        List<RtmChannel> others = new ArrayList<>();
        synchronized (members) {
            Map<String, RtmChannel> m = members.get(id);
            if (uid != null && m != null && m.get(uid) == this) {
                m.remove(uid);
                others = others(m);
            }
            joinedAs = null;
        }
        if (cb != null) cb.onSuccess(null);
        RtmChannelMember gone = new RtmChannelMember(uid, id);
        for (RtmChannel c : others) if (c.listener != null) c.listener.onMemberLeft(gone);
        counts(others);
    }

    /** Each other member of the channel gets a copy of the message. */
    public void sendMessage(RtmMessage message, ResultCallback<Void> cb) {
        List<RtmChannel> others;
        synchronized (members) {
            Map<String, RtmChannel> m = members.get(id);
            others = joinedAs == null || m == null || m.get(joinedAs) != this ? null : others(m);
        }
        if (others == null) {
            if (cb != null) cb.onFailure(new ErrorInfo(RtmClient.ERR_NOT_JOINED, "not in the channel"));
            return;
        }
        RtmChannelMember from = new RtmChannelMember(joinedAs, id);
        for (RtmChannel c : others) {
            RtmMessage copy = new RtmMessage();
            copy.setText(message.getText());
            if (c.listener != null) c.listener.onMessageReceived(copy, from);
        }
        if (cb != null) cb.onSuccess(null);
    }

    public void release() {
        if (joinedAs != null) leave(null);
    }

    private List<RtmChannel> others(Map<String, RtmChannel> m) {
        List<RtmChannel> out = new ArrayList<>(m.values());
        out.remove(this);
        return out;
    }

    private void counts(List<RtmChannel> others) {
        int n = others.size() + (joinedAs != null ? 1 : 0);
        if (joinedAs != null && listener != null) listener.onMemberCountUpdated(n);
        for (RtmChannel c : others) if (c.listener != null) c.listener.onMemberCountUpdated(n);
    }
}
