// Stand-in for MagicIndicator (commonnavigator.CommonNavigator): lays the adapter's title views
// out in a horizontally scrolling row with the indicator under them, and moves titles and
// indicator with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, this stub has no adjust mode or scroll-pivot setting and
 * no data-set observer. Its titles are rebuilt only when setAdapter is called, and the row is
 * always scrolled so that the current title sits in the middle.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private final HorizontalScrollView scroll;
    private final FrameLayout container;
    private final LinearLayout titles;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setFillViewport(true);
        container = new FrameLayout(context);
        titles = new LinearLayout(context);
        container.addView(titles, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        titles.removeAllViews();
        if (indicator instanceof View) container.removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                titles.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            container.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (selected >= titles.getChildCount()) selected = 0;
        onPageSelected(selected);
    }

    @Override
    public void onAttachToMagicIndicator() {
        // the titles were made by setAdapter; the indicator lays them out from here
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) return;
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            View v = titles.getChildAt(i);
            bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        indicator.onPositionDataProvide(bounds);
        indicator.onPageScrolled(selected, 0f, 0);
        centerOn(selected, 0f);
    }

    private IPagerTitleView title(int i) {
        View v = titles.getChildAt(i);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = title(i);
            if (t == null) continue;
            // the two titles the pager is between blend; the nearer one counts as entered
            if (i == position) {
                if (positionOffset < 0.5f) t.onEnter(i, n, 1f - positionOffset, false);
                else t.onLeave(i, n, positionOffset, true);
            } else if (i == position + 1) {
                if (positionOffset >= 0.5f) t.onEnter(i, n, positionOffset, true);
                else t.onLeave(i, n, 1f - positionOffset, false);
            } else {
                t.onLeave(i, n, 1f, true);
            }
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        centerOn(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        int n = titles.getChildCount();
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = title(i);
            if (t == null) continue;
            if (i == position) t.onSelected(i, n);
            else t.onDeselected(i, n);
        }
        onPageScrolled(position, 0f, 0);
        if (indicator != null) indicator.onPageSelected(position);
    }

    /** Scrolls the title row so that the current title sits in the middle where it can. */
    private void centerOn(int position, float offset) {
        if (position < 0 || position >= titles.getChildCount() || scroll.getWidth() == 0) return;
        View a = titles.getChildAt(position);
        View b = position + 1 < titles.getChildCount() ? titles.getChildAt(position + 1) : a;
        float center = (a.getLeft() + a.getRight()) / 2f * (1 - offset) + (b.getLeft() + b.getRight()) / 2f * offset;
        scroll.scrollTo((int) (center - scroll.getWidth() / 2f), 0);
    }
}
