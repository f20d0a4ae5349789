/*
 * Chat message that wraps an IM SDK file element. One constructor adopts a received TIMMessage and
 * the other builds a new one from a local path. showMessage draws the file name as text in the
 * sender's or the receiver's bubble, getSummary returns a revoke note or a fixed file label, and
 * save downloads the file into the public Downloads folder. Every method reads element 0 and casts
 * it, so the message must carry a TIMFileElem first.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltalia.momo.R;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.tim.ChatStateInfo;
import com.beltalia.tim.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

public class FileMessage extends Message {
    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath){
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        // The name is the text after the last slash, so "/sdcard/docs/a.pdf" gives "a.pdf"; with
        // no slash, lastIndexOf returns -1, plus one is 0, and the whole path is kept.
        elem.setFileName(filePath.substring(filePath.lastIndexOf("/")+1));
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, ChatStateInfo.infoData userInfo) {
        // Earlier content is cleared first; a revoked message shows its revoke view and stops
        // here.
        clearView(holder);
        if(checkRevoke(holder,userInfo)){
            return;
        }
        holder.tvToMiaoMiao.setVisibility(View.GONE);
        if(isSelf()){
            holder.rightMessage.setVisibility(View.VISIBLE);
            holder.rightGift.setVisibility(View.GONE);
            holder.rlGangUp_R.setVisibility(View.GONE);
            holder.rlGangUp_L.setVisibility(View.GONE);
            holder.rlTribe_R.setVisibility(View.GONE);
            holder.rlTribe_L.setVisibility(View.GONE);
        }else{
            holder.leftMessage.setVisibility(View.VISIBLE);
            holder.leftGift.setVisibility(View.GONE);
            holder.rlGangUp_R.setVisibility(View.GONE);
            holder.rlGangUp_L.setVisibility(View.GONE);
            holder.rlTribe_R.setVisibility(View.GONE);
            holder.rlTribe_L.setVisibility(View.GONE);
        }
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextView textView = new TextView(App.application);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The text is white in the user's own bubble and black in the other side's, at 18sp.
        textView.setTextColor(App.application.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(elem.getFileName());
        getBubbleView(holder).addView(textView);
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        if(revoke != null){
            return revoke;
        }
        return App.application.getString(R.string.summary_file);
    }

    @Override
    public void save() {
        if (message == null)
            return;
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        String path = e.getFileName();
        String[] st = path.split("/");
        String name = st[st.length - 1];
        // An existing file of the same name in Downloads is not overwritten; the user is told it
        // already exists.
        if (FileUtil.isFileExist(name, Environment.DIRECTORY_DOWNLOADS)){
            Toast.makeText(App.application, App.application.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is fetched into Downloads. A failure is only logged; success is shown.
        e.getToFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).getPath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                Toast.makeText(App.application, App.application.getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
