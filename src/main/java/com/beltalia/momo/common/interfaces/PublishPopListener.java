/*
 * Two no-argument callbacks, checkOne and checkTow, for the implementer to handle.
 */
package com.beltalia.momo.common.interfaces;

public interface PublishPopListener {
    public void checkOne();
    public void checkTow();
}
