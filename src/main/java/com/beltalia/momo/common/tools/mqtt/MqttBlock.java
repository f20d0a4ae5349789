package com.beltalia.momo.common.tools.mqtt;

/** MQTT 封号通知: 弹窗的标题和内容 */
public class MqttBlock {
    public String title;
    public String msg;
}
