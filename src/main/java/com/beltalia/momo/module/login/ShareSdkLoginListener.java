/*
 * A single-method callback that passes a type string to its implementer through finish.
 */
package com.beltalia.momo.module.login;

public interface ShareSdkLoginListener {
    void finish(String type);
}
