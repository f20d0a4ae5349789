/*
 * No-argument callback; ScheduledThreadPoolTime calls Listener on every scheduled tick.
 */
package com.beltalia.momo.common.interfaces;

public interface ThredPoolTimeListener {
    public void Listener();
}
