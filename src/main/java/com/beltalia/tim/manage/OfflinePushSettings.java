/*
 * Attaches offline push settings to an outgoing message: a fixed notification description, a JSON
 * extension holding the sender's user_id, nickname and perfect_number read from stored user
 * preferences, and Android and iOS platform settings. The static method changes the message it is
 * given and returns that same instance, so it can wrap a message inline just before sending.
 */
package com.beltalia.tim.manage;

import com.google.gson.Gson;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.entity.OfflinePushInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;

public class OfflinePushSettings {
    public static TIMMessage setOfflinePush(TIMMessage message) {
        //离线消息推送设置
        TIMMessageOfflinePushSettings offlinePushSettings = new TIMMessageOfflinePushSettings();
        offlinePushSettings.setDescr("你有一条新的消息请查收");
        try {
            OfflinePushInfo info = new OfflinePushInfo();
            info.user_id = SP.INSTANCE.getUser("user_id");
            info.nickname = SP.INSTANCE.getUser("nickname");
            info.perfect_number = SP.INSTANCE.getUser("perfect_number");
            // If reading preferences or serializing throws, the extension is left unset, and the
            // message still gets the description, the enabled flag and the platform settings
            // below.
            offlinePushSettings.setExt(new Gson().toJson(info).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        offlinePushSettings.setEnabled(true); //开启离线消息推送
        //安卓离线推送设置title
        TIMMessageOfflinePushSettings.AndroidSettings huaWeiSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
        // Android gets only a title, and the iOS settings are attached with no fields set.
        huaWeiSettings.setTitle("消息通知");
        offlinePushSettings.setAndroidSettings(huaWeiSettings);
        //苹果离线推送设置
        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        offlinePushSettings.setIosSettings(iosSettings);
        // Nothing above takes effect until the settings are attached here.
        message.setOfflinePushSettings(offlinePushSettings);
        return message;
    }

    public void setPush(V2TIMMessage message){
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(message.getTextElem().getText());
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle("你有一条新的消息请查收");
        v2TIMOfflinePushInfo.setDesc(message.getTextElem().getText());
    }
}
