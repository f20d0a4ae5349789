package com.beltalia.momo.entity;

import java.io.Serializable;

/**
 * How the user came into a room, passed to the room screen with the intent. type "1" shows cancel
 * (the place entered from, such as "排行榜") as the entry text; name and userId are the user
 * followed into the room. Every field starts empty, never null.
 */
public class Way implements Serializable {
    private String name = "";
    private String type = "";
    private String cancel = "";
    private String userId = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
