/*
 * Pulses a view by scaling X and Y from 1.3 to 1 over 200 ms; lastAnimator holds the running set.
 */
package com.beltalia.momo.common.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class NumberAnim {


    private Animator lastAnimator;

    public void showAnimator(View view) {
        if (null != lastAnimator) {
            // Listeners are removed before cancel and end so stopping the previous pulse triggers
            // none of its callbacks.
            lastAnimator.removeAllListeners();
            lastAnimator.cancel();
            lastAnimator.end();
        }
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setDuration(200);
        lastAnimator = set;
        set.start();
    }





}
