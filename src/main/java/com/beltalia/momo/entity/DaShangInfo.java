/*
 * Serializable item with head, name, user id and position name strings, plus an isCheck flag that
 * is false by default.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class DaShangInfo implements Serializable{
    public String head;
    public String name;
    public String userId;
    public String positionName;
    public boolean isCheck;
}
