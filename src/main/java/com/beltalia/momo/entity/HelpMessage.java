/*
 * Local prompt message whose text element holds the given string. When shown, it hides both
 * bubbles and displays a clickable line that opens a support page. Its summary is a fixed label,
 * and save does nothing.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.tim.ChatStateInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class HelpMessage extends Message {
    public HelpMessage(String filePath){
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(filePath);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, ChatStateInfo.infoData userInfo) {
        clearView(holder);
        if(checkRevoke(holder,userInfo)){
            return;
        }
        holder.rightPanel.setVisibility(View.GONE);
        holder.leftPanel.setVisibility(View.GONE);
        // tvToMiaoMiao is made visible here, while FileMessage and GroupTipMessage hide it.
        holder.tvToMiaoMiao.setVisibility(View.VISIBLE);
        holder.tvToMiaoMiao.setText(Html.fromHtml("若长时间未回复，可召唤客服帮你联系Ta哦！<font color='#298CFF'>点击联系客服</font>"));
        holder.tvToMiaoMiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain ACTION_VIEW intent lets the system choose the app, and it is started
                // from the context passed to showMessage.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://support.example/s/contact?_type=wpa"));
                context.startActivity(intent);
            }});
        showStatus(holder);
    }


    @Override
    public String getSummary() {
        return "联系客服";
    }

    @Override
    public void save() {

    }


}
