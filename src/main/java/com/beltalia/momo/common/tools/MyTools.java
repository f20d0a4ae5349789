/*
 * Static helpers with no state of their own: clipboard copy and paste through the system
 * ClipboardManager, object conversion by a Gson round trip, moving one list element to another
 * index, a freshness check on chat messages against an adjusted clock, and saving
 * install-attribution fields from JSON into SP.
 */
package com.beltalia.momo.common.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.entity.ShareInstallInfo;
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg;

import java.util.Collections;
import java.util.List;

/**
 * 常用方法工具类
 */

public class MyTools {

    public static void CopyToClipboard(Context ctx, String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores plain text through the older setText API; textCop does the same job with an
        // explicit ClipData.
        cmb.setText(content);

    }

    public static void textCop(Context ctx, String textToCopy){
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("Label", textToCopy);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    public static void PasteToClipboard(Context ctx, TextView mTextView) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the view's whole text with the clipboard text rather than inserting at the
        // cursor.
        mTextView.setText(cmb.getText());
    }

    /**
     * b实体类转换为a实体类
     * @param b
     * @param clx json报错返回null
     * @param <B>
     * @return
     */
    public static <B> B modelA2B(Object b, Class<B> clx){
        try {
            Gson gson = new Gson();
            // Fields carry over by their JSON names; any Gson failure returns null instead of
            // throwing.
            return gson.fromJson(gson.toJson(b), clx);
        }catch (Exception e){
            return null;
        }

    }

    public static String[] splitString(String tag, String str){
        // tag is a regular expression, so characters such as "." or "|" must be escaped; trailing
        // empty pieces are dropped.
        return str.split(tag);
    }


    /**
     *
     * @param list
     * @param from
     * @param dest 传递需要需要移动到的位置
     */
    public static <T> void swap1(List<T>list, int from, int dest){

        if(list==null){
            throw new IllegalStateException("The list can not be empty...");
        }

        //首先，每一个需要移动数据，如何它在目标位置的后面，那么就需要把它的后面的数据和它进行交换直到交换到dest
        //其次，每一个需要移动的数据，如何它在目标位置的前面，那么它需要前面的数据与它进行交换
        T d=list.get(from);//当前需要移动到的
        // Shifts the elements in between forward one place, then drops d at dest: [A,B,C,D] with
        // from 0 and dest 2 gives [B,C,A,D]; from == dest changes nothing.
        if(from<dest){

            for(int i=from;i<dest;i++){
                list.set(i,list.get(i+1));
            }
            list.set(dest,d);
        }



        if(from>dest){
            for(int i=from;i>dest;i--){
                list.set(i,list.get(i-1));
            }

            list.set(dest,d);

        }

    }

    /**
     *
     * @param list
     * @param from
     * @param dest 传递需要需要移动到的位置
     */
    public static <T> void swap2(List<T>list, int from, int dest){

        if(list==null){
            throw new IllegalStateException("The list can not be empty...");
        }

        //首先，每一个需要移动数据，如何它在目标位置的后面，那么就需要把它的后面的数据和它进行交换直到交换到dest
        //其次，每一个需要移动的数据，如何它在目标位置的前面，那么它需要前面的数据与它进行交换
        if(from<dest){

            for(int i=from;i<dest;i++){
                Collections.swap(list,i,i+1);
            }

        }

        // Same result as swap1 through adjacent swaps: from 3 and dest 1 on [A,B,C,D] swaps (3,2)
        // then (2,1), giving [A,D,B,C].
        if(from>dest){
            for(int i=from;i>dest;i--){
                Collections.swap(list,i,i-1);
            }
        }
    }

    public static boolean checkGift(RtmMsg info, Gson gson){
        try {
            // A null or empty msg counts as valid, and so does any decode or parse error caught
            // below; only a timestamp outside the window returns false.
            if (info.msg == null || info.msg.equals("")) return true;
            //解密
            String s = KeyTools.setBase64Decrypt(info.msg);
            // The payload passes through KeyTools.setBase64Decrypt twice before it is read as
            // JSON.
            String x = KeyTools.setBase64Decrypt(s);
            RtmMsg rtmMsg = gson.fromJson(x, RtmMsg.class);
            long the = rtmMsg.timestamp;//消息时间
            // now is device time plus the app's stored difference; the window is strictly under 30
            // s either way, so a message stamped 45,000 ms earlier gives a = 45000 and fails.
            long now = System.currentTimeMillis() + App.application.getTimeDifference();//现在
            long a = now - the;
            if (a < 30000 && a > -30000) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void storeOpeninstall(String data, Context mActivity) {
        // data must be non-null; empty data, or a type outside "1" to "4", stores nothing.
        if (!data.equals("")) {
            Gson gson = new Gson();
            ShareInstallInfo info = gson.fromJson(data, ShareInstallInfo.class);
            // Type 1 first clears register entries and types 2 to 4 clear behavior entries; values
            // are joined with "" so a null field is saved as the text "null".
            if (info.type.equals("1")) {
                SP.INSTANCE.deleOpenInstallRegist(mActivity);
                SP.INSTANCE.savePublic("shareinstall_follow_user", info.follow_user + "");
                SP.INSTANCE.savePublic("shareinstall_channel", info.channel + "");
                SP.INSTANCE.savePublic("shareinstall_guild_id", info.guild_id + "");
            } else if (info.type.equals("2")) {
                SP.INSTANCE.deleOpenInstallBehavior(mActivity);
                SP.INSTANCE.savePublic("shareinstall_room_id", info.room_id + "");
                SP.INSTANCE.savePublic("shareinstall_room_name", info.room_name + "");
                SP.INSTANCE.savePublic("shareinstall_follow_user", info.follow_user + "");
                SP.INSTANCE.savePublic("shareinstall_channel", info.channel + "");
                SP.INSTANCE.savePublic("shareinstall_guild_id", info.guild_id + "");
            } else if (info.type.equals("3")) {
                SP.INSTANCE.deleOpenInstallBehavior(mActivity);
                SP.INSTANCE.savePublic("shareinstall_user_id", info.user_id + "");
                SP.INSTANCE.savePublic("shareinstall_nickname", info.nickname + "");
                SP.INSTANCE.savePublic("shareinstall_follow_user", info.follow_user + "");
                SP.INSTANCE.savePublic("shareinstall_channel", info.channel + "");
                SP.INSTANCE.savePublic("shareinstall_guild_id", info.guild_id + "");
            } else if (info.type.equals("4")) {
                SP.INSTANCE.deleOpenInstallBehavior(mActivity);
                SP.INSTANCE.savePublic("shareinstall_record_id", info.record_id + "");
                SP.INSTANCE.savePublic("shareinstall_nickname", info.nickname + "");
                SP.INSTANCE.savePublic("shareinstall_follow_user", info.follow_user + "");
                SP.INSTANCE.savePublic("shareinstall_channel", info.channel + "");
                SP.INSTANCE.savePublic("shareinstall_guild_id", info.guild_id + "");
            }
        }
    }

}
