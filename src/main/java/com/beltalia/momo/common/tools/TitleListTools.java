/*
 * Builds a tab title bar for a ViewPager with a MagicIndicator CommonNavigator. Each title comes
 * from the given list and switches the page when clicked. A fixed-width rounded line marks the
 * current tab. ViewPagerHelper.bind sends page scroll and selection back to the indicator. The
 * type given to the constructor only picks the two colours.
 */
package com.beltalia.momo.common.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 榜单页的标题栏: 标题与 ViewPager 联动，下面一条短线；type "1" 为深色背景上的白字，其他为深色字
 */
public class TitleListTools {
    private final Activity activity;
    private final MagicIndicator magicIndicator;
    private final String type;

    public TitleListTools(Activity activity, MagicIndicator magicIndicator, String type) {
        this.activity = activity;
        this.magicIndicator = magicIndicator;
        this.type = type;
    }

    /**
     * @param textSize  标题字号(sp)
     * @param lineWidth 下划线宽(dp)
     */
    public void setTitleRank(List<String> titles, ViewPager viewPager, int textSize, int lineWidth) {
        // Both colours are chosen once per call and captured by the adapter. The selected colour
        // is used for the active title and for the line.
        int selected = "1".equals(type) ? Color.WHITE : Color.parseColor("#333333");
        int normal = "1".equals(type) ? Color.parseColor("#B3FFFFFF") : Color.parseColor("#999999");
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // The view is held as a SimplePagerTitleView so that type's text and colour
                // setters below can be used on it.
                SimplePagerTitleView title = new ScaleTransitionPagerTitleView(context);
                title.setText(titles.get(index));
                // TextView.setTextSize(float) reads the value as sp, which matches the parameter's
                // unit.
                title.setTextSize(textSize);
                title.setNormalColor(normal);
                title.setSelectedColor(selected);
                // The captured index makes a click go to that tab's page. Paging by swiping
                // reaches the titles through the bind call at the end.
                title.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the given width whatever the title width. With
                // lineWidth 20 at density 3.0 it is 60 px wide, 9 px tall and has a 6 px corner
                // radius.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(dp(context, lineWidth));
                indicator.setLineHeight(dp(context, 3));
                indicator.setRoundRadius(dp(context, 2));
                indicator.setColors(selected);
                return indicator;
            }
        });
        // The navigator is installed before binding, so the bound scroll events reach an indicator
        // that already has its adapter.
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Converts with the passed context's display metrics. WidgetUtils uses the system resources
     * instead.
     */
    private static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
