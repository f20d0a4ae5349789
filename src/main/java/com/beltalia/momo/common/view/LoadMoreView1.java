/*
 * Gives the list adapter library's load-more footer its custom layout and the ids of the loading
 * and end views inside it, which the base class shows or hides.
 */
package com.beltalia.momo.common.view;

import com.beltalia.momo.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/** 列表底部: 加载中显示“正在加载...”, 到底显示“没有更多了” */
public class LoadMoreView1 extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more1;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
