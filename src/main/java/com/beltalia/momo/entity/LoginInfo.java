/*
 * Serializable holder pairing a UserEntity result with text and status strings.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public UserEntity result;
    public String text;
    public String status;
}
