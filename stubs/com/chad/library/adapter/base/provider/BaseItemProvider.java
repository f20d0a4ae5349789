// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.provider.BaseItemProvider): one item
// kind of a MultipleItemRvAdapter: its view type, its layout and how an item is bound.
package com.chad.library.adapter.base.provider;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
