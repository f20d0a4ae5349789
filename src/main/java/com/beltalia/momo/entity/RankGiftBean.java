package com.beltalia.momo.entity;

import java.util.List;

/**
 * The gift ranking (broadcast list). The request returns a ResultBean: info is the top gift shown
 * in the header, list the rows of one page.
 */
public class RankGiftBean {

    public static class ResultBean {
        private ListBean info;
        private List<ListBean> list;

        public ListBean getInfo() {
            return info;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * type picks the row layout (0 normal, 1 champion, 2 title); room_id 0 means the sender is
         * in no room.
         */
        public static class ListBean {
            private int type;
            private int room_id;
            private String from_head_pic;
            private String from_nickname;
            private String to_head_pic;
            private String to_nickname;
            private String icon;
            private String num;

            public int getType() {
                return type;
            }

            public int getRoom_id() {
                return room_id;
            }

            public String getFrom_head_pic() {
                return from_head_pic;
            }

            public String getFrom_nickname() {
                return from_nickname;
            }

            public String getTo_head_pic() {
                return to_head_pic;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public String getIcon() {
                return icon;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
