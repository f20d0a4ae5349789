/*
 * Binds a list of RecordInfo posts into RecyclerView rows, and shows a single empty-state row when
 * the list is empty. getItemCount and getItemViewType both check list.size, so onCreateViewHolder
 * inflates whichever layout id comes back as the view type. onBindViewHolder then fills either the
 * post row or the empty message. Each row sends its taps to optional listener interfaces set from
 * outside, to the itemClick lambda, or straight to the photo and video screens. Listeners are read
 * only when a tap happens, so they can be set before or after binding.
 */
package com.beltalia.momo.module.dynamic

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.tools.Animation.FrameAnimation
import com.beltalia.momo.common.tools.Animation.FrameAnimationFinishListener
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.common.view.face.FaceUtils
import com.beltalia.momo.entity.RecordInfo

import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_dynamic.view.*

class DynamicAdapter(private val isMyself: Boolean, val list: ArrayList<RecordInfo>, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {
    // An empty list still shows one placeholder item
    override fun getItemCount() = if (list.size > 0) list.size else 1
    // The layout resource id also serves as the view type, so an empty list yields one
    // empty_layout row at position 0.
    override fun getItemViewType(position: Int) = if (list.size > 0) R.layout.item_dynamic else R.layout.empty_layout

    // All five listeners are nullable and called with ?., so a tap whose listener is unset does
    // nothing.
    private var roomListener: RoomListener? = null
    private var likeListener: LikeListener? = null
    private var comtListener: ComtListener? = null
    private var setListener: SetListener? = null
    private var userListener: UserListener? = null

    fun setRoomListener(listerer: RoomListener?) {
        this.roomListener = listerer
    }

    fun setLikeListerer(listerer: LikeListener?) {
        this.likeListener = listerer
    }

    fun setComtListerer(listerer: ComtListener?) {
        this.comtListener = listerer
    }

    fun setSetListener(listerer: SetListener?) {
        this.setListener = listerer
    }

    fun setUserListener(listerer: UserListener?) {
        this.userListener = listerer
    }

    interface RoomListener {
        fun onClick(position: Int)
    }

    // Unlike the other callbacks, this one also receives the like ImageView, so the receiver can
    // change its icon when the like state changes.
    interface LikeListener {
        fun onClick(view: ImageView, position: Int)
    }

    interface ComtListener {
        fun onClick(position: Int)
    }

    interface SetListener {
        fun onClick(position: Int)
    }

    interface UserListener {
        fun onClick(position: Int)
    }

    // A single FaceUtils instance is shared by every bound row.
    private val faceUtils = FaceUtils()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        // viewType is a layout id from getItemViewType, so it is passed straight to inflate.
        return CommonHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // This is the same size check as getItemCount, so position only indexes list when there
        // are real items.
        if (list.size > 0) {
            val info = list[position]
            FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, info.head_pic, R.drawable.default_circle)
            holder.containerView.tvAge.text = info.age.toString()
            // sex 1 gets the boy age badge; any other value, including 0, gets the other badge.
            if (info.sex == 1) holder.containerView.tvAge.setBackgroundResource(R.drawable.dynamic_age_boy)
            else holder.containerView.tvAge.setBackgroundResource(R.drawable.dynamic_age_gril)
            if (info.if_like == 0) {
                holder.containerView.imLike.setImageResource(R.drawable.like_false)
            } else {
                holder.containerView.imLike.setImageResource(R.drawable.like_true)
            }
            holder.containerView.tvName.text = info.nickname
            // Each optional badge below is shown only for a non-null, non-empty URL and is set to
            // GONE otherwise, because a recycled holder may still show views from an earlier post.
            if (info.level_img != null && info.level_img != "") {
                holder.containerView.imLevel.visibility = View.VISIBLE
                FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.imLevel, info.level_img)
            } else {
                holder.containerView.imLevel.visibility = View.GONE
            }
            if (info.official_icon != null && info.official_icon != "") {
                holder.containerView.imLevel1.visibility = View.VISIBLE
                FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.imLevel1, info.official_icon)
            } else {
                holder.containerView.imLevel1.visibility = View.GONE
            }
            if (info.guild_level_img != null && info.guild_level_img != "") {
                holder.containerView.imGH.visibility = View.VISIBLE
                holder.containerView.tvGH.visibility = View.VISIBLE
                FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.imGH, info.guild_level_img)
                holder.containerView.tvGH.text = info.guild_name
            } else {
                holder.containerView.imGH.visibility = View.GONE
                holder.containerView.tvGH.visibility = View.GONE
            }
            holder.containerView.tvTime.text = info.add_time
            // Content holding both "[face:" and "]" is passed to FaceUtils for face rendering, and
            // the text is cleared first. Other content is set as plain text.
            if (info.content.contains("[face:") && info.content.contains("]")) {
                holder.containerView.tvCont.text = ""
                faceUtils.addFacesToTextView(holder.containerView.context, holder.containerView.tvCont, info.content, null, "")
            } else {
                holder.containerView.tvCont.text = info.content
            }
            // A room_id of 0 hides the room button; any other value shows it and reports this
            // position to roomListener on tap.
            if (info.room_id == 0) {
                holder.containerView.imFollow.visibility = View.GONE
            } else {
                holder.containerView.imFollow.visibility = View.VISIBLE
                holder.containerView.imFollow.setOnClickListener {
                    roomListener?.onClick(position)
                }
            }
            val videoPath = info.video_url
            if (videoPath != null && videoPath != "") {
                holder.containerView.flVideo.visibility = View.VISIBLE
                holder.containerView.imVideo.visibility = View.VISIBLE
                FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.imVideo, info.video_image, 15, R.drawable.default_round)
                holder.containerView.imPlay.visibility = View.VISIBLE
            } else {
                holder.containerView.flVideo.visibility = View.GONE
            }

            val imgPath = info.pic_url
            // One picture goes into the single image view, and two or more go into a three-column
            // grid; for example, 5 URLs give grid rows of 3 and 2.
            if (imgPath != null && imgPath.size > 0) {
                if (imgPath.size == 1) {
                    holder.containerView.image.visibility = View.VISIBLE
                    FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.image, imgPath[0], 15, R.drawable.default_round)
                    holder.containerView.mRvImg.visibility = View.GONE
                } else {
                    holder.containerView.image.visibility = View.GONE
                    holder.containerView.mRvImg.visibility = View.VISIBLE
                    // A new GridLayoutManager and ImgsAdapter are made on every bind, because each
                    // post carries its own pic_url list.
                    holder.containerView.mRvImg.layoutManager = GridLayoutManager(holder.containerView.context, 3)
                    // The lambda receives the tapped index, which is sent as "position" with the
                    // full pic_url list so the viewer opens at that picture.
                    val mAdapter = ImgsAdapter(imgPath) {
                        val context = holder.containerView.context
                        context.startActivity(Intent(holder.containerView.context, ActivityPhotoLook::class.java)
                                .putStringArrayListExtra("url", info.pic_url)
                                .putExtra("position", it))
                    }
                    holder.containerView.mRvImg.adapter = mAdapter
                }
            } else {
                holder.containerView.image.visibility = View.GONE
                holder.containerView.mRvImg.visibility = View.GONE
            }
            holder.containerView.tvLike.text = info.like_count.toString()
            holder.containerView.tvComment.text = info.comment_count.toString()
            // position is captured at bind time, so every click handler here reports the index the
            // row had when it was bound.
            holder.containerView.setOnClickListener { itemClick.invoke(position) }
            // If the post is not yet liked, imLike is hidden, the like frame animation plays, and
            // likeListener is told only when it finishes. If it is already liked, likeListener is
            // told at once with no animation.
            holder.containerView.imGif.setOnClickListener {
                if (info.if_like == 0) {
                    holder.containerView.imLike.visibility = View.INVISIBLE
                    FrameAnimation.startFrameAnimation(holder.containerView.imGif, R.drawable.like_anim, object : FrameAnimationFinishListener {
                        override fun Finish() {
                            // if_like is read again when the animation ends. If it is still 0 the
                            // icon becomes like_true; otherwise it becomes like_false.
                            if (info.if_like == 0) {
                                holder.containerView.imLike.setImageResource(R.drawable.like_true)

                            } else {
                                holder.containerView.imLike.setImageResource(R.drawable.like_false)
                            }
                            holder.containerView.imLike.visibility = View.VISIBLE
                            // Setting resource 0 clears the animation drawable from imGif, leaving
                            // imLike as the visible icon.
                            holder.containerView.imGif.setImageResource(0)
                            likeListener?.onClick(holder.containerView.imLike, position)
                        }

                    })
                } else {
                    likeListener?.onClick(holder.containerView.imLike, position)
                }

            }
            holder.containerView.tvComment.setOnClickListener {
                comtListener?.onClick(position)
            }
            holder.containerView.flVideo.setOnClickListener {
                holder.containerView.context.startActivity(Intent(holder.containerView.context, Activity_Video_Play::class.java).putExtra("url", info.video_url))
            }
            // The single-image view always opens the viewer at index 0, which is the only picture
            // it shows.
            holder.containerView.image.setOnClickListener {
                holder.containerView.context.startActivity(Intent(holder.containerView.context, ActivityPhotoLook::class.java)
                        .putStringArrayListExtra("url", info.pic_url)
                        .putExtra("position", 0))
            }
            holder.containerView.tvShare.setOnClickListener {
                setListener?.onClick(position)
            }
            holder.containerView.imHead.setOnClickListener {
                userListener?.onClick(position)
            }
            // Distance gets a " · " separator in front, so "1km" shows as " · 1km"; null or empty
            // clears the text so a recycled row shows no distance.
            if (info.juli != null && info.juli != "") {
                holder.containerView.tvJuLi.text = " · " + info.juli
            } else {
                holder.containerView.tvJuLi.text = ""
            }
        } else {
            // The empty state shows one message for the user's own feed (isMyself) and a different
            // one for other feeds.
            holder.containerView.empty_text_tv.text = if (isMyself) "没有发布过动态哦~" else "暂无动态哦~"
        }
    }
}
