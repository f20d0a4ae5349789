/*
 * Binds a chat room's list of RtmMsg records to RecyclerView rows, one row layout and one binding
 * branch per message type code. getItemViewType reads the type from the message,
 * onCreateViewHolder turns it into a layout, and onBindViewHolder fills that layout from the
 * message's user, give_user, gift, face and enterWay data. Some branches also act on the owning
 * FragmentCR: they start gift or face animations, send a welcome, or call the follow API. The
 * adapter marks flags on the shared message list so those one-off effects run once per message,
 * not on every rebind. Taps on a sender name go through inputUser, which opens the fragment's user
 * card.
 */
package com.beltalia.momo.module.chatroom.agorartm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.User
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.VerticalSeekBar.DisplayUtils
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.DialogShowLight
import com.rxjava.rxlife.life

/**
 * The list is shared with the caller and is changed here as well as read, because the isShow,
 * isFaceShow and isShowWelcome flags are written back into its RtmMsg items. The fragment supplies
 * room data, the waiting list, dialogs and animations. The activity is used as the context for
 * image loading and dialogs.
 */
class RtmAdapter(
    val fragment: FragmentCR,
    val activity: ActivityChatRoom,
    val list: ArrayList<RtmMsg>,
    private val itemClick: ((position: Int) -> Unit)
) :
    RecyclerView.Adapter<CommonHolder>() {

    /**
     * Type codes compared against RtmMsg.type in both onCreateViewHolder and onBindViewHolder. 12
     * and 13 are not defined. image (8) has no layout of its own and no binding branch, so it
     * falls to the default layout and stays unbound.
     */
    companion object {
        const val text = 1               //文本
        const val gift = 2                //赠送礼物
        const val inroom = 3               //进入房间
        const val face = 4                //表情
        const val note = 5                //系统公告
        const val note_official = 6       //官方
        const val barrage = 7                //发布弹幕广播
        const val bank_talk = 9
        const val image = 8
        const val inboss = 10
        const val moveout = 11
        const val attention = 14
        const val invite_10 = 15
        const val enter_way = 16 //关于进来的方式的文字广播

        const val invite_people = 17 //邀请其他用户发言的广播
    }

    /**
     * Emoji drawables for face messages. A face message's id counts from 1, so id "1" picks index
     * 0 and id "12" picks index 11. An id outside 1..12 throws inside onBindViewHolder, and the
     * catch there logs it.
     */
    private val icon: IntArray = intArrayOf(
        R.drawable.biaoqing1_aixin,
        R.drawable.biaoqing2_baobao,
        R.drawable.biaoqing3_bukaixin,
        R.drawable.biaoqing4_chigua,
        R.drawable.biaoqing5_denglaogong,
        R.drawable.biaoqing6_haode,
        R.drawable.biaoqing7_jujue,
        R.drawable.biaoqing8_kan,
        R.drawable.biaoqing9_kun,
        R.drawable.biaoqing10_ooo,
        R.drawable.biaoqing11_weiqu,
        R.drawable.biaoqing12_wuyu
    )

    /**
     * Each known type code inflates its own chat_msg_typeN layout without attaching it to the
     * parent, as RecyclerView requires. Any other code, including -1 from getItemViewType and the
     * image type, gets msg_item_layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = when (viewType) {
            text -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type1, parent, false)
            gift -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type2, parent, false)
            inroom -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type3, parent, false)
            face -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type4, parent, false)
            note -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type5, parent, false)
            note_official -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type6, parent, false)
            barrage -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type7, parent, false)
            bank_talk -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type9, parent, false)
            inboss -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type10, parent, false)
            moveout -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type11, parent, false)
            attention -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type14, parent, false)
            invite_10 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type15, parent, false)
            enter_way -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type16, parent, false)
            invite_people -> LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_msg_type17, parent, false)
            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.msg_item_layout, parent, false)

        }
        // CommonHolder keeps the inflated root as containerView. onBindViewHolder looks every
        // child up again through findViewById on each bind instead of caching the views.
        return CommonHolder(itemView)
    }

    /**
     * The count follows the shared list directly. Whoever adds to that list must also send the
     * matching notify call for new rows to appear.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * If the position is out of range or reading the message fails, the row gets -1 instead of
     * crashing. -1 matches no binding branch, so such a row shows the default layout with nothing
     * filled in.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            list[position].type
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Branches on the holder's view type, not on the message's type. The two are the same because
     * the holder was created for that type. The whole bind sits in one try block: any exception is
     * logged and the rest of that bind is skipped. A recycled row can then keep whatever the
     * previous message left in its views.
     */
    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        try {
            // Used for reading. The one-off flags are written back through list.get(position),
            // which is the same object.
            val listData = list[position]
            val context = holder.containerView.context
            when (holder.itemViewType) {
                text -> {
                    // Badge rule used for all three icons here and in the face, inroom and
                    // invite_people branches. A null or empty URL hides the ImageView; otherwise
                    // the image is loaded and shown. Both outcomes set visibility on purpose,
                    // because a recycled row may still have the badge shown from an earlier
                    // message.
                    if ((listData.user.official_icon) != null) {
                        if ((listData.user.official_icon)!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_cg_1),
                                listData.user.official_icon!!
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_1).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_1).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_cg_1).visibility =
                            View.GONE
                    }


                    // Same show-or-hide rule for the second badge image, driven by new_user_icon.
                    if (listData.user.new_user_icon != null) {
                        if (listData.user.new_user_icon!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_au2_1),
                                listData.user.new_user_icon!!
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_1).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_1).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_au2_1).visibility =
                            View.GONE
                    }


                    // 处理等级的图标
                    if (listData.user.level_img != null) {
                        // The level icon follows the same rule: load and show when level_img is
                        // non-empty, hide otherwise.
                        if (listData.user.level_img!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_person_1),
                                listData.user.level_img
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_1).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_1).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_person_1).visibility =
                            View.GONE
                    }



                    // The nickname is followed by a full-width colon, so the message text in
                    // tv_message1 reads as the speaker's line.
                    holder.containerView.findViewById<TextView>(R.id.tv_name1).text =
                        listData.user.nickname + "："

                    // Each bind sets a new listener that captures this message's user, so a
                    // recycled row never opens the card of an earlier sender.
                    holder.containerView.findViewById<TextView>(R.id.tv_name1).setOnClickListener {
                        inputUser(listData.user)
                    }

                    holder.containerView.findViewById<TextView>(R.id.tv_message1).text =
                        listData.text

                    // A user with a non-empty bubble_room_image gets that image loaded as the
                    // FlexboxLayout background. A missing bubble or an empty or null image path
                    // resets it to the default rounded shape, so a recycled row does not keep
                    // someone else's bubble.
                    if (listData.user.my_bubble != null) {
                        if ((listData.user.my_bubble?.bubble_room_image?.length ?: 0) > 0) {
                            listData.user.my_bubble?.bubble_room_image
                            FreeImageLoader.getInstance().showBack(
                                activity,
                                holder.containerView.findViewById<FlexboxLayout>(R.id.msg_gift1),
                                listData.user.my_bubble?.bubble_room_image
                            )
                        } else {
                            holder.containerView.findViewById<FlexboxLayout>(R.id.msg_gift1)
                                .setBackgroundResource(R.drawable.shape_10r_tr15black_bg)
                        }
                    } else {
                        holder.containerView.findViewById<FlexboxLayout>(R.id.msg_gift1)
                            .setBackgroundResource(R.drawable.shape_10r_tr15black_bg)
                    }

                    (holder.containerView.findViewById<View>(R.id.ll_dd_view1) as LinearLayout).removeAllViews()


                    //添加灯牌
                    if (listData.user.my_light.size > 0) {
                        // ll_dd_view1 was emptied just before this check; without that, light
                        // images from the previous message bound to this holder would pile up.
                        // Each entry in my_light becomes one ImageView, added in list order.
                        listData.user.my_light!!.let {
                            for (i in it.indices) {
                                //灯牌
                                val img = ImageView(context)
                                // The layout params object is created first so its width and
                                // height can then be set to fixed pixel values.
                                img.layoutParams = ViewGroup.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                // The fixed 23 dp size replaces WRAP_CONTENT, so every light icon
                                // has the same size whatever the source image's size. dp2px
                                // converts using the screen density of this context.
                                img.layoutParams.width =
                                    DisplayUtils.dp2px(context, 23f)
                                img.layoutParams.height =
                                    DisplayUtils.dp2px(context, 23f)
                                // The small icon loads from the entry's image field. The dialog
                                // opened on tap uses image_file from the same entry.
                                FreeImageLoader.getInstance().displayDef(
                                    context,
                                    img,
                                    listData.user.my_light!!.get(i).image
                                )


                                // The click handler captures index i, so tapping the third icon
                                // opens DialogShowLight for the third entry in my_light.
                                img.setOnClickListener {
                                    DialogShowLight(
                                        activity,
                                        listData.user.my_light!!.get(i).image_file
                                    ).show()
                                }
                                (holder.containerView.findViewById<View>(R.id.ll_dd_view1) as LinearLayout).addView(
                                    img
                                )
                            }
                            // The container is shown only after all icons are added. An empty
                            // light list hides it in the else branch, so no gap is left.
                            holder.containerView.findViewById<LinearLayout>(R.id.ll_dd_view1).visibility =
                                View.VISIBLE
                        }
                    } else {
                        holder.containerView.findViewById<LinearLayout>(R.id.ll_dd_view1).visibility =
                            View.GONE
                    }
                }

                gift -> {
                    // Unlike the text branch, no colon is added; the layout places the sender, the
                    // receiver (give_user) and the gift text as separate pieces.
                    holder.containerView.findViewById<TextView>(R.id.tv_name2).text =
                        listData.user.nickname + ""

                    holder.containerView.findViewById<TextView>(R.id.tv_name2).setOnClickListener {
                        inputUser(listData.user)
                    }

                    holder.containerView.findViewById<TextView>(R.id.tv_message2).text =
                        "" + listData.give_user.nickname


                    // Gift label as name, "x", then count. For example, name "Rose" with num 3
                    // gives "Rosex3".
                    holder.containerView.findViewById<TextView>(R.id.tv_gift_name2).text =
                        listData.gift.name + "x" + listData.gift.num

                    // The fragment's gift animation plays only for gifts sent by other users,
                    // never for ones the current user sent. isShow is then set to "1" on the
                    // stored message, so scrolling the row out and back, or any later rebind, does
                    // not replay it. The first bind with any other isShow value triggers it.
                    if (listData.user.user_id != SP.getUserObj().user_id) {
                        if (list.get(position).isShow.equals("1")) {
                        } else {
                            fragment.showGift(
                                listData.user.head_pic,
                                listData.user.nickname,
                                listData.give_user.nickname,
                                listData.gift.icon,
                                listData.gift.num
                            )
                        }
                        list.get(position).isShow = "1"
                    }
                }

                barrage -> {
                    // The barrage row splits one broadcast into the user name, a phrase around
                    // listData.text, and the gift description with its diamond value.
                    holder.containerView.findViewById<TextView>(R.id.tv_name7).text =
                        listData.user.nickname

                    holder.containerView.findViewById<TextView>(R.id.tv_name7).setOnClickListener {
                        inputUser(listData.user)
                    }

                    holder.containerView.findViewById<TextView>(R.id.tv_content7).text =
                        "在" + listData.text + "获得"
                    // For example, name "Car", num 1 and money 500 produce "Carx1(500钻石)".
                    holder.containerView.findViewById<TextView>(R.id.tv_give_name7).text =
                        listData.gift.name + "x" + listData.gift.num + "(" + listData.gift.money + "钻石)"
                }

                bank_talk -> {
                    holder.containerView.findViewById<TextView>(R.id.tv_name9).text =
                        listData.user.nickname

                    holder.containerView.findViewById<TextView>(R.id.tv_name9)
                        .setOnClickListener {
                            inputUser(listData.user)
                        }

                    // When text is empty the content falls back to a fixed mute phrase. Otherwise
                    // the message text goes between the two names.
                    if (listData.text.length > 0) {
                        holder.containerView.findViewById<TextView>(R.id.tv_content9).text =
                            listData.text
                    } else {
                        holder.containerView.findViewById<TextView>(R.id.tv_content9).text = " 禁言了 "
                    }
                    // give_user is the second party named after the action text.
                    holder.containerView.findViewById<TextView>(R.id.tv_give_name9).text =
                        listData.give_user.nickname
                }

                face -> {
                    // The face branch repeats the text branch's three badge rules, using its own
                    // view ids with the _4 suffix.
                    if ((listData.user.official_icon) != null) {
                        if ((listData.user.official_icon)!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_cg_4),
                                listData.user.official_icon!!
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_4).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_4).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_cg_4).visibility =
                            View.GONE
                    }


                    if (listData.user.new_user_icon != null) {
                        if (listData.user.new_user_icon!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_au2_4),
                                listData.user.new_user_icon!!
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_4).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_4).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_au2_4).visibility =
                            View.GONE
                    }


                    // 处理等级的图标
                    if (listData.user.level_img != null) {
                        if (listData.user.level_img!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_person_4),
                                listData.user.level_img
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_4).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_4).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_person_4).visibility =
                            View.GONE
                    }


                    // As in the text branch, the name carries a trailing full-width colon, and the
                    // emoji image in iv_message4 takes the place of the text.
                    holder.containerView.findViewById<TextView>(R.id.tv_name4).text =
                        listData.user.nickname + "："

                    holder.containerView.findViewById<TextView>(R.id.tv_name4).setOnClickListener {
                        inputUser(listData.user)
                    }

                    // face.id is parsed as an integer and shifted to a 0-based index into icon. A
                    // non-numeric id throws, and the outer catch logs it and stops this bind.
                    FreeImageLoader.getInstance().display(
                        activity,
                        holder.containerView.findViewById<ImageView>(R.id.iv_message4),
                        icon.get(listData.face.id.toInt() - 1)
                    )

                    // Unlike gifts, the face animation is queued for every sender, the current
                    // user included. The isFaceShow flag written on the stored message limits it
                    // to the first bind of each message.
                    if (list.get(position).isFaceShow.equals("1")) {
                    } else {
                        fragment.animation.setFaceUser(listData)
                    }
                    list.get(position).isFaceShow = "1"
                }

                inroom -> {
                    // Entry rows carry the same three badges, with view ids ending in _3.
                    if ((listData.user.official_icon) != null) {
                        if ((listData.user.official_icon)!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_cg_3),
                                listData.user.official_icon!!
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_3).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_3).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_cg_3).visibility =
                            View.GONE
                    }


                    if (listData.user.new_user_icon != null) {
                        if (listData.user.new_user_icon!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_au2_3),
                                listData.user.new_user_icon
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_3).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_3).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_au2_3).visibility =
                            View.GONE
                    }

                    // 处理等级的图标
                    if (listData.user.level_img != null) {
                        if (listData.user.level_img!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_person_3),
                                listData.user.level_img
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_3).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_3).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_person_3).visibility =
                            View.GONE
                    }

                    // No colon here, because the layout follows the name with fixed entry text.
                    holder.containerView.findViewById<TextView>(R.id.tv_name3).text =
                        listData.user.nickname
                    holder.containerView.findViewById<TextView>(R.id.tv_name3).setOnClickListener {
                        inputUser(listData.user)
                    }

                    // The welcome emoji shows only when three things hold: the current user's
                    // user_type is "2", the newcomer is someone else, and the message's
                    // isShowWelcome is still "0". Every other case hides it, so each bind sets the
                    // visibility one way or the other.
                    if (SP.getUserObj().user_type.equals("2")
                        && SP.getUserObj().user_id != listData.user.user_id
                    ) {
                        if (listData.isShowWelcome.equals("0")) {
                            holder.containerView.findViewById<ImageView>(R.id.iv_emoji3).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_emoji3).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_emoji3).visibility =
                            View.GONE
                    }


                    // Tapping writes "1" into the stored message before hiding the view. Later
                    // rebinds then keep the button hidden, so the welcome is sent only once per
                    // entry message. The send itself goes through the fragment's rtmView, using
                    // the newcomer's nickname and id.
                    holder.containerView.findViewById<ImageView>(R.id.iv_emoji3)
                        .setOnClickListener {
                            listData.isShowWelcome = "1"
                            it.visibility = View.GONE
                            fragment.rtmView.sendFlYes(
                                listData.user.nickname!!,
                                listData.user.user_id!!
                            )
                        }
                }

                note -> {
                    // Notice and official rows have no sender parts; the whole message text goes
                    // into one TextView.
                    holder.containerView.findViewById<TextView>(R.id.tv_name5).text = listData.text
                }

                note_official -> {
                    holder.containerView.findViewById<TextView>(R.id.tv_name6).text = listData.text
                }

                inboss -> {
                    // Only the user's nickname is shown; the rest of the row comes from the
                    // layout.
                    val name = holder.containerView.findViewById<TextView>(R.id.tv_name10)
                    name.text = listData.user.nickname
                }

                moveout -> {
                    // The move-out row names give_user, not user, as the person shown.
                    holder.containerView.findViewById<TextView>(R.id.tv_name11).text =
                        listData.give_user.nickname
                }

                attention -> {
                    //加载是否关注
                    if (fragment.roomData.is_collect == 1) {
                        holder.containerView.findViewById<ImageView>(R.id.iv_fl)
                            .setImageResource(R.drawable.chat_room_concerned_button)
                    }
                    //关注的信息
                    val name = holder.containerView.findViewById<TextView>(R.id.tv_name14)
                    // Three spaces separate the nickname from the fixed thank-you text.
                    name.text = listData.user.nickname + "   谢谢你的陪伴"
                    //关注
                    holder.containerView.findViewById<ImageView>(R.id.iv_fl).setOnClickListener {
                        // Follows the room through collectRoom with the fragment's roomId and the
                        // value "1". applySchedulers sets the threads for the request and its
                        // result. life(fragment) ties the subscription to the fragment's
                        // lifecycle, so a reply that arrives after the fragment is gone is not
                        // delivered.
                        NetWorkManager.getApi()
                            .collectRoom(fragment.roomId, "1")
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .life(fragment)
                            .subscribe({
                                LogUtil.I(it.toString())
                                // status 1 is the only success path. Other statuses show the
                                // server's text field as a toast and leave the button active for
                                // another try.
                                if (it.status == 1) {
                                    // Looks the view up again through the holder captured when the
                                    // listener was set. If the row has since been recycled for
                                    // another message, this changes whatever the holder now shows.
                                    holder.containerView.findViewById<ImageView>(R.id.iv_fl)
                                        .setImageResource(R.drawable.chat_room_concerned_button)

                                    // The listener is optional on the fragment. If none is set,
                                    // the notice is skipped and the rest of the success path still
                                    // runs.
                                    fragment.mGZListerer?.onGZ(1)
                                    ToastUtil.show("关注成功")
                                    // Replacing the listener with an empty one makes later taps on
                                    // this row do nothing. A rebind sets the real listener again.
                                    holder.containerView.findViewById<ImageView>(R.id.iv_fl)
                                        .setOnClickListener { }
                                } else {
                                    ToastUtil.show("" + it.text)
                                }
                            }, {
                                LogUtil.E(it.toString())
                                ToastUtil.show("关注失败")
                            })
                    }
                }

                invite_10 -> {
                    // The share dialog reads title, content, url and image from the fragment's
                    // roomData when tapped, not when bound. It therefore uses whatever share_info
                    // the room holds at that moment.
                    holder.containerView.findViewById<ImageView>(R.id.iv_emoji15)
                        .setOnClickListener {
                            DialogTools.showShareDialog(
                                fragment.activity,
                                fragment.roomData.share_info.title,
                                fragment.roomData.share_info.content,
                                fragment.roomData.share_info.url,
                                fragment.roomData.share_info.image
                            )

                        }
                }

                enter_way -> {
                    // Two sentence forms. With a non-empty enterWay.name the row reads nickname, a
                    // connector word, the way's name, an optional follow-phrase with subname when
                    // subname is non-empty, and a closing phrase. With a null or empty name, the
                    // row shows only nickname, subname and a different closing phrase.
                    if (listData.enterWay.name != null && listData.enterWay.name!!.length > 0) {
                        holder.containerView.findViewById<TextView>(R.id.tv_name16).text =
                            listData.user.nickname
                        holder.containerView.findViewById<TextView>(R.id.tv_1_16).text =
                            "通过"
                        holder.containerView.findViewById<TextView>(R.id.tv_face_name16).text =
                            listData.enterWay.name

                        // An empty subname clears both the connector and the subname view, so a
                        // recycled row shows no leftover text from an earlier message.
                        if (listData.enterWay.subname.length > 0) {
                            holder.containerView.findViewById<TextView>(R.id.tv_2_16).text =
                                "跟随"
                            holder.containerView.findViewById<TextView>(R.id.tv_face_subname16).text =
                                listData.enterWay.subname
                        } else {
                            holder.containerView.findViewById<TextView>(R.id.tv_2_16).text = ""
                            holder.containerView.findViewById<TextView>(R.id.tv_face_subname16).text = ""
                        }

                        holder.containerView.findViewById<TextView>(R.id.tv_3_16).text =
                            "进来了"
                    } else {
                        holder.containerView.findViewById<TextView>(R.id.tv_name16).text =
                            listData.user.nickname
                        holder.containerView.findViewById<TextView>(R.id.tv_1_16).text =
                            "寻着"
                        // In this form the name piece and the second connector are cleared, and
                        // subname moves into the slot next to the closing phrase.
                        holder.containerView.findViewById<TextView>(R.id.tv_face_name16).text = ""
                        holder.containerView.findViewById<TextView>(R.id.tv_2_16).text = ""
                        holder.containerView.findViewById<TextView>(R.id.tv_face_subname16).text =
                            listData.enterWay.subname
                        holder.containerView.findViewById<TextView>(R.id.tv_3_16)
                            .text =
                            "的身影进来了"

                    }

                    // Only the nickname opens the user card; the other pieces of the sentence are
                    // not clickable.
                    holder.containerView.findViewById<TextView>(R.id.tv_name16)
                        .setOnClickListener {
                            inputUser(listData.user)
                        }
                }

                invite_people -> {
                    // Invite rows use the same three badge rules, with view ids ending in _17.
                    if ((listData.user.official_icon) != null) {
                        if ((listData.user.official_icon)!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_cg_17),
                                listData.user.official_icon!!
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_17).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_cg_17).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_cg_17).visibility =
                            View.GONE
                    }


                    if (listData.user.new_user_icon != null) {
                        if (listData.user.new_user_icon!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_au2_17),
                                listData.user.new_user_icon
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_17).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_au2_17).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_au2_17).visibility =
                            View.GONE
                    }


                    // 处理等级的图标
                    if (listData.user.level_img != null) {
                        if (listData.user.level_img!!.isNotEmpty()) {
                            FreeImageLoader.getInstance().displayDef(
                                context,
                                holder.containerView.findViewById(R.id.iv_person_17),
                                listData.user.level_img
                            )
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_17).visibility =
                                View.VISIBLE
                        } else {
                            holder.containerView.findViewById<ImageView>(R.id.iv_person_17).visibility =
                                View.GONE
                        }
                    } else {
                        holder.containerView.findViewById<ImageView>(R.id.iv_person_17).visibility =
                            View.GONE
                    }


                    holder.containerView.findViewById<TextView>(R.id.tv_name17).text =
                        listData.user.nickname

                    // An "@" goes before the invited user's name, so the row reads as inviter,
                    // phrase, @invitee, phrase.
                    holder.containerView.findViewById<TextView>(R.id.tv_give_name17).text =
                        "@" + listData.give_user.nickname


                    // Here text is not shown directly. It holds a phrase code that checkType turns
                    // into the two connecting phrases.
                    val type = listData.text

                    checkType(
                        type,
                        holder.containerView.findViewById<TextView>(R.id.tv_17_1),
                        holder.containerView.findViewById<TextView>(R.id.tv_17_2)
                    )


                    holder.containerView.findViewById<TextView>(R.id.tv_name17)
                        .setOnClickListener {
                            inputUser(listData.user)
                        }


                }

            }
        } catch (e: Exception) {
            // Catches everything thrown while binding, from missing views to bad face ids to
            // failed casts, and only logs it, so one bad message cannot crash the list.
            LogUtil.E(e.toString())
        }

    }

    /**
     * Fills the two text pieces around the user names of an invite message based on the code in
     * type, "1" to "8". Some codes set only tv1 or only tv2, and the other view is left empty. Any
     * other code leaves both views empty.
     */
    fun checkType(type: String, tv1: TextView, tv2: TextView) {
        // Both views are cleared first because the views come from recycled rows and most codes
        // set only one side. For example, code "3" leaves tv1 empty and sets only tv2, and an
        // unknown code leaves both empty.
        tv1.text = ""
        tv2.text = ""
        when (type) {
            "1" -> {
                tv1.text = "来了啊"
                tv2.text = "，快上座连麦吧。"
            }
            "2" -> {
                tv1.text = "一起欢迎新朋友"
            }
            "3" -> {
                tv2.text = "  要上来互动一下吗？"
            }
            "4" -> {
                tv2.text = " 好像在哪见过你哦，要来互动嘛~"
            }
            "5" -> {
                tv1.text = "全体起立！欢迎 "
            }
            "6" -> {
                tv1.text = "终于等到你了 "
                tv2.text = "，加个关注吧"
            }
            "7" -> {
                tv1.text = "欢迎小可爱 "
                tv2.text = " 的到来~"
            }
            "8" -> {
                tv1.text = "欢迎 "
                tv2.text = " 回家，我们一直在等你呢"
            }
        }
    }

    /**
     * Opens the fragment's user card for the tapped user. The mode number passed on depends on two
     * things: whether the tapped user is the current user, and whether fragment.userType is 0. The
     * current user's index in the fragment's waiting list is passed as well.
     */
    fun inputUser(user: User) {
        // 自己在排队列表中的位置，不在列表中为 -1
        var dm = -1
        // The loop does not stop at the first match. If the current user appears more than once,
        // the last index wins; if absent, dm stays -1. Every entry is cast to WaitListBean, so the
        // list must hold only that type, or the cast throws to the caller.
        for (i in 0 until fragment.userView.list.size) {
            // Ids are compared as strings because user_id here is turned into text with toString,
            // while SP's user object is compared with equals.
            if ((fragment.userView.list.get(i) as RoomData.RoomMainInfoBean.WaitListBean).user_id.toString()
                    .equals(SP.getUserObj().user_id)
            ) {
                dm = i
            }
        }
        // Self check: the tapped user's id, as a string, equals the stored current user's id.
        if (user.user_id.toString().equals(SP.getUserObj().user_id)) {
            // Tapping yourself passes mode 2 when userType is 0 and mode 1 otherwise.
            if (fragment.userType == 0) {//点击自己
                fragment.dialogView.userCard(
                    user.user_id.toString(),
                    2,
                    dm,
                    user.nickname.toString()
                )
            } else {
                fragment.dialogView.userCard(
                    user.user_id.toString(),
                    1,
                    dm,
                    user.nickname.toString()
                )
            }
        } else {
            // Tapping another user passes mode 3 when userType is 0 and mode 0 otherwise. For
            // example, with userType 1 and a tap on someone else's name, userCard gets that user's
            // id, 0, dm and their nickname.
            if (fragment.userType == 0) {
                fragment.dialogView.userCard(
                    user.user_id.toString(),
                    3,
                    dm,
                    user.nickname.toString()
                )
            } else {
                fragment.dialogView.userCard(
                    user.user_id.toString(),
                    0,
                    dm,
                    user.nickname.toString()
                )
            }
        }
    }


}
