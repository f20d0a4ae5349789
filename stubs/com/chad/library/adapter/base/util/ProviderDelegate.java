// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.util.ProviderDelegate): the item
// providers of a MultipleItemRvAdapter by view type.
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        providers.put(provider.viewType(), provider);
    }

    public BaseItemProvider get(int viewType) {
        BaseItemProvider p = providers.get(viewType);
        if (p == null) throw new IllegalStateException("no item provider for view type " + viewType);
        return p;
    }
}
