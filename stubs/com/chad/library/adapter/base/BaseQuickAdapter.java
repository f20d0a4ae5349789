// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.BaseQuickAdapter): a list adapter over
// mData with child-view click reporting and a load-more footer: when the footer comes into view
// the load-more listener is asked for the next page; loadMoreComplete readies the next request,
// loadMoreEnd shows the end of the list.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private static final int LOADING_VIEW = 0x00000222;
    private static final int IDLE = 0, LOADING = 1, END = 2;

    protected List<T> mData;
    OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private boolean loadMoreEnable;
    private int loadState = IDLE;

    public BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract int getDefItemViewType(int position);

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadState = IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        boolean before = hasFooter();
        loadMoreEnable = enable;
        if (before != hasFooter()) notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        setEnableLoadMore(true);
    }

    public void loadMoreComplete() {
        loadState = IDLE;
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    public void loadMoreEnd() {
        loadState = END;
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    private boolean hasFooter() {
        return loadMoreEnable && loadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The count here covers only the data and the load-more footer. BRVAH also counts header,
        // footer and empty views, which this stub does not have.
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? LOADING_VIEW : getDefItemViewType(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder;
        if (viewType == LOADING_VIEW) {
            View footer;
            if (loadMoreView != null) {
                footer = LayoutInflater.from(parent.getContext()).inflate(loadMoreView.getLayoutId(), parent, false);
            } else {
                // When no LoadMoreView is set, this stub shows a plain TextView as the footer.
                // BRVAH falls back to its SimpleLoadMoreView layout instead.
                footer = new TextView(parent.getContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder = (K) new BaseViewHolder(footer);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != LOADING_VIEW) {
            convert(holder, mData.get(position));
            return;
        }
        boolean end = loadState == END;
        if (loadMoreView != null) loadMoreView.show(holder.itemView, end);
        else ((TextView) holder.itemView).setText(end ? "没有更多了" : "正在加载...");
        if (loadState == IDLE) {
            loadState = LOADING;
            // not while the RecyclerView lays out
            View host = recyclerView != null ? recyclerView : holder.itemView;
            host.post(() -> {
                if (loadMoreListener != null) loadMoreListener.onLoadMoreRequested();
            });
        }
    }
}
