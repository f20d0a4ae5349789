/*
 * Feeds a chat list of Message items to an AdapterView. getView reuses a row's ViewHolder through
 * the view tag and reloads both avatars on every bind: the peer's from infoData and the user's own
 * from SP. It then sets the peer-avatar click listener and passes the holder to the row's Message,
 * which fills in the row itself. ViewHolder only collects the row's views by id, one field per
 * part, so each Message kind can show or hide the left or right side it needs.
 */
package com.beltalia.momo.module.msg.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltalia.base_util.utils.SP;
import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.beltalia.momo.R;
import com.beltalia.momo.entity.Message;
import com.beltalia.tim.ChatStateInfo;

import java.util.List;

/**
 * 聊天列表适配器: 每行是一条消息，左边对方、右边自己，内容由 Message.showMessage 画
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Row layout used for new rows; any id that ViewHolder looks up and this layout lacks leaves
     * that field null.
     */
    private final int resourceId;
    /**
     * Peer data: its head_pic fills every left avatar, and the whole object is passed to each
     * Message's showMessage.
     */
    private final ChatStateInfo.infoData infoData;
    /**
     * Null until set; each bind puts the current value on the row's left avatar.
     */
    private View.OnClickListener onItemClickListener;

    public ChatAdapter(Context context, int resource, List<Message> objects, ChatStateInfo.infoData infoData) {
        super(context, resource, objects);
        resourceId = resource;
        this.infoData = infoData;
    }

    /**
     * 点对方头像时调用
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag, so the id lookups run only
        // once per row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        // Avatars are reloaded on every bind, whether the row is recycled or new.
        FreeImageLoader.getInstance().displayCircle(getContext(), viewHolder.leftAvatar, infoData.head_pic);
        // If reading the user's own picture throws, the error is printed and the row is still
        // drawn.
        try {
            FreeImageLoader.getInstance().displayCircle(getContext(), viewHolder.rightAvatar, SP.INSTANCE.getUserObj().getHead_pic());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on every bind, so a listener set later reaches rows as they are redrawn.
        viewHolder.leftAvatar.setOnClickListener(onItemClickListener);
        Message data = getItem(position);
        // Set before showMessage, even when null, so anything that compares against the row's
        // earlier message sees the change.
        viewHolder.message = data;
        // A null item leaves the row's views as they were last drawn.
        if (data != null) data.showMessage(viewHolder, getContext(), infoData);
        return view;
    }

    /**
     * Built once per inflated row. findViewById returns null for any id the layout lacks, so any
     * of these fields can be null.
     */
    public static class ViewHolder {
        public RelativeLayout leftMessage, rightMessage;
        public RelativeLayout leftPanel, rightPanel;
        public ProgressBar sending;
        /**
         * Holds the view with id sendError.
         */
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public TextView rightDesc;
        public ImageView leftAvatar, rightAvatar;
        public TextView tvReadStatus;
        /**
         * Kept as a plain View, unlike tvReadStatus.
         */
        public View read_status_tv;
        public TextView tvToMiaoMiao;
        public RelativeLayout leftGift, rightGift;
        public ImageView imGift_left, imGift_right;
        public TextView send_gift_left, send_gift_right;
        public TextView gift_price_left, gift_price_right;
        public TextView message_content_left, message_content_right;
        public RelativeLayout rlGangUp_L, rlGangUp_R;
        public ImageView imGangupLoge_L, imGangupLoge_R;
        public TextView tvGangupName_L, tvGangupName_R;
        public TextView tvGangupId_L, tvGangupId_R;
        public RelativeLayout rlTribe_L, rlTribe_R;
        public RelativeLayout rlGame_L, rlGame_R;
        /**
         * Only a left game logo is looked up; there is no right counterpart.
         */
        public ImageView imGameLoge_L;
        public TextView tvGameTitle_L, tvGameTitle_R;
        public TextView tvGameId_L, tvGameId_R;
        /** The message this row shows now; a late download checks it before drawing. */
        public Message message;

        ViewHolder(View v) {
            leftMessage = v.findViewById(R.id.leftMessage);
            rightMessage = v.findViewById(R.id.rightMessage);
            leftPanel = v.findViewById(R.id.leftPanel);
            rightPanel = v.findViewById(R.id.rightPanel);
            sending = v.findViewById(R.id.sending);
            error = v.findViewById(R.id.sendError);
            sender = v.findViewById(R.id.sender);
            systemMessage = v.findViewById(R.id.systemMessage);
            rightDesc = v.findViewById(R.id.rightDesc);
            leftAvatar = v.findViewById(R.id.leftAvatar);
            rightAvatar = v.findViewById(R.id.rightAvatar);
            tvReadStatus = v.findViewById(R.id.tvReadStatus);
            read_status_tv = v.findViewById(R.id.read_status_tv);
            tvToMiaoMiao = v.findViewById(R.id.tvToMiaoMiao);
            leftGift = v.findViewById(R.id.leftGift);
            rightGift = v.findViewById(R.id.rightGift);
            imGift_left = v.findViewById(R.id.imGift_left);
            imGift_right = v.findViewById(R.id.imGift_right);
            send_gift_left = v.findViewById(R.id.send_gift_left);
            send_gift_right = v.findViewById(R.id.send_gift_right);
            gift_price_left = v.findViewById(R.id.gift_price_left);
            gift_price_right = v.findViewById(R.id.gift_price_right);
            message_content_left = v.findViewById(R.id.message_content_left);
            message_content_right = v.findViewById(R.id.message_content_right);
            rlGangUp_L = v.findViewById(R.id.rlGangUp_L);
            rlGangUp_R = v.findViewById(R.id.rlGangUp_R);
            imGangupLoge_L = v.findViewById(R.id.imGangupLoge_L);
            imGangupLoge_R = v.findViewById(R.id.imGangupLoge_R);
            tvGangupName_L = v.findViewById(R.id.tvGangupName_L);
            tvGangupName_R = v.findViewById(R.id.tvGangupName_R);
            tvGangupId_L = v.findViewById(R.id.tvGangupId_L);
            tvGangupId_R = v.findViewById(R.id.tvGangupId_R);
            rlTribe_L = v.findViewById(R.id.rlTribe_L);
            rlTribe_R = v.findViewById(R.id.rlTribe_R);
            rlGame_L = v.findViewById(R.id.rlGame_L);
            rlGame_R = v.findViewById(R.id.rlGame_R);
            imGameLoge_L = v.findViewById(R.id.imGameLoge_L);
            tvGameTitle_L = v.findViewById(R.id.tvGameTitle_L);
            tvGameTitle_R = v.findViewById(R.id.tvGameTitle_R);
            tvGameId_L = v.findViewById(R.id.tvGameId_L);
            tvGameId_R = v.findViewById(R.id.tvGameId_R);
        }
    }
}
