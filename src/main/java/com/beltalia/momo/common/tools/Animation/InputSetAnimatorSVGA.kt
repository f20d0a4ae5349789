/*
 * Shows an entrance effect on top of rlView, made of two full-size layers. The first is a card
 * with the avatar and nickname. It slides in from the right at once, while an SVGA animation is
 * downloaded from alias_name and played in a second layer added above it. When playback finishes,
 * or the download or parse fails, the SVGA layer is removed and the card slides out to the left.
 * The card is removed only at the end of that slide-out, so it stays on screen if neither SVGA
 * callback ever fires.
 */
package com.beltalia.momo.common.tools.Animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.animation.DecelerateInterpolator

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.tools.GetPar
import com.beltalia.momo.common.view.VerticalSeekBar.DisplayUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

object InputSetAnimatorSVGA {
    /**
     * Entry point. It must run on the UI thread, because it adds views and starts animators
     * straight away. URL(alias_name) throws MalformedURLException for a string that is not a URL,
     * and that happens after both layers are already added.
     */
    fun inputSetAnimatorSVGA(
        image: String,
        nickname: String,
        alias_name: String,
        activity: BaseActivity,
        rlView: RelativeLayout
    ) {
        val relativeLayoutParam1 =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT
            )
        relativeLayoutParam1.addRule(RelativeLayout.CENTER_IN_PARENT)
        val relativeLayout1 = RelativeLayout(activity)
        // Inflating with a parent but attachToRoot false builds the card's layout params from
        // relativeLayout1 without attaching it, so the explicit addView below is the only attach.
        val inflate =
            LayoutInflater.from(activity)
                .inflate(R.layout.manito_input_layout_img, relativeLayout1, false)
        val textView = inflate.findViewById<TextView>(R.id.txt)
        val img = inflate.findViewById<ImageView>(R.id.img)

        FreeImageLoader.getInstance()
            .display(activity, img, image)


        try {
            // String concatenation turns a null nickname into the text "null" rather than
            // throwing.
            textView.text = "" + nickname

        } catch (e: Exception) {
            e.printStackTrace()
        }

        relativeLayout1.addView(inflate)

        rlView.addView(
            relativeLayout1, relativeLayoutParam1
        )



        // The slide-in starts before the SVGA layer exists, so it runs while the file is still
        // downloading.
        setInputTranslationAnimator(relativeLayout1, activity, rlView)





        val relativeLayoutParam =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT
            )
        relativeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        val relativeLayout = RelativeLayout(activity)
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.manito_input_layout_svga, relativeLayout, false)
        val svgaImage: SVGAImageView = view.findViewById(R.id.img)


        relativeLayout.addView(view)

        // This layer is added after the card, so it is drawn above it.
        rlView.addView(
            relativeLayout, relativeLayoutParam
        )

        // The callback is set before decoding starts, so it is already in place when
        // startAnimation runs in onComplete.
        svgaImage.callback = object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
                // The card's slide-out starts here, and the SVGA layer is removed in the same
                // step.
                setInputTranslationAnimator2(relativeLayout1, activity, rlView)
                try {
                    rlView.removeView(relativeLayout)

                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

        }

        val svgaParser = SVGAParser(activity)
        // The decode runs asynchronously. Only one of onComplete or onError is expected to lead to
        // cleanup, either through onFinished or directly.
        svgaParser.decodeFromURL(URL(alias_name),
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    svgaImage.setImageDrawable(drawable)
                    svgaImage.startAnimation()
                }

                // Does the same cleanup as onFinished, so a failed download still clears both
                // layers.
                override fun onError() {
                    setInputTranslationAnimator2(relativeLayout1, activity, rlView)
                    rlView.removeView(relativeLayout)

                }
            })


    }


    private fun setInputTranslationAnimator(
        relativeLayout: RelativeLayout,
        activity: BaseActivity,
        rlView: RelativeLayout
    ) {
        val set = AnimatorSet()
        // d is the extra distance past the screen width. For example, with w = 1080 and d = 900
        // the card moves from translationX 1980 to 0 over 1000 ms, slowing toward the end.
        val d = DisplayUtils.dip2px(activity, 300f)

        val w = GetPar.getPhoneW()
        val h = GetPar.getPhoneH()
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(relativeLayout, "translationX", w.toFloat() + d, 0f)
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(animator)
        //开始动画
        set.start()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }


    private fun setInputTranslationAnimator2(
        relativeLayout: RelativeLayout,
        activity: BaseActivity,
        rlView: RelativeLayout
    ) {
        val set = AnimatorSet()
        // Here d sets how far left the card ends. For example, with d = 1170 it moves from 0 to
        // -1170; the explicit 0f start snaps it to its resting place first.
        val d = DisplayUtils.dip2px(activity, 390f)

        val w = GetPar.getPhoneW()
        val h = GetPar.getPhoneH()
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            relativeLayout,
            "translationX",
            0f,
            -(d).toFloat()
        )
        set.duration = 1000
        set.interpolator = DecelerateInterpolator()
        set.play(animator)
        //开始动画
        set.start()
        //动画结束后移除布局
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The listener is added after start(), but the 1000 ms animation ends later, so this
            // callback still runs. It is the only place the card is removed.
            override fun onAnimationEnd(animation: Animator) {
                try {
                    rlView.removeView(relativeLayout)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                System.gc()

            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }



}
