/*
 * Callback contract that hands a single int position to its implementer.
 */
package com.beltalia.momo.module.msg.im.interfaces;

public interface FaceListener {
    void Listener(int position);
}
