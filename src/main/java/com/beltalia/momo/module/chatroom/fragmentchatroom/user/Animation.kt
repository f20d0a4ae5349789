/*
 * Drives per-seat speaking and emoji animations inside a chat room fragment. Nine voice slots and
 * nine face slots are looked up once from the fragment's view, and each slot's index matches the
 * same index in the room's wait_list, so a user's seat position picks which image is animated.
 * Volume reports switch the voice frame animation on or off, and each slot's isPlay flag keeps it
 * from restarting. Emoji messages play a one-shot GIF that clears itself when it finishes.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.user

import android.widget.ImageView

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.tools.Animation.FrameAnimation
import com.beltalia.momo.entity.ATUserInfo
import com.beltalia.momo.module.chatroom.agorartm.GifLoadOneTimeGif
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

import io.agora.rtc.IRtcEngineEventHandler

class Animation(val fragment: FragmentCR) {
    /**
     * Voice slots 0 to 8; isPlay records whether the frame animation is currently shown in that
     * slot.
     */
    private val listVoice = ArrayList<ATUserInfo>()
    internal val listFace = ArrayList<ATUserInfo>()

    /**
     * Emoji drawables ordered by face id: id 1 maps to index 0 and id 12 maps to index 11.
     */
    private val icon = intArrayOf(R.drawable.biaoqing1_aixin, R.drawable.biaoqing2_baobao
        , R.drawable.biaoqing3_bukaixin, R.drawable.biaoqing4_chigua, R.drawable.biaoqing5_denglaogong
        , R.drawable.biaoqing6_haode, R.drawable.biaoqing7_jujue, R.drawable.biaoqing8_kan
        , R.drawable.biaoqing9_kun, R.drawable.biaoqing10_ooo, R.drawable.biaoqing11_weiqu
        , R.drawable.biaoqing12_wuyu)


    /**
     * Runs on construction and dereferences fragment.view with !!, so building this object before
     * the fragment has a view throws.
     */
    init {
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt0)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt1)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt2)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt3)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt4)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt5)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt6)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt7)))
        listVoice.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserVoiceAt8)))


        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt0)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt1)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt2)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt3)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt4)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt5)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt6)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt7)))
        listFace.add(ATUserInfo(false, fragment.view!!.findViewById(R.id.imUserFaceAt8)))
    }

    //退麦后 清空聲音表情
    fun refresh() {
        fragment.roomData.room_main_info.wait_list.forEachIndexed { index, it ->
            if (it.user_id == 0 || it.status == 3) {
                listVoice[index].img.setImageResource(0)
                listVoice[index].isPlay = false
                listFace[index].img.setImageResource(0)
                listFace[index].isPlay = false
            }
        }
    }

    /**
     * 聲音動畫
     */
    fun setVoiceAnimation(data: Any?) {
        // Unchecked cast: the caller must pass a list of AudioVolumeInfo, and its entries are
        // changed in place.
        val voice = data as MutableList<IRtcEngineEventHandler.AudioVolumeInfo>
        voice.forEach {
            // A uid of 0 is replaced with the stored user_id, so the local user's report matches
            // their wait_list entry.
            if (it.uid == 0) {
                it.uid=SP.getUser("user_id").toInt()
            }
            setVoiceUser(it)
        }
    }

    private fun setVoiceUser(audioVolumeInfo: IRtcEngineEventHandler.AudioVolumeInfo) {
        val userlist = fragment.roomData.room_main_info.wait_list
        userlist.forEachIndexed { index, it ->
            if (it.user_id == audioVolumeInfo.uid) {
                // Volume above 3 starts the animation only if it is not already playing; 3 or
                // below clears it only if it is playing. For example, 10 starts it and 2 clears
                // it.
                if (audioVolumeInfo.volume > 3) {
                    if (!listVoice[index].isPlay) {
                        sound(listVoice[index].img)
                        listVoice[index].isPlay = true
                    }
                } else {
                    if (listVoice[index].isPlay) {
                        listVoice[index].img.setImageResource(0)
                        listVoice[index].isPlay = false
                    }
                }
            }
        }
    }

    /**
     * 表情动画
     */
    fun setFaceUser(msg: RtmMsg) {
        val faceIcon = try {
            // Face ids are 1-based, so "3" gives icon[2]. An id of "0", "13" or a non-numeric
            // value yields null, and the method returns without animating.
            icon.getOrNull(msg.face.id.toInt() - 1)
        } catch (e: NumberFormatException) {
            null
        } ?: return
        fragment.roomData.room_main_info.wait_list.forEachIndexed { index, waitListBeanX ->
            if (waitListBeanX.user_id == msg.user.user_id?.toInt()) {
                // Each seat whose user_id matches plays the GIF once, and the listener clears that
                // image when playback ends.
                GifLoadOneTimeGif()
                    .loadOneTimeGif1(fragment.activity, faceIcon, listFace[index].img, object : GifLoadOneTimeGif.GifListener {
                        override fun gifPlayComplete() {
                            listFace[index].img.setImageResource(0)
                        }
                    })
            }
        }
    }

    //停止聲音表情
    fun stopVoice(uid: Int) {
        val userlist = fragment.roomData.room_main_info.wait_list
        var uid = uid

        // Same uid 0 rule as setVoiceAnimation: it is treated as the stored user_id.
        if (uid == 0){
            uid=SP.getUser("user_id").toInt()
        }

        userlist.forEachIndexed { index, it ->
            if (it.user_id == uid) {
                if (listVoice[index].isPlay) {
                    listVoice[index].img.setImageResource(0)
                    listVoice[index].isPlay = false
                }
            }
        }
    }

    //點亮動畫
    private fun sound(imageView: ImageView) {
        FrameAnimation.startFrameAnimation(imageView, R.drawable.animation_lv)
    }
}
