/*
 * The Application singleton. onCreate stores itself in the static application and
 * AppContext.context, saves a token when none is stored, and then starts the third-party SDKs. It
 * also holds state that the room screens share: static voice and RTM clients made by initAgora and
 * initRtm, the MQTT client, the floating room window, free-gift timing, accompaniment state and
 * the server time offset. checkInit() reports whether everything needed to enter a room exists.
 * setMusicStatus writes all the music fields together and then posts an event so listeners can
 * refresh.
 */
package com.beltalia.momo.common.manage;

import android.app.Application;

import com.beltalia.base_util.AppContext;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.tools.mqtt.MqttRecvDemo;
import com.beltalia.momo.entity.RoomData;
import com.beltalia.momo.module.chatroom.agorartm.AgoraRtm;
import com.beltalia.momo.module.chatroom.agoravoice.AgoraVoice;
import com.beltalia.momo.module.chatroom.floatview.ChatRoomFloatView;
import com.beltalia.um_utils.UMManger;
import com.beltalia.momo.module.msg.im.manage.TIMManagerUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.mob.MobSDK;

/**
 * 应用: 全局实例，以及房间里共用的状态(免费礼物计时、伴奏音乐、与服务器的时间差)，房间的声网语音和实时消息，
 * MQTT 长连接，最小化房间的悬浮窗
 */
public class App extends Application {
    /**
     * Set in onCreate; the static getters return null before that.
     */
    public static App application;
    /** 房间里的消息弹窗是否开着 */
    private static boolean dialog;
    /** 声网语音、实时消息(info 拿到 appid 后创建) */
    public static AgoraVoice agoraVoice;
    public static AgoraRtm agoraRtm;

    /** MQTT 长连接(房间状态、挚友、封号等推送) */
    public MqttRecvDemo mqttRecvDemo;
    /** 最小化房间的悬浮窗 */
    public ChatRoomFloatView chatRoomFloatView;

    /** 免费礼物计时 */
    public GiftTime giftTime = new GiftTime();
    /** 伴奏: "0" 未播放，"1" 播放中，"2" 暂停 */
    public String musicStatus = "0";
    public String musicName = "";
    public String musicUrl = "";
    /** 播放伴奏时是否开着麦: "1"/"0" */
    public String musicIsOpenMai = "";
    public String athor = "";
    /** 服务器时间减本机时间(毫秒) */
    private long timeDifference;

    public static App getApplication() {
        return application;
    }

    public static AgoraVoice getAgoraVoice() {
        return agoraVoice;
    }

    public static AgoraRtm getAgoraRtm() {
        return agoraRtm;
    }

    /** 进房间要的语音、实时消息和 MQTT 是否都已建好(没有则先调 info) */
    public static boolean checkInit() {
        // application is checked before its mqttRecvDemo field is read, so this returns false
        // instead of throwing before onCreate.
        return agoraVoice != null && agoraRtm != null && application != null && application.mqttRecvDemo != null;
    }

    /** 按 info 存下的配置连 MQTT(房间与在线两条连接)，已连的先关掉 */
    public void MQTTconnect() {
        // Closing first means the old client is not left connected beside the new one.
        MQTTclose();
        mqttRecvDemo = new MqttRecvDemo();
        mqttRecvDemo.set();
        mqttRecvDemo.setOnline();
    }

    public void MQTTclose() {
        if (mqttRecvDemo != null) {
            mqttRecvDemo.close();
            // Nulling the field turns MQTTRefreshConnect and addSubscribe into no-ops until
            // MQTTconnect runs again.
            mqttRecvDemo = null;
        }
    }

    /** 连接断开 3 秒后: 还没自动连上就重连 */
    public void MQTTRefreshConnect() {
        // Reconnects only when a client exists and its isConnectSucess flag is false.
        if (mqttRecvDemo != null && !mqttRecvDemo.isConnectSucess) {
            mqttRecvDemo.reNect();
        }
    }

    /** 订阅房间的主题(换房间时取消上一个) */
    public void addSubscribe(String topic, String roomId) {
        if (mqttRecvDemo != null) {
            mqttRecvDemo.addSubscribe(topic, roomId);
        }
    }

    public ChatRoomFloatView creatChatRoomFloatView(RoomData roomData) {
        chatRoomFloatView = new ChatRoomFloatView(this, roomData);
        return chatRoomFloatView;
    }

    public void closeFloatView() {
        if (chatRoomFloatView != null) {
            chatRoomFloatView.destroy();
        }
    }

    /** 声网语音引擎整个应用一个 */
    public void initAgora(String appId) throws Exception {
        // A later call with another appId keeps the first engine.
        if (agoraVoice == null) {
            agoraVoice = new AgoraVoice(this, appId);
        }
    }

    /** 实时消息按当前用户登录(换了用户时用新的客户端重新登录) */
    public void initRtm(String appId, String rtmToken) {
        // The first call creates the client; later calls re-init the same client with appId and
        // log in with the new token.
        if (agoraRtm == null) {
            agoraRtm = new AgoraRtm(this, appId, rtmToken);
        } else {
            agoraRtm.init(appId);
            agoraRtm.login(rtmToken);
        }
    }

    public static boolean isDialog() {
        return dialog;
    }

    /**
     * Static, so it is shared by every screen rather than tied to this instance.
     */
    public static void setDialog(boolean dialog) {
        App.dialog = dialog;
    }

    /**
     * Add to local System.currentTimeMillis() to get server time: with an offset of 1500 and a
     * local time of 1,000,000, server time is 1,001,500.
     */
    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    /**
     * status uses the "0"/"1"/"2" codes of musicStatus, and author is stored in athor.
     */
    public void setMusicStatus(String status, String name, String url, String isOpenMai, String author) {
        musicStatus = status;
        musicName = name;
        musicUrl = url;
        musicIsOpenMai = isOpenMai;
        athor = author;
        // 伴奏页(ActivityMusic)收到 1048585 后按新状态刷新
        EventBusUtil.sendEvent(new EventBase<>(1048585));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are assigned before any SDK setup below runs.
        application = this;
        AppContext.context = this;
        // 新装的应用还没有 token: 存下退出登录时的那个，StartActivity 据此去登录页
        if (SP.INSTANCE.getUser("token").isEmpty()) {
            SP.INSTANCE.saveUser("token", "8d8e4cc65719ccf51e70520ef7d951ce");
        }
        UMManger.INSTANCE.initUM(this);
        FileDownloader.setup(this);
        MobSDK.init(this);
        TIMManagerUtil.INSTANCE.initTIM(this);
    }
}
