// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload; not served): uploads over HTTP to the endpoint in system property vod.upload.url; written from the app's callers.
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {
    private String title, desc;
    private int cateId;

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getDesc() { return desc; }

    public void setCateId(int cateId) { this.cateId = cateId; }

    public int getCateId() { return cateId; }
}
