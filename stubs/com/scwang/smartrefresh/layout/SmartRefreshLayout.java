// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one
// content view; pulling the content down past the header (or autoRefresh) calls the refresh
// listener, pulling it up at its end, scrolling it to its end or autoLoadMore calls the load-more
// listener; finishRefresh/finishLoadMore end the state. Header and footer are plain text rows.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Only the first child added that is not one of the two text rows becomes the content. Any further
 * child is never measured or laid out, so it stays out of sight. The library, by contrast, takes
 * up to three children as header, content and footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private int state = IDLE;
    private boolean enableRefresh = true, enableLoadMore = false, loadMoreSet = false, enableAutoLoadMore = true;
    private boolean disableContentWhenRefresh, enableOverScrollDrag = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private View content, target;
    private final TextView header, footer;
    private final int barHeight = SmartUtil.dp2px(60);
    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context, "下拉刷新");
        footer = bar(context, "上拉加载更多");
    }

    private TextView bar(Context context, String text) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xFF666666);
        v.setText(text);
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachContent();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && child != header && child != footer) {
            content = child;
            if (isAttachedToWindow()) attachContent();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachContent();
    }

    private void attachContent() {
        if (header.getParent() == null) {
            addView(header);
            addView(footer);
        }
        View t = findScrollable(content);
        if (t == null || t == target) return;
        target = t;
        // scrolled to its end: load more (RecyclerView reports its scrolls through onScrollChanged too)
        target.setOnScrollChangeListener((v, x, y, ox, oy) -> {
            if (enableAutoLoadMore && !target.canScrollVertically(1) && target.canScrollVertically(-1)) autoLoadMore();
        });
    }

    private static View findScrollable(View v) {
        if (v == null || v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findScrollable(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View scrollTarget() {
        return target != null ? target : content;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0, h = 0;
        if (content != null) {
            measureChild(content, widthSpec, heightSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        int width = resolveSize(w + getPaddingLeft() + getPaddingRight(), widthSpec);
        int height = resolveSize(h + getPaddingTop() + getPaddingBottom(), heightSpec);
        setMeasuredDimension(width, height);
        int inner = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int bar = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        header.measure(inner, bar);
        footer.measure(inner, bar);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), right = r - l - getPaddingRight();
        int bottom = top;
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            bottom = content.getBottom();
        }
        header.layout(left, top - barHeight, right, top);
        footer.layout(left, bottom, right, bottom + barHeight);
    }

    // ---- dragging ----

    private boolean canPullDown() {
        return (enableRefresh || enableOverScrollDrag) && !scrollTarget().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return (enableLoadMore || enableOverScrollDrag) && !scrollTarget().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) return false;
        if (state == REFRESHING && disableContentWhenRefresh) return true;
        if (state != IDLE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        return dragging;
    }

    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
            dragging = true;
            lastY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == REFRESHING && disableContentWhenRefresh) return true;
        if (content == null || state != IDLE && !dragging) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            return true;
        }
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) checkDrag(ev);
        if (!dragging) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float moved = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                int next = (int) Math.max(-2 * barHeight, Math.min(2 * barHeight, offset + moved));
                if (next > 0 && !canPullDown() || next < 0 && !canPullUp()) next = 0;
                setOffset(next);
                if (offset > 0) header.setText(enableRefresh && offset >= barHeight ? "释放立即刷新" : "下拉刷新");
                if (offset < 0) footer.setText(noMoreData ? "没有更多数据了" : enableLoadMore && -offset >= barHeight ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (enableRefresh && offset >= barHeight) startRefresh();
                else if (enableLoadMore && !noMoreData && -offset >= barHeight) startLoadMore();
                else animateTo(0);
                return true;
        }
        return true;
    }

    private void setOffset(int value) {
        offset = value;
        header.setTranslationY(value);
        footer.setTranslationY(value);
        if (content != null) content.setTranslationY(value);
    }

    private void animateTo(int to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    // ---- states ----

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        animateTo(barHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        footer.setText("正在加载...");
        animateTo(-barHeight);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE || !enableRefresh) return false;
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData) return false;
        startLoadMore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        Runnable end = () -> {
            if (state == REFRESHING) {
                state = IDLE;
                header.setText(success ? "刷新完成" : "刷新失败");
                animateTo(0);
            }
            if (noMoreData != null) setNoMoreData(noMoreData);
        };
        if (delayed > 0) postDelayed(end, delayed);
        else end.run();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
            footer.setText(success ? "加载完成" : "加载失败");
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSet = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public boolean isEnableAutoLoadMore() {
        return enableAutoLoadMore;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        // the content is only translated with the header here, never scrolled, so there is nothing to scroll back
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // a load-more listener turns load more on unless the caller chose otherwise
        if (!loadMoreSet) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }
}
