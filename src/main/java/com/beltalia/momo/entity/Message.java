/*
 * Base type for chat list entries that each wrap one TIMMessage and draw it into a
 * ChatAdapter.ViewHolder. Subclasses supply the summary, the body rendering and saving. This class
 * handles the shared parts of a row: the time header, the description line, which side's bubble to
 * use, the group sender name, the send status and the read state. The hasTime flag is computed by
 * setHasTime from the previous message and only read later by getBubbleView, so setHasTime must
 * run first for the header to be right. Revoked messages are found from the wrapped message's
 * status and shown as a single system line.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltalia.base_util.utils.BaseTimeUtil;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.tim.ChatStateInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageExt;

public abstract class Message {

    protected final String TAG = "Message";

    private boolean hasTime;
    /**
     * Wrapped SDK message, package-visible; most methods here dereference it, so it has to be set
     * before they are called.
     */
    TIMMessage message;
    private String desc;

    public TIMMessage getMessage(){

        return message;
    }
    /**
     * Resets the row for this message and returns the bubble container for the caller to fill: the
     * right bubble for own messages and the left one otherwise. The time header text is always set
     * but only shown when hasTime is true. The gang-up and tribe rows on both sides are hidden
     * either way.
     */
    public RelativeLayout getBubbleView(final ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(BaseTimeUtil.getChatTimeStr(message.timestamp()));
        showDesc(viewHolder);

        RelativeLayout bubble = null;
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            viewHolder.rlGangUp_R.setVisibility(View.GONE);
            viewHolder.rlGangUp_L.setVisibility(View.GONE);
            viewHolder.rlTribe_R.setVisibility(View.GONE);
            viewHolder.rlTribe_L.setVisibility(View.GONE);
            bubble = viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.rlGangUp_R.setVisibility(View.GONE);
            viewHolder.rlGangUp_L.setVisibility(View.GONE);
            viewHolder.rlTribe_R.setVisibility(View.GONE);
            viewHolder.rlTribe_L.setVisibility(View.GONE);
            bubble = viewHolder.leftMessage;
            if (message.getConversation().getType() == TIMConversationType.Group) {
                viewHolder.sender.setVisibility(View.VISIBLE);
                // A one-element array lets the anonymous callback store the name it resolves,
                // since captured locals must be effectively final.
                final String[] name = {""};
                // The sender label is filled asynchronously. On success it tries the group name
                // card, then the profile nickname, then the raw sender ID. On error it skips the
                // nickname step.
                message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int i, String s) {
                        if (message.getSenderGroupMemberProfile()!=null){
                            name[0] =message.getSenderGroupMemberProfile().getNameCard();

                        }
                        if (name[0].equals("")){
                            name[0] = message.getSender();
                        }
                        viewHolder.sender.setText(name[0]);

                    }

                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        if (message.getSenderGroupMemberProfile()!=null){
                            name[0]= message.getSenderGroupMemberProfile().getNameCard();
                        }
                        if (name[0].equals("") && timUserProfile!=null){
                            name[0] = timUserProfile.getNickName();
                        }
                        if (name[0].equals("")){
                            name[0] = message.getSender();
                        }
                        viewHolder.sender.setText(name[0]);
                    }
                });
            } else {
                viewHolder.sender.setVisibility(View.GONE);
            }
        }

        return bubble;
    }

    /**
     * Maps the send status to the spinner and error views; any other status leaves both as they
     * were. It then sets the read or unread label and selects read_status_tv when the peer has
     * read the message.
     */
    public void showStatus(ChatAdapter.ViewHolder holder) {
        Log.d(TAG, "showStatus: "+message.status());
        Log.d(TAG, "消息id: "+message.getMsgId());
        Log.d(TAG, "更新时间: "+System.currentTimeMillis());
        switch (message.status()) {
            case Sending:
                holder.error.setVisibility(View.GONE);
                holder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holder.error.setVisibility(View.GONE);
                holder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                holder.error.setVisibility(View.VISIBLE);
                holder.sending.setVisibility(View.GONE);
                holder.leftPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        TIMMessageExt ext = new TIMMessageExt(message);
        if (ext.isPeerReaded()){
            holder.tvReadStatus.setText("已读");
        }else {
            holder.tvReadStatus.setText("未读");
        }

        holder.read_status_tv.setSelected(ext.isPeerReaded());


    }

    public abstract String getSummary();

    public abstract void showMessage(ChatAdapter.ViewHolder holder, final Context context, final ChatStateInfo.infoData infoData);

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * Returns the revoke text only for a revoked message and null for any other status.
     */
    String getRevokeSummary() {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            return "撤回了一条消息";
        }
        return null;
    }

    public void remove() {
        new TIMMessageExt(message).remove();
    }

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * A null previous message means this is the first entry, so the time header shows. Otherwise
     * it shows only when the gap exceeds 5 * 60 = 300 timestamp units. For example, 1000 after 650
     * gives 350, so the header is shown; 1000 after 800 gives 200, so it is hidden.
     */
    public void setHasTime(TIMMessage preMsg){
        if (preMsg == null){
            hasTime = true;
        }else{
            hasTime = message.timestamp() - preMsg.timestamp() > 5 * 60 ? true : false;
        }
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public abstract void save();

    /**
     * Calls getBubbleView, which also re-applies the time, description and side visibility. It
     * then empties the bubble and drops its click listener so a reused holder keeps no old
     * content.
     */
    protected void clearView(ChatAdapter.ViewHolder holder) {
        getBubbleView(holder).removeAllViews();
        getBubbleView(holder).setOnClickListener(null);
    }

    /**
     * When the message is revoked, hides both panels and tvToMiaoMiao and shows one system line.
     * That line starts with the user's own name or with the peer's nickname from infoData. Returns
     * true in that case; otherwise returns false and changes no views.
     */
    boolean checkRevoke(ChatAdapter.ViewHolder holder, ChatStateInfo.infoData infoData) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.tvToMiaoMiao.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            if (isSelf()) {
                holder.systemMessage.setText(infoData.myname+getSummary());
            } else {
                holder.systemMessage.setText(infoData.nickname+getSummary());
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a null sender to an empty string so callers never receive null.
     */
    public String getSender() {
        if (message.getSender()==null){
            return "";
        }
        return message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Shows desc in the right-side view only when it is non-null and non-empty; otherwise that
     * view is hidden.
     */
    private void showDesc(final ChatAdapter.ViewHolder holder) {
        if (this.desc != null && !this.desc.equals("")) {
            holder.rightDesc.setVisibility(View.VISIBLE);
            holder.rightDesc.setText(this.desc);
        } else {
            holder.rightDesc.setVisibility(View.GONE);
        }
    }

}
