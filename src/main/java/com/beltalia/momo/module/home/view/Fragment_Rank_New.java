/*
 * Hosts a tabbed ViewPager of Fragment_Find_Rank pages chosen by the "type" argument, and keeps a
 * row of tab labels in step with the selected page. newInstance stores the type in the arguments.
 * initData reads it, builds one page for type "0" or three pages for any other type, and links tab
 * clicks to page changes. A tab click moves the pager, the pager's selection callback calls
 * changeType, and changeType recolours every tab from the shared textColor chosen in initData.
 */
package com.beltalia.momo.module.home.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.base.BaseFragment;
import com.beltalia.momo.module.home.adapter.ExamplePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Rank_New extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.child_vp)
    ViewPager viewPager;
    @BindView(R.id.tv_ran1)
    TextView tv_ran1;
    @BindView(R.id.tv_ran2)
    TextView tv_ran2;
    @BindView(R.id.tv_ran3)
    TextView tv_ran3;
    @BindView(R.id.tv_ran4)
    TextView tv_ran4;
    @BindView(R.id.view3)
    View view3;
    private FragmentManager fManager;
    private List<Fragment> fragments;
    private String type;
    /**
     * Selected-tab colours: index 0 for type "1", index 2 for type "0", and index 1 for any other
     * type.
     */
    int textclolor[] = {Color.parseColor("#FFAA69FF"), Color.parseColor("#FF8339FE"), Color.parseColor("#FFF55671")};
    int textColor;
    @BindView(R.id.ll_time_type)
    LinearLayout ll_time_type;
    private Fragment_Find_Rank fg1, fg2, fg3;

    /**
     * Passes the type through the fragment arguments so it survives the system recreating the
     * fragment.
     */
    public static Fragment_Rank_New newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        Fragment_Rank_New fragment = new Fragment_Rank_New();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_rank_new;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        fragments = new ArrayList<>();
        // type is read only from the arguments, so initData expects newInstance to have supplied
        // it.
        if (type.equals("0")) {
            // With a single page there is nothing to switch, so the whole tab row is hidden.
            ll_time_type.setVisibility(View.GONE);
            textColor = textclolor[2];
            fragments.add(Fragment_Find_Rank.newInstance(type, "-1"));
        } else {
            tv_ran1.setText("日榜");
            tv_ran2.setText("周榜");
            tv_ran4.setText("月榜");
            if (type.equals("1")) {
                textColor = textclolor[0];
            } else {
                textColor = textclolor[1];
            }
            // The third label and view3 are hidden, which leaves tv_ran1, tv_ran2 and tv_ran4 to
            // stand for pages 0, 1 and 2.
            tv_ran3.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            // A limit of 2 keeps both neighbours of any page alive, so with three pages none of
            // them is destroyed while swiping.
            viewPager.setOffscreenPageLimit(2);
            fragments.add(Fragment_Find_Rank.newInstance(type, "0"));
            fragments.add(Fragment_Find_Rank.newInstance(type, "1"));
            fragments.add(Fragment_Find_Rank.newInstance(type, "2"));
        }
        // onPageSelected does not fire for the first page shown, so the first tab gets its
        // selected colour here by hand.
        tv_ran1.setTextColor(textColor);
        ExamplePagerAdapter adapter = new ExamplePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeType(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_ran1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tv_ran2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        tv_ran3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        tv_ran4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 is past the last of the three pages. ViewPager clamps it to the last
                // page, index 2, which is the page changeType marks tv_ran4 for.
                viewPager.setCurrentItem(3);
            }
        });
    }

    /**
     * Gives the tab that matches position the shared textColor and its plain background, and every
     * other tab the tv_white_tran40 colour and the "1"-suffixed background. Example: position 1
     * highlights tv_ran2 with ranking_list_zhoubang, while tv_ran1, tv_ran3 and tv_ran4 take the
     * translucent colour. tv_ran3 reuses the zhoubang drawables.
     */
    private void changeType(int position) {
        tv_ran1.setTextColor(position == 0 ? textColor : getResources().getColor(R.color.tv_white_tran40));
        tv_ran1.setBackgroundResource(position == 0 ? R.drawable.ranking_list_ribang : R.drawable.ranking_list_ribang1);

        tv_ran2.setTextColor(position == 1 ? textColor : getResources().getColor(R.color.tv_white_tran40));
        tv_ran2.setBackgroundResource(position == 1 ? R.drawable.ranking_list_zhoubang : R.drawable.ranking_list_zhoubang1);

        tv_ran3.setTextColor(position == 2 ? textColor : getResources().getColor(R.color.tv_white_tran40));
        tv_ran3.setBackgroundResource(position == 2 ? R.drawable.ranking_list_zhoubang : R.drawable.ranking_list_zhoubang1);

        // For type "3", as for every other type, tv_ran4 follows page 2, the third
        // page.
        if (type.equals("3")) {
            tv_ran4.setTextColor(position == 2 ? textColor : getResources().getColor(R.color.tv_white_tran40));
            tv_ran4.setBackgroundResource(position == 2 ? R.drawable.ranking_list_yuebang : R.drawable.ranking_list_yuebang1);
        }else {
            tv_ran4.setTextColor(position == 2 ? textColor : getResources().getColor(R.color.tv_white_tran40));
            tv_ran4.setBackgroundResource(position == 2 ? R.drawable.ranking_list_yuebang : R.drawable.ranking_list_yuebang1);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
