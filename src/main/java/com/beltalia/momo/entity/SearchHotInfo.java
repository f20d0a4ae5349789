/*
 * Three lists of the same nested item type, each item holding only Strings such as room_id and
 * user_id; lists and fields stay null until assigned.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;
import java.util.List;

public class SearchHotInfo implements Serializable {


    public List<item> ulike;
    public List<item> usearch;
    public List<item> roomsearch;

    public static class item implements Serializable {
        public String nickname;
        public String room_id;
        public String perfect_number;
        public String seller_id;
        public String user_id;
        public String room_name;
    }
}
