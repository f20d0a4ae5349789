/*
 * Base for the gift fragments. onCreateView builds the view from initLayout or initLayoutView and
 * binds annotated fields, and onActivityCreated then runs initData. Event bus messages reach
 * receiveEvent, and sticky ones receiveStickyEvent, on the main thread. isRegisterEventBus is read
 * in both onCreate and onDestroy, so it must return the same value both times.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.beltalia.base_util.utils.EventBase;
import com.beltalia.base_util.utils.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class GiftBaseFragment extends Fragment {

    protected Context mContext;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext returns this cached activity, which is null before onCreate runs.
        mContext = getActivity();
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // A return of -1 selects initLayoutView instead of inflating a layout resource.
        if (initLayout() == -1) {
            view = initLayoutView();
        } else {
            view = View.inflate(getActivity(), initLayout(), null);
        }
        // Bound fields stay null until this runs; initData runs later in onActivityCreated, so it
        // can use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化布局
     *
     * @return 当允许返回-1时可以通过重写initLayoutView来返回一个View
     */
    @LayoutRes
    protected abstract int initLayout();

    /**
     * 接收普通事件
     */
    protected void receiveEvent(EventBase baseEvent) {
    }

    /**
     * 粘性事件
     *
     * @param baseEvent
     */
    protected void receiveStickyEvent(EventBase baseEvent) {
    }

    /**
     * 初始化其他操作
     * 包括数据等的初始化
     */
    protected abstract void initData();

    /**
     * 是否注册EventBus
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 当使用自定义View时可重写
     */
    protected View initLayoutView() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventBase baseEvent) {
        // Null events are ignored; every other event goes to the subclass.
        if (baseEvent != null) {
            receiveEvent(baseEvent);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(EventBase baseEvent) {
        if (baseEvent != null) {
            receiveStickyEvent(baseEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the check in onCreate, so only instances that registered are unregistered.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
