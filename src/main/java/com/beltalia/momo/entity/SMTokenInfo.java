/*
 * Public String fields code, token and ticket_id, plus a nested Serializable User holding four
 * Strings; there are no methods or checks.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class SMTokenInfo implements Serializable {


    public String code;
    public String token;
    public String ticket_id;
    public User user;


    public static class User implements Serializable {
        public String status;
        public String msg;
        public String realname;
        public String card_id;
    }
}
