/*
 * One flat search result as public Strings; ids and numbers are kept as text, so numeric use needs
 * parsing.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class SearchListInfo implements Serializable {


    public String id;
    public String nickname;
    public String name;
    public String user_type;
    public String perfect_number;
    public String roomNum;
    public String seller_id;
    public String head_pic;
    public String type;//1 房间 2 人
    public String titleName;


}
