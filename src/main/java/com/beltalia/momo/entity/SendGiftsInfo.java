package com.beltalia.momo.entity;

import java.io.Serializable;

public class SendGiftsInfo implements Serializable {
    public String name;//礼物name
    public String icon;//礼物"连击"图标
    public String image_file;//礼物"单击"图标
    public String oldGiftID ;//上一次执行礼物动画，没有结束
    /**
     * Unlike the other gift classes, these counts are primitives and default to 0, not null.
     */
    public  int  myDiamond;//我妙豆
    public   int  myNum ;//我礼物数量
    public   long  oldTime ;//同礼物未结束连送时间
    public String oldToUserID ;//上一次执行 给哪个主播送礼
    public String money ;
    public String headPic ;
}
