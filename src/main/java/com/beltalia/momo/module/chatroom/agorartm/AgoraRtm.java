/*
 * Wraps an Agora RTM client for a chat room and turns incoming channel text into a capped
 * in-memory message list. The constructor creates the client and logs in with the stored user id,
 * and the result arrives later through a callback that sets loginStatus. createJoinRoom needs that
 * login to have succeeded. It creates and joins a channel whose listener hands each text message
 * to mHandler, which decrypts it with the channel name, parses it into RtmMsg, filters it and
 * posts an EventBus event. oldChannel, strChannel and isJoinRtm are shared by join, leave, logout
 * and send: sending works only after a join has succeeded.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.http.SecurityUtil;
import com.beltalia.momo.common.tools.LogUtil;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.module.chatroom.fragmentchatroom.RoomChatConfig;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgoraRtm {

    private Context context;
    public RtmClient mRtmClient;
    public RtmChannel mRtmChannel;
    private final Gson gson = new Gson();

    public static final int RECEIVEMESSAGE_STATUS = 0;

    public ArrayList<RtmMsg> messageBeanList = new ArrayList<>();
    /**
     * Built with no explicit Looper, so it runs on the looper of the thread that constructed this
     * object; channel callbacks post here rather than touching messageBeanList from the SDK's
     * callback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVEMESSAGE_STATUS:
                    try {
                        String string = (String) msg.obj;
                        // 频道消息以频道名为密钥解密
                        string = SecurityUtil.java_openssl_decrypt(string, strChannel);
                        // Only JsonSyntaxException is caught here; a message rejected by
                        // XingLinTools is parsed but never stored.
                        final RtmMsg rtmMsg = gson.fromJson(string, RtmMsg.class);
                        {
                            if(XingLinTools.checkAcceptIsShowMsg(rtmMsg,gson)){
                                // Caps the list: at 5001 entries the oldest is dropped before the
                                // add, so the size settles at 5001 (5001 → 5000 → 5001).
                                if (messageBeanList.size() > 5000) {
                                    messageBeanList.remove(0);
                                }
                                messageBeanList.add(rtmMsg);
                                // Posts an event with the fixed code 1048594 after each accepted
                                // message; the event carries no payload, so subscribers read
                                // messageBeanList itself.
                                EventBusUtil.sendEvent(new EventBase<>(1048594));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * init must run before login because login calls methods on the mRtmClient that init creates.
     */
    public AgoraRtm(Context context, String appId, String token) {
        this.context = context;
        init(appId);
        login(token);
    }

    //初始化
    public void init(String appId) {
        try {
            // The client listener only logs connection changes and peer messages; the other
            // callbacks are empty, so token expiry and peer media are ignored.
            mRtmClient = RtmClient.createInstance(context, appId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(final int state, final int reason) {
                    Log.d("ContentValues", "Connection state changes to "
                            + state + " reason: " + reason);
                }

                @Override
                public void onMessageReceived(final RtmMessage message, final String peerId) {
                    Log.d("ContentValues", "Message received "
                            + " from " + peerId
                            + message.getText());
                }


                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(
                        Map<String, Integer> map) {
                }

                @Override
                public void onImageMessageReceivedFromPeer(
                        RtmImageMessage rtmImageMessage, String s) {
                }

                @Override
                public void onFileMessageReceivedFromPeer(
                        RtmFileMessage rtmFileMessage, String s) {
                }

                @Override
                public void onMediaUploadingProgress(
                        RtmMediaOperationProgress rtmMediaOperationProgress,
                        long l) {
                }

                @Override
                public void onMediaDownloadingProgress(
                        RtmMediaOperationProgress rtmMediaOperationProgress,
                        long l) {
                }


            });
        } catch (Exception e) {
            // Any failure while creating the client is rethrown unchecked, so the constructor
            // fails instead of leaving mRtmClient null.
            Log.d("ContentValues", "RTM SDK init fatal error!");
            throw new RuntimeException("You need to check the RTM init process.");
        }

    }

    // holds the login status

    private boolean loginStatus = false;

    /**
     * Logs in using the user id stored under "user_id" as the RTM user id. Until onSuccess runs,
     * loginStatus stays false, so a createJoinRoom made before then shows the login toast and
     * returns. Exceptions thrown by the call are swallowed.
     */
    public void login(String token) {
        try {
            mRtmClient.login(token, SP.INSTANCE.getUser("user_id"), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    loginStatus = true;
                    Log.d("ContentValues", "login success!");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                    loginStatus = false;

                    Log.d("ContentValues", "login failure!");
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Resets oldChannel and isJoinRtm so that a later createJoinRoom does not skip the channel as
     * already joined. loginStatus is left unchanged.
     */
    public void logout() {
        try {
            messageBeanList.clear();
            mRtmClient.logout(null);
            mRtmClient.release();
            oldChannel = "";
            isJoinRtm = false;
        } catch (Exception e) {

        }
    }

    /**
     * oldChannel is the channel joined or being joined and is used to skip a repeat join;
     * strChannel is the last requested channel and also the decryption key for incoming text.
     */
    private String oldChannel = "";
    private String strChannel = "";

    /**
     * Set only when the join succeeds; it gates sendChannelMessage.
     */
    boolean isJoinRtm = false;
    //加入房间
    public void createJoinRoom(String channel) {
        // Assigned before the login check, so the decryption key changes even when the join is
        // refused.
        strChannel = channel;
        if(!loginStatus){
            oldChannel = "";
            ToastUtil.show("RTM登录失败，请重新登录");
            return;
        }else{
            // Asking for the channel already held returns at once and keeps the current messages.
            if (oldChannel.equals(channel)) {
                return;
            }
        }
        // Drops the previous room's messages before the new channel is created.
        messageBeanList.clear();

        try {
            // If createChannel throws a RuntimeException, mRtmChannel is set to null and no join
            // is attempted.
            mRtmChannel = mRtmClient.createChannel(channel, new RtmChannelListener() {
                @Override
                public void onMemberCountUpdated(int i) {
                    // After joining channel, you can receive this method to get the current channel member count(including yourself)
                    // when the number of channel members changes
                }

                @Override
                public void onAttributesUpdated(List<RtmChannelAttribute> list) {
                    // If you have set channel attributes to the channel before joining, you will receive this method
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                    // When you receive a channel message, you will receive it here
                    String text = rtmMessage.getText();
                    // Only the raw text is forwarded; decryption and parsing happen on the
                    // handler's thread.
                    Message msg = new Message();
                    msg.obj = text;
                    msg.what = RECEIVEMESSAGE_STATUS;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
                    // After successfully join the channel, you can receive image message from other members
                }

                @Override
                public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
                    // After successfully join the channel, you can receive file message from other members
                }

                @Override
                public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                    // If you listen to other members joining the channel, you will receive this method
                }

                @Override
                public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                    // If you listen to other members leaving the channel, you will receive this method
                }
            });
        } catch (RuntimeException e) {
            Log.e("ContentValues", "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
            mRtmChannel = null;
        }

        if (mRtmChannel != null) {
            // Recorded before the join completes, so a repeat call during the join is skipped;
            // onFailure clears it so the same channel can be tried again.
            oldChannel = channel;
            mRtmChannel.join(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    isJoinRtm = true;
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    isJoinRtm = false;
                    oldChannel = "";
                }
            });
        }
    }

    //离开房间
    public void leaveRoom() {
        // Leaves and releases the channel, clears the flags, resets the RoomChatConfig flags and
        // cancels its timer. If no channel was ever created, mRtmChannel is null: the exception is
        // swallowed and every step after the list clear is skipped.
        try {
            messageBeanList.clear();
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
            // release is called straight after leave, without waiting for the leave callback.
            mRtmChannel.release();
            oldChannel = "";
            isJoinRtm = false;
            RoomChatConfig.Companion.setIS_10(false);
            RoomChatConfig.Companion.setIS_IS_10(false);
            RoomChatConfig.Companion.setIS_30(false);

            RoomChatConfig.Companion.getTimer().cancel();
        } catch (Exception e) {

        }

    }

    /**
     * Does nothing unless a join has succeeded. The text is sent as given, while incoming channel
     * text in this class is decrypted with the channel name.
     */
    public void sendChannelMessage(String message) {
        if (!isJoinRtm) {
            return;
        }
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(message);
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.I("发送消息成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }
}
