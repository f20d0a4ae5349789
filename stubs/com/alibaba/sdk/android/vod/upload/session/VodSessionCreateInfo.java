// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload; not served): uploads over HTTP to the endpoint in system property vod.upload.url; written from the app's callers.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

/** What one upload needs: the files, the STS credentials, the video info and the HTTP settings. */
public class VodSessionCreateInfo {
    public final String imagePath, videoPath, accessKeyId, accessKeySecret, securityToken, expriedTime, requestID;
    public final boolean isTranscode;
    public final SvideoInfo svideoInfo;
    public final VodHttpClientConfig vodHttpClientConfig;

    private VodSessionCreateInfo(Builder b) {
        imagePath = b.imagePath;
        videoPath = b.videoPath;
        accessKeyId = b.accessKeyId;
        accessKeySecret = b.accessKeySecret;
        securityToken = b.securityToken;
        expriedTime = b.expriedTime;
        requestID = b.requestID;
        isTranscode = b.isTranscode;
        svideoInfo = b.svideoInfo == null ? new SvideoInfo() : b.svideoInfo;
        vodHttpClientConfig = b.config == null ? new VodHttpClientConfig.Builder().build() : b.config;
    }

    public static class Builder {
        private String imagePath, videoPath, accessKeyId, accessKeySecret, securityToken, expriedTime, requestID;
        private boolean isTranscode;
        private SvideoInfo svideoInfo;
        private VodHttpClientConfig config;

        public Builder setImagePath(String s) { imagePath = s; return this; }
        public Builder setVideoPath(String s) { videoPath = s; return this; }
        public Builder setAccessKeyId(String s) { accessKeyId = s; return this; }
        public Builder setAccessKeySecret(String s) { accessKeySecret = s; return this; }
        public Builder setSecurityToken(String s) { securityToken = s; return this; }
        public Builder setExpriedTime(String s) { expriedTime = s; return this; }
        public Builder setRequestID(String s) { requestID = s; return this; }
        public Builder setIsTranscode(boolean b) { isTranscode = b; return this; }
        public Builder setSvideoInfo(SvideoInfo i) { svideoInfo = i; return this; }
        public Builder setVodHttpClientConfig(VodHttpClientConfig c) { config = c; return this; }

        public VodSessionCreateInfo build() { return new VodSessionCreateInfo(this); }
    }
}
