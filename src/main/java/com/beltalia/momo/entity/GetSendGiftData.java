/*
 * Serializable holder for three string amounts: diamond, my_num and gold.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class GetSendGiftData implements Serializable{

    public String  diamond;
    public String  my_num;
    public String  gold;
}
