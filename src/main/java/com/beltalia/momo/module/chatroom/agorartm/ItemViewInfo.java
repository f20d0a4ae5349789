/*
 * Mutable holder that pairs an ImageView with a user id.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import android.widget.ImageView;

import java.io.Serializable;

public class ItemViewInfo implements Serializable {
    public ImageView imageView;
    public String userId;
}
