// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload; not served): uploads over HTTP to the endpoint in system property vod.upload.url; written from the app's callers.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Posts the video and its cover as multipart/form-data (parts video, image, title, desc, cate_id, is_transcode,
 * request_id; STS key id and token as headers) to System.getProperty("vod.upload.url"); the answer
 * {"videoId":..,"imageUrl":..} is the result. No endpoint set = onUploadFailed. Callbacks run on the main thread.
 */
public class VODSVideoUploadClientImpl {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;
    private volatile boolean cancelled;

    public VODSVideoUploadClientImpl(Context context) {}

    public void init() { cancelled = false; }

    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback cb) {
        String url = System.getProperty("vod.upload.url");
        if (url == null || url.isEmpty()) {
            report(() -> cb.onUploadFailed("NoEndpoint", "no upload endpoint set (system property vod.upload.url)"));
            return;
        }
        File video = info.videoPath == null ? null : new File(info.videoPath), image = info.imagePath == null ? null : new File(info.imagePath);
        if (video == null || !video.isFile() || image == null || !image.isFile()) {
            report(() -> cb.onUploadFailed("FileNotExist", "video or cover file missing"));
            return;
        }
        new Thread(() -> upload(url, info, video, image, cb), "vod-upload").start();
    }

    private void upload(String url, VodSessionCreateInfo info, File video, File image, VODSVideoUploadCallback cb) {
        VodHttpClientConfig cfg = info.vodHttpClientConfig;
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(cfg.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(cfg.socketTimeout, TimeUnit.MILLISECONDS).writeTimeout(cfg.socketTimeout, TimeUnit.MILLISECONDS).build();
        long total = video.length() + image.length();
        long[] sent = {0};
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", String.valueOf(info.svideoInfo.getTitle()))
                .addFormDataPart("desc", String.valueOf(info.svideoInfo.getDesc()))
                .addFormDataPart("cate_id", String.valueOf(info.svideoInfo.getCateId()))
                .addFormDataPart("is_transcode", info.isTranscode ? "1" : "0")
                .addFormDataPart("request_id", String.valueOf(info.requestID))
                .addFormDataPart("video", video.getName(), part(video, "video/*", sent, total, cb))
                .addFormDataPart("image", image.getName(), part(image, "image/*", sent, total, cb))
                .build();
        // Only the access key id and security token are sent; accessKeySecret is never used here,
        // whereas the SDK signs its storage requests with it.
        Request request = new Request.Builder().url(url).post(body)
                .header("X-Access-Key-Id", String.valueOf(info.accessKeyId))
                .header("X-Security-Token", String.valueOf(info.securityToken)).build();
        for (int attempt = 0; !cancelled; attempt++) {
            sent[0] = 0;
            try {
                call = client.newCall(request);
                try (Response r = call.execute()) {
                    String text = r.body() == null ? "" : r.body().string();
                    if (r.code() == 401 || r.code() == 403) {
                        // A 401 or 403 ends the upload after onSTSTokenExpried, whereas the SDK
                        // lets the app pass new credentials through refreshSTSToken and go on.
                        report(cb::onSTSTokenExpried);
                        return;
                    }
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + text);
                    JSONObject j = new JSONObject(text);
                    String videoId = j.getString("videoId"), imageUrl = j.getString("imageUrl");
                    report(() -> cb.onUploadSucceed(videoId, imageUrl));
                    return;
                }
            } catch (Exception e) {
                if (cancelled) return;
                String msg = String.valueOf(e.getMessage());
                if (!(e instanceof IOException) || attempt >= cfg.maxRetryCount) {
                    report(() -> cb.onUploadFailed(e instanceof IOException ? "NetworkError" : "ServerAnswerError", msg));
                    return;
                }
                report(() -> cb.onUploadRetry("NetworkError", msg));
                report(cb::onUploadRetryResume);
            }
        }
    }

    private RequestBody part(File f, String type, long[] sent, long total, VODSVideoUploadCallback cb) {
        return new RequestBody() {
            @Override public MediaType contentType() { return MediaType.parse(type); }

            @Override public long contentLength() { return f.length(); }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                byte[] buf = new byte[64 * 1024];
                try (InputStream in = new FileInputStream(f)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        sink.write(buf, 0, n);
                        long done = sent[0] += n;
                        report(() -> cb.onUploadProgress(done, total));
                    }
                }
            }
        };
    }

    private void report(Runnable r) {
        if (!cancelled) main.post(() -> { if (!cancelled) r.run(); });
    }

    /**
     * pause cancels the upload here and no resume exists, whereas the SDK's pause keeps the upload
     * so that resume can continue it.
     */
    public void pause() { cancel(); }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    public void release() { cancel(); }
}
