/*
 * A single no-argument callback, finish, that returns nothing.
 */
package com.beltalia.momo.common.interfaces;

public interface ReadFinishCallback {
    void finish();
}
