/*
 * Builds tab views for a SmartTabLayout from a list of named categories and a layout resource.
 * Each static factory wraps fixed labels in NoIdCategory and pairs them with one layout.
 * createTabView then inflates that layout for a given position and writes the category's name into
 * its tab_text view. The list and layout id are set once in the constructor and shared by every
 * tab the provider creates.
 */
package com.beltalia.momo.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.beltalia.momo.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.Arrays;
import java.util.List;

public class TabProvider implements SmartTabLayout.TabProvider {

    private List<? extends ICategory> categories;
    private final int RES_ID;

    public TabProvider(List<? extends ICategory> categories, int id) {
        this.categories = categories;
        this.RES_ID = id;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        // Inflates with attachToRoot false, so the container's layout params apply but the view is
        // not added. The layout must hold a TextView with id tab_text, or the next line throws.
        // Position must be below the list size; for getMessageTagProvider that means 0 or 1.
        View v = LayoutInflater.from(container.getContext()).inflate(RES_ID, container, false);
        ((TextView) v.findViewById(R.id.tab_text)).setText(categories.get(position).getName());
        return v;
    }


    public static TabProvider getMessageTagProvider() {
        List<NoIdCategory> categories = Arrays.asList(new NoIdCategory("消息"),
                new NoIdCategory("联系人"));
        return new TabProvider(categories, R.layout.tab_layout_message);
    }

    public static TabProvider getContactsTagProvider() {
        List<NoIdCategory> categories = Arrays.asList(new NoIdCategory("好友"),
                new NoIdCategory("关注"),new NoIdCategory("粉丝"));
        return new TabProvider(categories, R.layout.tab_layout_contacts);
    }

    public static TabProvider getDynamicMessageTagProvider() {
        List<NoIdCategory> categories = Arrays.asList(new NoIdCategory("评论"),
                new NoIdCategory("点赞"));
        return new TabProvider(categories, R.layout.tab_layout_contacts);
    }

    /**
     * Gives every label the same id, "-1", so ids cannot tell these categories apart; only
     * position and name differ.
     */
    static class NoIdCategory implements ICategory {

        private final String name;


        NoIdCategory(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getId() {
            return "-1";
        }
    }

    public static TabProvider getVisitorTab() {
        List<NoIdCategory> categories = Arrays.asList(new NoIdCategory("谁看过我"),
                new NoIdCategory("我看过谁"));
        return new TabProvider(categories, R.layout.tab_layout_contacts);
    }
    public static TabProvider getMyLink() {
        List<NoIdCategory> categories = Arrays.asList(new NoIdCategory("好友"),
                new NoIdCategory("关注"), new NoIdCategory("粉丝"));
        return new TabProvider(categories, R.layout.tab_layout_contacts);
    }
}
