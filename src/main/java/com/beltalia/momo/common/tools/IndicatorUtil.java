/*
 * Connects a ViewPager to a MagicIndicator tab strip. Each method builds a CommonNavigator whose
 * adapter makes one scaled title per string and a short line under the selected tab, sets it on
 * the indicator and binds the two. The two methods differ only in color, "#333333" versus
 * "#ffffff", used for text and line alike.
 */
package com.beltalia.momo.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.util.SmartUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class IndicatorUtil {

    public static void initIndicator(String[] mTitleDataList, ViewPager viewPager, MagicIndicator indicator, Context mContext) {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null array yields an empty strip instead of an exception.
                return mTitleDataList == null ? 0 : mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Created as ScaleTransitionPagerTitleView but held through the
                // SimplePagerTitleView type, so only the base setters are used here.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                // Normal and selected colors are equal, so the selected tab is not told apart by
                // color.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setText(mTitleDataList[index]);
                simplePagerTitleView.setTextSize(22);
                // Tapping a title turns the pager to that index; the binding below then moves the
                // line.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local indicator is the line under the tabs, not the MagicIndicator
                // parameter of the same name.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line exactly the width set below, 6 dp, rather than
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(SmartUtil.dp2px(6));
                indicator.setLineHeight(SmartUtil.dp2px(4));
                // A radius of 50 px against a 4 dp line height rounds the line's ends.
                indicator.setRoundRadius(50);
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // bind feeds the pager's scroll and selection events to the indicator so the line and
        // titles follow swipes.
        ViewPagerHelper.bind(indicator,viewPager);
    }

    /**
     * Same as initIndicator with "#ffffff" in place of "#333333".
     */
    public static void initIndicatorWhite(String[] mTitleDataList, ViewPager viewPager, MagicIndicator indicator, Context mContext) {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setText(mTitleDataList[index]);
                simplePagerTitleView.setTextSize(22);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Local line indicator, distinct from the parameter, with the same 6 dp by 4 dp
                // shape as in initIndicator.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(SmartUtil.dp2px(6));
                indicator.setLineHeight(SmartUtil.dp2px(4));
                indicator.setRoundRadius(50);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator,viewPager);
    }
}
