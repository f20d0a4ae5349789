/*
 * Serializable holder of three public sender strings: user ID, nickname and perfect_number.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class OfflinePushInfo implements Serializable {

    /**
     * 发送者用户ID
     */
    public String user_id;

    /**
     * 发送者用户名称
     */
    public String nickname;
    /**
     * 发送者用户萌萌号
     */

    public String perfect_number;
}
