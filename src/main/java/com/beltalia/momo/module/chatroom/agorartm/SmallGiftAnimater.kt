/*
 * Plays the chat room's small-gift effect and a vehicle entrance effect on a RelativeLayout
 * overlay taken from the host activity. show() turns the recipients into head image views and
 * stores each head's offset from a reference view in objectList. setScaleAnimator then adds one
 * 100dp gift image per offset, which grows at the centre; setTranslationAnimator then shrinks it,
 * moves it toward that head and removes it. show() and the end callbacks share giftNum and
 * clickSysTime, and the callbacks call setGiftZero once two seconds have passed since the last
 * counted show. The entrance path slides a name-and-logo layer in from the right, plays an SVGA
 * file above it, and slides the layer out left when the SVGA finishes.
 */
package com.beltalia.momo.module.chatroom.agorartm

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.tools.Animation.InputSetAnimatorSVGA
import com.beltalia.momo.common.tools.GetPar
import com.beltalia.momo.common.tools.MyTools
import com.beltalia.momo.common.tools.time.TimeCount
import com.beltalia.momo.common.view.BitmapImageView
import com.beltalia.momo.common.view.VerticalSeekBar.DisplayUtils
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

/**
 * All three views are looked up once at construction and stored in non-null properties, so the
 * activity's layout holding these ids must already be set when this is created.
 */
class SmallGiftAnimater(private val activity: ActivityChatRoom) {
    private val rlView: RelativeLayout = activity.findViewById(R.id.rlSmallGiftLayout)
    private val imTitleHead: ImageView = activity.findViewById(R.id.imTitleHead)
    private val tvSmallAnimatorNum: TextView = activity.findViewById(R.id.tvSmallAnimatorNum)
    private var timeTools: TimeCount? = null
    /**
     * Screen position of the imLocation view, used as the origin for every offset; a value of 0
     * counts as not read yet, so show() re-reads it while either coordinate is 0.
     */
    private var x0 = 0
    private var y0 = 0

    /**
     * Time in milliseconds of the last show() that found at least one target; compared in
     * setTranslationAnimator's end callback.
     */
    private var clickSysTime: Long = 0
    /**
     * Running total of num across shows; only setGiftZero puts it back to 0.
     */
    private var giftNum = 0 //礼物累计数量
    /**
     * Offsets for the current show only; cleared at the start of each show() and read right away
     * by setScaleAnimator, which copies each offset into its own callback.
     */
    private val objectList: MutableList<SmallGiftPosition> =
        ArrayList()

    /**
     * If the lookup throws, x0 and y0 keep their previous values, so a failure leaves 0 in place
     * and the next show() tries again.
     */
    private fun getOriginalXY() {
        try {
            val location = IntArray(2)
            activity.findViewById<ImageView>(R.id.imLocation).getLocationInWindow(location)
            // Both calls fill the same array, so the screen coordinates from this second call are
            // the ones kept.
            activity.findViewById<ImageView>(R.id.imLocation).getLocationOnScreen(location)
            x0 = location[0]
            y0 = location[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showStart(toUserID: String, url: String, num: String) {
    }

    /**
     * toUserID is either "-1" for everyone in listGift or a comma-separated id list; num must
     * parse as an Int, and a NumberFormatException from toInt comes after the animations have
     * already started.
     */
    fun show(toUserID: String, url: String, num: String) {
        if (x0 == 0 || y0 == 0) {
            getOriginalXY()
        }
        objectList.clear()
        val listGift = activity.listGift
        // In the "-1" case every listGift entry adds a target, and the title head is added only
        // when no entry is the owner. Example: entries for users 5 and 9 with owner 9 give two
        // targets; with owner 7 they give three.
        if (toUserID == "-1") {
            var select = false
            for ((_, listGift1) in listGift) {
                val userId = listGift1.userId
                if (userId == activity.roomData.room_main_info.chat_info.owner.toString()) {
                    select = true
                }
                val imHead = listGift1.imageView
                getAddXY(imHead)
            }
            if (!select) {
                getAddXY(imTitleHead)
            }
        } else {
            var select = false
            // select is raised when the owner id is listed and lowered again when the owner also
            // matches a listGift entry, so the title head is used only for an owner with no seat
            // entry. Example: "3,9" with owner 9 and only user 3 in listGift gives user 3's head
            // plus the title head.
            val listID = MyTools.splitString(",", toUserID)
            for (s in listID) {
                var userID = s
                userID = "$userID"
                if (userID == activity.roomData.room_main_info.chat_info.owner.toString()) {
                    select = true
                }
                for ((_, listGift1) in listGift) {
                    if (userID == "" + listGift1.userId.toString()) {
                        if (userID == activity.roomData.room_main_info.chat_info.owner.toString()) {
                            select = false
                        }
                        val imHead = listGift1.imageView
                        getAddXY(imHead)
                        // Only the first matching entry is used, so each listed id adds at most
                        // one target.
                        break
                    }
                }
            }
            if (select) {
                getAddXY(imTitleHead)
            }
        }
        // When no target was found, nothing is animated and neither the time nor the count
        // changes.
        if (!objectList.isEmpty()) {
            setScaleAnimator(url)
            clickSysTime = System.currentTimeMillis()
            giftNum = giftNum + num.toInt()
        }
    }

    /**
     * Stores the head's screen position minus the origin. Example: head at (600, 300) and origin
     * (540, 1200) gives the offset (60, -900).
     */
    private fun getAddXY(imHead: ImageView) {
        val location = IntArray(2)
        imHead.getLocationInWindow(location)
        imHead.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        val x1 = x - x0
        val y1 = y - y0
        val position = SmallGiftPosition()
        position.x = x1
        position.y = y1
        objectList.add(position)
    }

    private fun setScaleAnimator(url: String) {
        if (objectList.isNullOrEmpty()) return
        var x = 0
        var y = 0
        if (objectList != null && objectList.size != 0) {
            for (i in objectList.indices) {
                val position =
                    objectList[i]
                x = position.x
                y = position.y
                // Each target gets its own image view, so several gifts fly at once, one per
                // recipient.
                val imageView = BitmapImageView(activity)

                FreeImageLoader.getInstance().display(activity, imageView, url)
                val params = RelativeLayout.LayoutParams(
                    DisplayUtils.dip2px(
                        activity, 100f
                    ), DisplayUtils.dip2px(
                        activity, 100f
                    )
                )
                // Every gift starts at the centre of rlView; the target offset is applied only in
                // the second stage.
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                rlView.addView(imageView, params)
                val set = AnimatorSet()
                val animator = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f)
                val animator1 = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f)
                set.duration = 1000
                set.interpolator = DecelerateInterpolator()
                set.play(animator).with(animator1)
                set.start()
                // Copied per iteration so each end callback moves its own view to its own target.
                val finalX = x
                val finalY = y
                set.addListener(object : AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // The move begins only after the grow ends; onAnimationCancel does
                        // nothing, so a cancelled grow leaves its view in rlView.
                        setTranslationAnimator(imageView, finalX, finalY)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
    }

    /**
     * 设置XY轴的变换
     *
     * @param imageView
     * @param x
     * @param y
     */
    private fun setTranslationAnimator(
        imageView: BitmapImageView,
        x: Int,
        y: Int
    ) {
        // Scales from 1 to 0.5 while translating from the centre by the offset plus 25dp on both
        // axes, with a further 145dp taken off X. Example at density 2 with offset (60, -900):
        // headW is 50px, so translationX ends at 60 + 50 - 290 = -180 and translationY at -850.
        val set = AnimatorSet()
        val animator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.5f)
        val animator1 = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.5f)
        val headW = DisplayUtils.dip2px(
            activity, 25f
        )
        val translationX = ObjectAnimator.ofFloat(
            imageView, "translationX", 0f, (x.toFloat() + headW.toFloat()
                    - DisplayUtils.dip2px(
                activity, 145f
            ))
        )
        val translationY = ObjectAnimator.ofFloat(
            imageView, "translationY", 0f, (y.toFloat() + headW.toFloat())
        )
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(animator).with(animator1).with(translationX).with(translationY)
        set.start()
        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                try {
                    // Exceptions here are caught so the time check below still runs after the view
                    // is removed.
                    releaseImageViewResouce(imageView)
                    rlView.removeView(imageView)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                System.gc()

                //计算时间
                if (System.currentTimeMillis() - clickSysTime >= 2000) {
                    setGiftZero()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Public so the activity can clear the count directly; it also hides tvSmallAnimatorNum.
     */
    fun setGiftZero() {
        giftNum = 0
        tvSmallAnimatorNum.visibility = View.GONE
    }

    /**
     * Hands the driver image, the nickname (or "" when null) and alias_name to the shared helper;
     * the activity parameter shadows the property of the same name.
     */
    fun showInputAnimator(messageBean: RtmMsg, activity: ActivityChatRoom) {
        InputSetAnimatorSVGA.inputSetAnimatorSVGA(
            messageBean.driver.image,
            messageBean.user.nickname ?: "",
            messageBean.driver.alias_name,
            activity, rlView
        )
    }

    /**
     * Builds two full-size layers in rlView: a name-and-logo layer, then an SVGA layer added after
     * it so it is drawn on top.
     */
    private fun inputSetAnimatorSVGA(
        messageBean: RtmMsg, activity: BaseActivity,
        rlView: RelativeLayout
    ) {
    val rlLayoutParamsInput = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    rlLayoutParamsInput.addRule(RelativeLayout.CENTER_IN_PARENT)
    val rlInputGiftBgLayout = RelativeLayout(activity)


    // 仅有图片的 这里写了一个资源文件manito_input_layout_img.xml
    val infInputLayout = LayoutInflater.from(activity)
        .inflate(R.layout.manito_input_layout_img, rlInputGiftBgLayout, false)
    val name = infInputLayout.findViewById<TextView>(R.id.tv_name)
    val view = infInputLayout.findViewById<ImageView>(R.id.im_logo)
    FreeImageLoader.getInstance().display(activity, view, messageBean.driver.image)
    try {
        // Setting the nickname is guarded so a failure here still lets the layer be added and
        // animated.
        name.text = messageBean.user.nickname
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // 图片
    rlInputGiftBgLayout.addView(infInputLayout)
    rlView.addView(rlInputGiftBgLayout, rlLayoutParamsInput)

    //SVGA  运行 这里写了一个资源文件manito_input_layout_svga.xml

    setInputTranslationAnimator(rlInputGiftBgLayout)
    val rlLayoutParams_SVGA = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    rlLayoutParams_SVGA.addRule(RelativeLayout.CENTER_IN_PARENT)
    val rlInputGiftBgLayout_SVGA = RelativeLayout(activity)
    val infInputLayoutsvga = LayoutInflater.from(activity)
        .inflate(R.layout.manito_input_layout_svga, rlInputGiftBgLayout_SVGA, false)
    val svgaPlayerView = infInputLayoutsvga.findViewById<SVGAImageView>(R.id.img)
    rlInputGiftBgLayout_SVGA.addView(infInputLayoutsvga)
    rlView.addView(rlInputGiftBgLayout_SVGA, rlLayoutParams_SVGA)
    // When playback finishes, the image layer slides out and is removed by that animation, and the
    // SVGA layer is removed at once.
    svgaPlayerView.setCallback(object : SVGACallback {
        override fun onStep(p0: Int, p1: Double) {

        }

        override fun onFinished() {
            setInputTranslationAnimator2(rlInputGiftBgLayout)
            try {
                rlView.removeView(rlInputGiftBgLayout_SVGA)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onPause() {

        }

        override fun onRepeat() {

        }

    })
    val parser = SVGAParser(activity)
    // alias_name is used as the SVGA address; the URL constructor throws for a malformed string
    // before any parsing starts, after both layers are already in rlView.
    parser.decodeFromURL(
        URL(messageBean.driver.alias_name),
        object : com.opensource.svgaplayer.SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svgaPlayerView.setImageDrawable(drawable)
                svgaPlayerView.startAnimation()
            }

            override fun onError() {
                // On a parse error the SVGA layer is passed to the slide-out, whose end callback
                // removes it from rlView.
                setInputTranslationAnimator2(rlInputGiftBgLayout_SVGA)
            }
        })
}

    /**
     * Slides from the screen width plus 300dp back to 0 over one second. Example: width 1080 at
     * density 3 starts the layer at 1080 + 900 = 1980px.
     */
    private fun setInputTranslationAnimator(rlInputGiftBgLayout: RelativeLayout) {
        val set = AnimatorSet()
        val gapX = DisplayUtils.dip2px(
            activity, 300f
        )
        val mScreenWidth = GetPar.getPhoneW()
        val screenHeight = GetPar.getPhoneH()

        // 背景动画
        val bgAnimator_In = ObjectAnimator.ofFloat(
            rlInputGiftBgLayout,
            "translationX",
            mScreenWidth.toFloat() + gapX,
            0f
        )
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(bgAnimator_In)
        set.start()
        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * 向左滑出屏幕后移除布局
     *
     * @param rlInputGiftBgLayout
     */
    private fun setInputTranslationAnimator2(rlInputGiftBgLayout: RelativeLayout) {
        val set = AnimatorSet()
        val gapX = DisplayUtils.dip2px(
            activity, 390f
        )
        val mScreenWidth = GetPar.getPhoneW()
        val screenHeight = GetPar.getPhoneH()

        // 背景动画
        val bgAnimator = ObjectAnimator.ofFloat(
            rlInputGiftBgLayout, "translationX", 0f, -gapX.toFloat()
        )
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(bgAnimator)
        set.start()
        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                try {
                    rlView.removeView(rlInputGiftBgLayout)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                System.gc()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * 设置入场动画
     *
     * @param rlInputGiftBgLayout
     */
    private fun setInputTranslationAnimator3(rlInputGiftBgLayout: RelativeLayout) {
        val set = AnimatorSet()
        val gapX = DisplayUtils.dip2px(
            activity, 300f
        )
        val mScreenWidth = GetPar.getPhoneW()
        val screenHeight = GetPar.getPhoneH()

        // 背景动画
        val bgAnimator_In = ObjectAnimator.ofFloat(
            rlInputGiftBgLayout,
            "translationX",
            -gapX.toFloat(),
            0f
        )
        val bgAnimatorY = ObjectAnimator.ofFloat(
            rlInputGiftBgLayout,
            "translationY",
            screenHeight.toFloat() / 2,
            screenHeight.toFloat() / 2
        )
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(bgAnimator_In).with(bgAnimatorY)
        set.start()
        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                val handler = Handler()
                handler.postDelayed({ }, 1000)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * 设置出场动画
     *
     * @param rlInputGiftBgLayout
     */
    private fun setInputTranslationAnimator4(rlInputGiftBgLayout: RelativeLayout) {
        val set = AnimatorSet()
        val gapX = DisplayUtils.dip2px(
            activity, 315f
        )
        val mScreenWidth = GetPar.getPhoneW()
        val screenHeight = GetPar.getPhoneH()

        // 背景动画
        val bgAnimator = ObjectAnimator.ofFloat(
            rlInputGiftBgLayout,
            "translationX",
            0f,
            -gapX.toFloat()
        )
        val bgAnimatorY = ObjectAnimator.ofFloat(
            rlInputGiftBgLayout,
            "translationY",
            screenHeight.toFloat() / 2,
            screenHeight.toFloat() / 2
        )
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(bgAnimator).with(bgAnimatorY)
        set.start()
        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                try {
                    rlView.removeView(rlInputGiftBgLayout)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                System.gc()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    companion object {
        /**
         * Accepts null and non-bitmap drawables by returning early; for a live bitmap the shown
         * body makes no change to either the bitmap or the view.
         */
        fun releaseImageViewResouce(imageView: ImageView?) {
            if (imageView == null) return

            val drawable = imageView.drawable
            if (drawable != null && drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                if (bitmap != null && !bitmap.isRecycled) {
                }
            }
        }
    }


}
