/*
 * Chat message for group system tips. showMessage hides both side panels and puts the text from
 * getSummary into the system line. getSummary reads the tips element at index 0 and builds a
 * sentence from its type, naming the changed members, the operator or the first kicked user before
 * a localized suffix. save does nothing.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.view.View;

import com.beltalia.momo.R;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.tim.ChatStateInfo;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.Iterator;
import java.util.Map;

public class GroupTipMessage extends Message {
    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, ChatStateInfo.infoData userInfo) {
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
        // The side bubbles that were made visible above are hidden again here, so only the system
        // line remains.
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder groupTips = new StringBuilder();
        // The iterator is created once, and only the Join and ModifyMemberInfo branches consume
        // it.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> it = elem.getChangedGroupMemberInfo().entrySet().iterator(); //获取变更群成员资料列表
        switch (elem.getTipsType()){
            case Join:  //加入群
                // Each name is followed by a space: a member "u1" with no name card and one with
                // the card "Host" give "u1 Host " before the joined suffix.
                while (it.hasNext()){
                    groupTips.append(getName(it.next().getValue()));
                    groupTips.append(" ");
                }
                groupTips.append(App.application.getString(R.string.summary_group_mem_add));
                break;
            case Quit:  //退群
                groupTips.append(elem.getOpUser());
                groupTips.append(App.application.getString(R.string.summary_group_mem_quit));
                break;
            case Kick:  //踢出群
                // Only the first user in the kick list is named, even if several were removed.
                groupTips.append(elem.getUserList().get(0));
                groupTips.append(App.application.getString(R.string.summary_group_mem_kick));
                break;
            // Both admin changes fall through to one shared message.
            case SetAdmin: //设置管理员
            case CancelAdmin:  //取消管理员
                groupTips.append(App.application.getString(R.string.summary_group_admin_change));
                break;
            case ModifyGroupInfo:  //群资料变更
                groupTips.append(App.application.getString(R.string.summary_group_info_change));
                break;
            case ModifyMemberInfo: //群成员资料变更
                while (it.hasNext()){
                    groupTips.append(getName(it.next().getValue()));
                    groupTips.append(" ");
                }
                groupTips.append(App.application.getString(R.string.summary_group_mem_modify));
                break;
            // Other tip types leave the builder empty, so the system line shows an empty string.
            default:
                break;
        }
        return groupTips.toString();
    }

    private String getName(TIMGroupMemberInfo memberInfo){
        // An empty name card falls back to the user id.
        if(memberInfo.getNameCard().equals("")){
            return memberInfo.getUser();
        }else{
            return memberInfo.getNameCard();
        }
    }

    @Override
    public void save() {

    }
}
