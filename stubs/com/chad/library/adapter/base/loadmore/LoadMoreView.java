// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView): the footer an
// adapter shows under its items while more are loaded: a layout holding a loading view and an
// end view, one of which shows at a time.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadEndViewId();

    /** Shows the view for the state: loading, or the end of the list. */
    public void show(View footer, boolean end) {
        footer.findViewById(getLoadingViewId()).setVisibility(end ? View.GONE : View.VISIBLE);
        footer.findViewById(getLoadEndViewId()).setVisibility(end ? View.VISIBLE : View.GONE);
    }
}
