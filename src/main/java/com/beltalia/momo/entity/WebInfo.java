/*
 * Plain holder of three strings: an alias name, an activity value and an image.
 */
package com.beltalia.momo.entity;

public class WebInfo {

    public String alias_name;
    public String activity;
    public String image;

}
