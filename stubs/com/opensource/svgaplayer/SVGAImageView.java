// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAImageView): an ImageView that "plays"
// its SVGADrawable by stepping through the frames on a timer (nothing is drawn), reports each
// frame, repeats for its loops (0 = forever) and then calls onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private int loopsDone;
    private int generation;
    private final Runnable step = this::nextFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    /** Shows the given frame; with andPlay, plays on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable d = drawable();
        if (d == null) return;
        removeCallbacks(step);
        generation++;
        d.currentFrame = Math.max(0, Math.min(frame, d.videoItem.frames - 1));
        loopsDone = 0;
        animating = andPlay;
        report(d);
        if (andPlay) postDelayed(step, 1000 / d.videoItem.fps);
    }

    public void stopAnimation() {
        removeCallbacks(step);
        generation++;
        animating = false;
    }

    private SVGADrawable drawable() {
        Drawable d = getDrawable();
        return d instanceof SVGADrawable ? (SVGADrawable) d : null;
    }

    private void report(SVGADrawable d) {
        if (callback != null) callback.onStep(d.currentFrame, (d.currentFrame + 1) / (double) d.videoItem.frames);
    }

    private void nextFrame() {
        SVGADrawable d = drawable();
        if (d == null || !animating) {
            animating = false;
            return;
        }
        if (d.currentFrame + 1 < d.videoItem.frames) {
            d.currentFrame++;
            report(d);
            postDelayed(step, 1000 / d.videoItem.fps);
            return;
        }
        loopsDone++;
        if (loops > 0 && loopsDone >= loops) {
            // still "animating" while the callback runs; a callback that starts anew keeps its run
            int run = generation;
            if (callback != null) callback.onFinished();
            if (run == generation) animating = false;
            return;
        }
        if (callback != null) callback.onRepeat();
        if (!animating) return;
        d.currentFrame = 0;
        report(d);
        postDelayed(step, 1000 / d.videoItem.fps);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
