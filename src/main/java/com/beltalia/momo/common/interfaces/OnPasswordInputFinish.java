/*
 * Callback that passes one password string to its implementer through inputFinish.
 */
package com.beltalia.momo.common.interfaces;

public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
