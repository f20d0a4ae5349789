// Stand-in for UMeng push (com.umeng.umsdk:push): one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String text;
    public Map<String, String> extra = new HashMap<>();
}
