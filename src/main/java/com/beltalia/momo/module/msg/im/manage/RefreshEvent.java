/*
 * Relays IM refresh callbacks to java.util Observers through one lazily created shared instance,
 * which init registers on a user config. Both callbacks call setChanged first, because without it
 * notifyObservers does nothing.
 */
package com.beltalia.momo.module.msg.im.manage;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 会话刷新监听: 登录/重连后 IM 要求整体刷新时通知观察者(数据为 null)，会话有变化时数据为变化的会话列表
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * built object.
     */
    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) instance = new RefreshEvent();
            }
        }
        return instance;
    }

    /**
     * 把自己设为 userConfig 的刷新监听，返回同一个 userConfig
     */
    public TIMUserConfig init(TIMUserConfig userConfig) {
        userConfig.setRefreshListener(this);
        return userConfig;
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
