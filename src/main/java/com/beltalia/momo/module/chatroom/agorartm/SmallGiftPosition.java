/*
 * Holds a serializable pair of integer coordinates, x and y.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import java.io.Serializable;

public class SmallGiftPosition implements Serializable {
    public int x;
    public int y;
}
