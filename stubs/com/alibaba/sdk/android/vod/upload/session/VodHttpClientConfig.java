// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload; not served): uploads over HTTP to the endpoint in system property vod.upload.url; written from the app's callers.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    public final int maxRetryCount, connectionTimeout, socketTimeout;

    private VodHttpClientConfig(Builder b) {
        maxRetryCount = b.maxRetryCount;
        connectionTimeout = b.connectionTimeout;
        socketTimeout = b.socketTimeout;
    }

    public static class Builder {
        private int maxRetryCount = 2, connectionTimeout = 15000, socketTimeout = 15000;

        public Builder setMaxRetryCount(int n) { maxRetryCount = n; return this; }

        /** Milliseconds. */
        public Builder setConnectionTimeout(int ms) { connectionTimeout = ms; return this; }

        /** Milliseconds. */
        public Builder setSocketTimeout(int ms) { socketTimeout = ms; return this; }

        public VodHttpClientConfig build() { return new VodHttpClientConfig(this); }
    }
}
