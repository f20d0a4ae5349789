/*
 * Plain field holder for user, act, type and room ID strings.
 */
package com.beltalia.momo.entity;

public class MqttInfo {
    public String user_id;
    public String act;
    public String type;
    public String room_id;
}
