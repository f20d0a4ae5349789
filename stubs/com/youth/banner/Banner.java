// Stand-in for Banner 1.x (com.youth.banner.Banner): pages through the images with a ViewPager,
// each shown through the given ImageLoader, turns the page every delay time while auto play is
// on, marks the current page in a row of dots and reports taps to the OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            // With more than one image each turn moves on one page and wraps by remainder, so with
            // 3 images page 2 goes to (2 + 1) % 3 = 0 and the pager slides back across every page,
            // unlike Banner, which pads its pager with an extra page at each end so that auto play
            // runs on without that slide back.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) images.addAll(imageUrls);
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + transformer, e);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** 5 left, 6 centre, 7 right. */
    public Banner setIndicatorGravity(int type) {
        int g = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | g;
        dots.requestLayout();
        return this;
    }

    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        for (int i = 0; images.size() > 1 && i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        markDot(0);
        schedule();
        return this;
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(d);
        }
    }

    private void schedule() {
        removeCallbacks(turn);
        if (autoPlay && images.size() > 1 && isAttachedToWindow()) postDelayed(turn, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the banner holds the pages still
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) removeCallbacks(turn);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return super.dispatchTouchEvent(ev);
    }
}
