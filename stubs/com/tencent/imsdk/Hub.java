// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

/**
 * The in-process IM "server": every user's conversations (kept whether the user is logged in or not) and the
 * clients logged in now. A message sent to a peer is stored on both sides and handed to the listeners of the
 * client logged in as that peer. Callbacks and listeners run on the main thread, as the SDK calls them.
 */
final class Hub {
    static final int ERR_PARAM = 6017, ERR_NOT_LOGGED_IN = 6014, ERR_FILE = 6004;
    private static final Map<String, Map<String, TIMConversation>> stores = new HashMap<>();
    static final Map<String, TIMManager> online = new HashMap<>();
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private Hub() {}

    static long nextId() { return ids.incrementAndGet(); }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> store = stores.get(owner);
        if (store == null) stores.put(owner, store = new LinkedHashMap<>());
        TIMConversation c = store.get(type + "/" + peer);
        if (c == null) store.put(type + "/" + peer, c = new TIMConversation(owner, type, peer));
        return c;
    }

    static synchronized List<TIMConversation> conversations(String owner) {
        Map<String, TIMConversation> store = stores.get(owner);
        return store == null ? new ArrayList<>() : new ArrayList<>(store.values());
    }

    static void fail(TIMValueCallBack<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static void fail(TIMCallBack cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    /** Sends msg from the owner of conv to its peer; store = false for online-only messages (kept nowhere). */
    static void send(TIMConversation conv, TIMMessage msg, boolean store, TIMValueCallBack<TIMMessage> cb) {
        if (conv.getType() != TIMConversationType.C2C || conv.getPeer() == null || conv.getPeer().isEmpty()) {
            msg.status = TIMMessageStatus.SendFail;
            fail(cb, ERR_PARAM, "only one-to-one conversations with a peer are served");
            return;
        }
        synchronized (Hub.class) {
            if (online.get(conv.owner) == null) {
                msg.status = TIMMessageStatus.SendFail;
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            msg.sender = conv.owner;
            msg.conversation = conv;
            msg.time = System.currentTimeMillis() / 1000;
            msg.status = TIMMessageStatus.SendSucc;
            conv.msgs.remove(msg);
            if (store) conv.msgs.add(msg);
        }
        deliver(conv.owner, conv.getPeer(), msg, store);
        if (cb != null) post(() -> cb.onSuccess(msg));
    }

    /** Puts the receiver's copy of msg into its conversation with sender and hands it to its client, if online. */
    static TIMMessage deliver(String sender, String receiver, TIMMessage msg, boolean store) {
        TIMConversation rc = conversation(receiver, TIMConversationType.C2C, sender);
        TIMMessage copy = msg.copyFor(rc, sender);
        TIMManager client;
        synchronized (Hub.class) {
            if (store) rc.msgs.add(copy);
            client = online.get(receiver);
        }
        if (client != null) client.dispatch(copy, rc, store);
        return copy;
    }

    /** Marks the incoming messages of conv up to last (all when null) read, and reports it to the peer. */
    static void read(TIMConversation conv, TIMMessage last, TIMCallBack cb) {
        TIMManager reader = online.get(conv.owner);
        boolean receipt = reader != null && reader.getUserConfig() instanceof TIMUserConfigMsgExt
                && ((TIMUserConfigMsgExt) reader.getUserConfig()).isReadReceiptEnabled();
        boolean any = false;
        synchronized (Hub.class) {
            for (TIMMessage m : conv.msgs) {
                if (!m.isSelf() && !m.read) {
                    m.read = true;
                    if (receipt && m.peerCopy != null) m.peerCopy.peerReaded = any = true;
                }
                if (m == last) break;
            }
        }
        TIMManager peer = online.get(conv.getPeer());
        if (any && peer != null && peer.getUserConfig() instanceof TIMUserConfigMsgExt) {
            TIMUserConfigMsgExt cfg = (TIMUserConfigMsgExt) peer.getUserConfig();
            TIMMessageReceipt r = new TIMMessageReceipt(conversation(conv.getPeer(), TIMConversationType.C2C, conv.owner), System.currentTimeMillis() / 1000);
            if (cfg.getMessageReceiptListener() != null) post(() -> cfg.getMessageReceiptListener().onRecvReceipt(Collections.singletonList(r)));
        }
        ok(cb);
    }

    /** Revokes one of the owner's sent messages on both sides and tells the peer. */
    static void revoke(TIMConversation conv, TIMMessage msg, TIMCallBack cb) {
        if (msg == null || msg.conversation != conv || !msg.isSelf()) {
            fail(cb, ERR_PARAM, "not a message sent in this conversation");
            return;
        }
        msg.status = TIMMessageStatus.HasRevoked;
        TIMMessage other = msg.peerCopy;
        if (other != null) {
            other.status = TIMMessageStatus.HasRevoked;
            TIMManager peer = online.get(conv.getPeer());
            if (peer != null && peer.getUserConfig() instanceof TIMUserConfigMsgExt) {
                TIMUserConfigMsgExt cfg = (TIMUserConfigMsgExt) peer.getUserConfig();
                TIMMessageLocator loc = new TIMMessageLocator(other);
                if (cfg.getMessageRevokedListener() != null) post(() -> cfg.getMessageRevokedListener().onMessageRevoked(loc));
            }
        }
        ok(cb);
    }

    /** A download: the file the sender attached is copied to path. */
    static void copy(String from, String to, TIMCallBack cb) {
        if (from == null || !new File(from).isFile() || to == null) {
            fail(cb, ERR_FILE, "no such file: " + from);
            return;
        }
        try {
            File dest = new File(to);
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            if (!new File(from).getCanonicalPath().equals(dest.getCanonicalPath()))
                Files.copy(new File(from).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok(cb);
        } catch (IOException e) {
            fail(cb, ERR_FILE, e.toString());
        }
    }
}
