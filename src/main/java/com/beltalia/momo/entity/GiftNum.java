/*
 * Serializable pair of string values, num and id.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class GiftNum implements Serializable{
    public String num;
    public String id;
}
