/*
 * Groups the references to one gift item's TextView, LinearLayout, ImageView and CheckBox so they
 * can be looked up together.
 */
package com.beltalia.momo.entity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

/*
 *  礼物，横向listview的viewholder
 */
public class GiftViewInfo implements Serializable {
    public TextView tv;
    public LinearLayout ll;
    public ImageView im;
    public CheckBox cb;
}
