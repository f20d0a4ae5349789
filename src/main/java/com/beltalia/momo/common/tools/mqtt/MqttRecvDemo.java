/*
 * Keeps two MQTT connections whose settings come from SP: a main client that receives room and
 * barrage messages, and an online client that publishes heartbeats and subscribes to per-room
 * online topics. Payloads from the main client go to mHandler, which reads the JSON field type_cat
 * and then posts an EventBus event or shows a dialog or toast. Callers construct the object, then
 * call set() and setOnline(), which each connect on their own thread. addSubscribe switches the
 * room topic on both clients, and cancelSubscribe and close tear them down. Connection callbacks
 * post back to mHandler, which reruns the room reconnect HTTP call or asks App to refresh the
 * connection; MQTTRoomTopic, room_id and both connection flags are written on Paho callback
 * threads and read on the caller's thread.
 */
package com.beltalia.momo.common.tools.mqtt;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.common.tools.DeviceUtils;
import com.beltalia.momo.common.tools.LogUtil;
import com.beltalia.momo.common.tools.ToastUtil;
import com.beltalia.momo.common.view.dialog.DialogTools;
import com.beltalia.momo.entity.MqttInfo;
import com.beltalia.momo.entity.ZhiYou;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * MQTT 长连接样例：组装接收消息
 */
public class MqttRecvDemo {

    /**
     * State of the main client: set true on every connectComplete, including automatic reconnects,
     * and false on connectionLost.
     */
    public boolean isConnectSucess;

    /**
     * State of the online client; addSubscribe and sendMqttMsg check it before using
     * sampleClientOnlien, so their subscribe or publish is skipped silently while it is false.
     */
    boolean isConnecOnlinetSucess;

    //MQTT 接入点
    //访问连接的ip和端口发起连接，connect后即可开始订阅和收发消息
    private String broker;

    //实例的accessKey
    private String acessKey;
    //实例的secretKey
    private String secretKey;

    //clientId一般格式：GroupID@@@DeviceID，此处建议使用硬件唯一标识做为DeviceID。
    private String clientId;

    /**
     * Filled in the constructor from the online_* keys. The access key and secret are passed as
     * the plain user name and password, while the main client signs its password.
     */
    private String online_broker = "";
    private String online_acessKey = "";
    private String online_secretKey = "";
    private String online_clientId = "";

    /**
     * Null until the thread started by set() has built it, and null again after close(); the
     * online client follows the same rule through setOnline().
     */
    public MqttClient sampleClient;
    MqttClient sampleClientOnlien;
    /**
     * online_topic is subscribed on each online connect and then copied to MQTTRoomTopicBarrage.
     * onlineTopic is only a prefix for per-room topics of the form "<onlineTopic>/<room_id>".
     */
    String online_topic = "";
    private String onlineTopic = "";
    /**
     * Current room topic on the main client; an empty value means no room. It is resubscribed in
     * set()'s connectComplete because clean sessions lose subscriptions on reconnect.
     */
    String MQTTRoomTopic = "";
    String MQTTRoomTopicBarrage = "";
    private String room_id = "";
    private Gson gson = new Gson();

    public MqttRecvDemo() {
        String host = SP.INSTANCE.getPublickey("host");
        String port = SP.INSTANCE.getPublickey("port");
        String AccessKeyId = SP.INSTANCE.getPublickey("AccessKeyId");
        String AccessKeySecret = SP.INSTANCE.getPublickey("AccessKeySecret");
        String GroupId = SP.INSTANCE.getPublickey("GroupId");
        String instanceid = SP.INSTANCE.getPublickey("instanceid");
        broker = "tcp://" + host + ":" + port;

        // The main user name has the form "Signature|<AccessKeyId>|<instanceid>".
        acessKey = "Signature|" + AccessKeyId + "|" + instanceid;
        secretKey = AccessKeySecret;

        clientId = GroupId + "@@@" + DeviceUtils.getUniqueId(App.application, SP.INSTANCE.getUserObj().getUser_id());

        String online_host = SP.INSTANCE.getPublickey("online_host");
        String online_port = SP.INSTANCE.getPublickey("online_port");
        String online_AccessKeyId = SP.INSTANCE.getPublickey("online_AccessKeyId");
        String online_AccessKeySecret = SP.INSTANCE.getPublickey("online_AccessKeySecret");
        String online_GroupId = SP.INSTANCE.getPublickey("online_GroupId");

        online_topic = SP.INSTANCE.getPublickey("online_barrage_topic");
        onlineTopic = SP.INSTANCE.getPublickey("topic");

        online_broker = "tcp://" + online_host + ":" + online_port;
        online_acessKey = online_AccessKeyId;
        online_secretKey = online_AccessKeySecret;
        online_clientId = online_GroupId + "@@@" + DeviceUtils.getUniqueId(App.application, SP.INSTANCE.getUserObj().getUser_id());

    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a thread with a Looper. Every what-code then runs there rather than on Paho's
     * threads.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // getString throws when type_cat is missing, and the catch below drops that
                // message. "chat_room" is parsed into MqttData, "bestFriend" into ZhiYou, "block"
                // forwards only its block field, and "conversation" and "sendBarrage" forward the
                // raw JSON. Any other value does nothing.
                case 0:
                    try {
                        String strJson = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(strJson);
                        String typeCat = jsonObject.getString("type_cat");
                        if (typeCat != null && typeCat.equals("chat_room")) {
                            MqttData mqttData = gson.fromJson(strJson, MqttData.class);
                            EventBusUtil.sendEvent(new EventBase<>(1048582, mqttData));
                        } else if (typeCat != null && typeCat.equals("bestFriend")) {
                            ZhiYou zhiYou = gson.fromJson(strJson, ZhiYou.class);
                            setZhiYou(zhiYou);
                        } else if (typeCat != null && typeCat.equals("block")) {
                            String block = jsonObject.getString("block");
                            EventBusUtil.sendEvent(new EventBase<>(268456210, block));
                        } else if (typeCat != null && typeCat.equals("conversation")) {
                            EventBusUtil.sendEvent(new EventBase<>(1048601, strJson));
                        } else if (typeCat != null && typeCat.equals("sendBarrage")) {
                            EventBusUtil.sendEvent(new EventBase<>(1048610, strJson));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:

                    break;
                // Posted by the main client's connectionLost; waits 3000 ms before asking App to
                // refresh the connection.
                case 2:
                    new Handler().postDelayed(() -> {
                        App.application.MQTTRefreshConnect();
                    }, 3000);
                    break;
                // Posted after every main connectComplete, whether or not the subscriptions
                // succeeded.
                case 3:
                    refreshMQTT();
                    break;
                // Publishes an "online" heartbeat, which goes to MQTTRoomTopicBarrage because only
                // "chatroom_in" selects the per-room topic.
                case 101:
                    sendMqttMsg("online");
                    break;

            }
        }
    };

    /**
     * Runs inside handleMessage's try, so a null best_friend or send_type throws and is caught and
     * dropped there. send_type "1" is an incoming request and opens a dialog; "2" is acceptance
     * and posts an event; "3" and "4" only show toasts.
     */
    private void setZhiYou(ZhiYou zhiYou) {
        ZhiYou.BestFriendBean best_friend = zhiYou.getBest_friend();
        if (best_friend.getSend_type().equals("1")) {
            // htmlEncode escapes the nickname, id and gift name so Html.fromHtml shows them as
            // text; only the fixed font tag is rendered as markup.
            Spanned html = Html.fromHtml(TextUtils.htmlEncode(String.valueOf(best_friend.getSend_nickname())) + "（" + TextUtils.htmlEncode(String.valueOf(best_friend.getSend_user_id())) + "）想送你" + TextUtils.htmlEncode(String.valueOf(best_friend.getGift_name())) + "并和你结成<font color='#00BFE5'>亲密挚友</font>");
            DialogTools.INSTANCE.showZhiYouDialogApplication((dialog, action) -> {
                if (dialog != null) {
                    dialog.dismiss();
                    // The dialog's action string is forwarded together with getSend_id, not
                    // getSend_user_id, despite the parameter name in sendHttp.
                    sendHttp(action, best_friend.getSend_id());
                }
            }, html);
        } else if (best_friend.getSend_type().equals("2")) {
            ToastUtil.show("恭喜！你和" + best_friend.getSend_nickname() + "结为亲密挚友");
            EventBusUtil.sendEvent(new EventBase<>(1048609));
        } else if (best_friend.getSend_type().equals("3")) {
            ToastUtil.show("对方拒绝了你的请求");
        } else if (best_friend.getSend_type().equals("4")) {
            ToastUtil.show("对方长时间没有回应你的请求");
        }

    }

    /**
     * action "0" maps to type_id "2" and "1" maps to "1". Any other action leaves type_id empty
     * and still calls handleGem.
     */
    private void sendHttp(String action, String send_user_id) {
        String type_id = "";
        if (action.equals("0")) {
            type_id = "2";
        } else if (action.equals("1")) {
            type_id = "1";
        }
        // A one-element array gives the lambdas an effectively final holder, so each callback can
        // remove its own Disposable from cd once the request finishes.
        Disposable[] gemDisposable = new Disposable[1];
        gemDisposable[0] = NetWorkManager.getApi().handleGem(type_id, send_user_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    result.getStatus();


                    cd.delete(gemDisposable[0]);
                }, e -> {
                    cd.delete(gemDisposable[0]);
                });
        cd.add(gemDisposable[0]);


    }

    /**
     * Reconnects the online client first, then the main one. Each call has its own try, so a
     * failure or a null client on one side does not stop the other.
     */
    public void reNect() {
        try {
            sampleClientOnlien.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sampleClient.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在新线程中监听消息
    public void setOnline() {

        // Paho's connect blocks, so the client is built and connected on a new thread.
        new Thread(() -> {
            try {
                sampleClientOnlien = new MqttClient(online_broker, online_clientId, new MemoryPersistence());
                MqttConnectOptions connOpts = new MqttConnectOptions();
                connOpts.setUserName(online_acessKey);
                connOpts.setServerURIs(new String[]{online_broker});
                connOpts.setPassword(online_secretKey.toCharArray());
                // 去除会话
                connOpts.setCleanSession(true);
                // 设置定时ping间隔，让服务端可以检查客户端是不是在线，单位是秒，如果90秒没有ping就会认为客户端已经离线
                connOpts.setKeepAliveInterval(90);
                connOpts.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
                // With automatic reconnect, connectComplete runs again after every reconnect. With
                // a clean session the broker forgets subscriptions, so subscribing happens in
                // connectComplete rather than after connect().
                connOpts.setAutomaticReconnect(true);
                sampleClientOnlien.setCallback(new MqttCallbackExtended() {

                    public void connectComplete(boolean b, String s) {
                        LogUtil.I("MQTTOnline连接成功");
                        isConnecOnlinetSucess = true;

                        try {
                            //订阅topic。
                            sampleClientOnlien.subscribe(online_topic);
                            // Set only after the subscribe succeeds. Until then, sendMqttMsg for
                            // any type other than chatroom_in finds an empty topic and sends
                            // nothing.
                            MQTTRoomTopicBarrage = online_topic;
                            LogUtil.I("订阅成功：" + online_topic);

                        } catch (MqttException e) {
                            LogUtil.I("订阅失败：" + online_topic);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        isConnecOnlinetSucess = false;
                        LogUtil.I("MQTTmqtt connection lost");

                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage msg) {
                        LogUtil.I(new String(msg.getPayload()));
                        Message message = new Message();
                        message.obj = new String(msg.getPayload());
                        message.what = 1;
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        System.out.println();
                        LogUtil.I("MQTTdeliveryComplete:" + token.getMessageId());
                    }
                });

                sampleClientOnlien.connect(connOpts);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.I("MQTT连接异常");
            }
        }).start();
    }

    //在新线程中监听消息
    public void set() {

        new Thread(() -> {
            MemoryPersistence persistence = new MemoryPersistence();
            try {
                sampleClient = new MqttClient(broker, clientId, persistence);
                MqttConnectOptions connOpts = new MqttConnectOptions();
                LogUtil.I("MQTTConnecting to broker: " + broker);
                MacSignature.macSignature(clientId.split("@@@")[0], secretKey);
                connOpts.setUserName(acessKey);
                connOpts.setServerURIs(new String[]{broker});
                // The password is MacSignature of the full client id keyed with secretKey, paired
                // with the "Signature|" user name.
                connOpts.setPassword(MacSignature.macSignature(clientId, secretKey).toCharArray());
                // 去除会话
                connOpts.setCleanSession(true);
                // 设置定时ping间隔，让服务端可以检查客户端是不是在线，单位是秒，如果90秒没有ping就会认为客户端已经离线
                connOpts.setKeepAliveInterval(90);
                connOpts.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
                connOpts.setAutomaticReconnect(true);
                sampleClient.setCallback(new MqttCallbackExtended() {

                    public void connectComplete(boolean b, String s) {
                        LogUtil.I("MQTT连接成功");
                        isConnectSucess = true;

                        // Falls back to "mmw_barrage" when the barrage_topic key is null or empty.
                        String publickey = SP.INSTANCE.getPublickey("barrage_topic");
                        if (publickey == null || publickey.equals("")) {
                            publickey = "mmw_barrage";
                        }
                        try {
                            //订阅topic。
                            sampleClient.subscribe(publickey);
                            LogUtil.I("订阅成功：" + publickey);
                            // Restores the current room after a reconnect. Both subscribes share
                            // one try, so a failure on the barrage topic skips the room topic and
                            // logs the barrage name.
                            if (MQTTRoomTopic != null && !MQTTRoomTopic.equals("")) {

                                sampleClient.subscribe(MQTTRoomTopic);
                                LogUtil.I("订阅成功：" + MQTTRoomTopic);
                            }

                        } catch (Exception e) {
                            LogUtil.I("订阅失败：" + publickey);
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        isConnectSucess = false;
                        // What 2 makes mHandler wait 3 s and then call App's refresh.
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                        LogUtil.I("MQTTmqtt connection lost");

                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage msg) throws Exception {
                        LogUtil.I(new String(msg.getPayload()));
                        Message message = new Message();
                        message.obj = new String(msg.getPayload());
                        message.what = 0;
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        System.out.println();
                        LogUtil.I("MQTTdeliveryComplete:" + token.getMessageId());
                    }
                });

                sampleClient.connect(connOpts);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.I("MQTT连接异常");
            }
        }).start();
    }

    /**
     * Does nothing outside a room. Otherwise it waits 3000 ms on mHandler's thread and then calls
     * the reconnectroom API for room_id.
     */
    private void refreshMQTT() {
        if (room_id == null || room_id.equals("")) {

        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendHttp();
                }
            }, 3000);
        }
    }

    private void sendHttp() {

        // Same self-removing Disposable pattern as the handleGem call.
        Disposable[] roomDisposable = new Disposable[1];
        roomDisposable[0] = NetWorkManager.getApi().reconnectroom("" + room_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    cd.delete(roomDisposable[0]);
                }, e -> {
                    cd.delete(roomDisposable[0]);
                });
        cd.add(roomDisposable[0]);

    }


    /**
     * The previous room id is saved before it is overwritten so the old online topic can be
     * dropped. For example, moving from room "7" to "9" unsubscribes the old MQTTRoomTopic and
     * onlineTopic+"/7", subscribes the new topic and onlineTopic+"/9", then publishes chatroom_in
     * there. room_id is updated even when the topic is empty.
     */
    public void addSubscribe(String MQTTRoomTopic, String room_id) {
        String lastRoomId = this.room_id;
        this.room_id = room_id;
        if (MQTTRoomTopic == null || MQTTRoomTopic.equals("")) {
            ToastUtil.show("订阅主题为空");
        } else {
            try {
                // 取消上一个
                if (this.MQTTRoomTopic != null && !this.MQTTRoomTopic.equals("")) {
                    sampleClient.unsubscribe(this.MQTTRoomTopic);
                    // Runs even when the online client is not connected; any exception is caught
                    // below and logged.
                    sampleClientOnlien.unsubscribe(onlineTopic + "/" + lastRoomId);
                    LogUtil.I("取消订阅成功：" + this.MQTTRoomTopic);
                }
            } catch (Exception e) {
                LogUtil.I("取消订阅失败：" + this.MQTTRoomTopic);
                e.printStackTrace();
            }

            // Stored before subscribing, so if the subscribe throws, the next main connectComplete
            // still subscribes this topic.
            this.MQTTRoomTopic = MQTTRoomTopic + "";
            try {
                sampleClient.subscribe(MQTTRoomTopic);
                // Skipped when the online client is down, and the online connectComplete
                // resubscribes only online_topic.
                if (isConnecOnlinetSucess && sampleClientOnlien != null) {
                    sampleClientOnlien.subscribe(onlineTopic + "/" + room_id);
                }
                LogUtil.I("订阅成功：" + MQTTRoomTopic);
                sendMqttMsg("chatroom_in");
            } catch (Exception e) {
                LogUtil.I("订阅失败：" + MQTTRoomTopic);
                e.printStackTrace();
            }

        }

    }

    /**
     * Unsubscribes only the main room topic. MQTTRoomTopic and room_id keep their values, so a
     * main reconnect subscribes the topic again and addSubscribe will later unsubscribe it.
     */
    public void cancelSubscribe() {

        try {
            // 取消上一个
            if (this.MQTTRoomTopic != null && !this.MQTTRoomTopic.equals("")) {
                sampleClient.unsubscribe(this.MQTTRoomTopic);
                LogUtil.I("取消订阅成功：" + this.MQTTRoomTopic);
            }
        } catch (Exception e) {
            LogUtil.I("取消订阅失败：" + this.MQTTRoomTopic);
            e.printStackTrace();
        }

    }

    /**
     * "chatroom_in" goes to "<onlineTopic>/<room_id>" and any other type goes to
     * MQTTRoomTopicBarrage. The payload is MqttInfo as JSON with act "heartbeat", sent at QoS 0
     * (at most once). Nothing is sent, and no error is raised, when the topic is empty or the
     * online client is not connected.
     */
    public void sendMqttMsg(String type) {
        String topic;
        if (type.equals("chatroom_in")) {
            topic = onlineTopic + "/" + room_id;
        } else {
            topic = MQTTRoomTopicBarrage;
        }

        if (topic != null && !topic.equals("")) {
            try {
                MqttInfo mqttInfo = new MqttInfo();
                mqttInfo.act = "heartbeat";
                mqttInfo.type = type;
                mqttInfo.user_id = SP.INSTANCE.getUser("user_id");
                mqttInfo.room_id = room_id;
                String msg = gson.toJson(mqttInfo);
                LogUtil.I("发送mqtt消息" + msg);

                MqttMessage mqttMessage = new MqttMessage(msg.getBytes());
                mqttMessage.setQos(0);
                if (isConnecOnlinetSucess && sampleClientOnlien != null) {
                    sampleClientOnlien.publish(topic, mqttMessage);

                }
            } catch (MqttException e) {
                LogUtil.I("发送消息失败");
                e.printStackTrace();
            }

        }
    }

    /**
     * Each step has its own try, so a failed disconnect still lets close run. disconnect comes
     * first because Paho's close refuses a connected client. Setting the fields to null means
     * set() and setOnline() must run again before reuse, while topic fields and room_id keep their
     * values.
     */
    public void close() {
        if (sampleClient != null) {
            if (MQTTRoomTopic != null && !MQTTRoomTopic.equals(""))
                try {
                    sampleClient.unsubscribe(MQTTRoomTopic);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            try {
                sampleClient.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            try {
                sampleClient.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            sampleClient = null;
        }
        if (sampleClientOnlien != null) {
            // Only online_topic is unsubscribed here; the per-room online topic ends with the
            // disconnect and the clean session.
            if (online_topic != null && !online_topic.equals(""))
                try {
                    sampleClientOnlien.unsubscribe(online_topic);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            try {
                sampleClientOnlien.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            try {
                sampleClientOnlien.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            sampleClientOnlien = null;
        }
    }

    /**
     * Holds in-flight HTTP requests from both sendHttp methods until each callback removes its
     * own; it is set up at construction time, before the constructor body runs.
     */
    private CompositeDisposable cd = new CompositeDisposable();
}
