/*
 * Holds withdrawal information as five private strings, each exposed through a plain getter and
 * setter with no validation. Unset values read back as null, and any number in my_wage must be
 * parsed by the caller.
 */
package com.beltalia.momo.entity;

/**
 * 提现信息
 *
 */
public class Withdraw {
    private String rule;
    private String my_wage;
    private String user_check;
    private String real_name;
    private String alipay;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getMy_wage() {
        return my_wage;
    }

    public void setMy_wage(String my_wage) {
        this.my_wage = my_wage;
    }

    public String getUser_check() {
        return user_check;
    }

    public void setUser_check(String user_check) {
        this.user_check = user_check;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }
}
