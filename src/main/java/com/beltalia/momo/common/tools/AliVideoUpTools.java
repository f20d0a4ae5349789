/*
 * Uploads a local video with its cover image to Alibaba Cloud VOD using temporary STS credentials,
 * and shows the percent done in a text view. upVideo reads six credential values saved through SP.
 * If any is empty or the expiration has passed, sendHttpPara fetches new ones from the server,
 * saves them and calls upVideo again; otherwise up starts the SDK upload. Progress flows from the
 * SDK callback through the handler to the text view. Upload failure, token expiry, a missing cover
 * and failed token requests go through closeProgressBar, which releases the upload client and
 * hides the progress layout.
 */
package com.beltalia.momo.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.beltalia.base_util.utils.SP;
import com.beltalia.momo.common.http.NetWorkManager;
import com.beltalia.momo.common.http.schedulers.SchedulerProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.util.Date;

public class AliVideoUpTools {
    private Context mContext;
    private File videoFile;
    private String videoImUrl;
    /**
     * Percent uploaded, 0 to 100, written by the upload callback and read by the handler.
     */
    private long progress;
    private RelativeLayout rlProgressBar;
    private TextView tvProgressBar;
    /**
     * Holds the subscription of the token request.
     */
    private CompositeDisposable cd = new CompositeDisposable();
    public OnUpFinishListener mOnUpFinishListerer;
    private VODSVideoUploadClientImpl vodsVideoUploadClient; // 上传impl类

    /**
     * Built with the Looper of the constructing thread, so the text update runs on that thread
     * whichever thread sends the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvProgressBar.setText("进度：" + String.valueOf(progress) + "%");
        }
    };

    /**
     * videoImUrl may be null or empty; up then takes a thumbnail from the video file instead.
     */
    public AliVideoUpTools(Context context, File videoFile, String videoImUrl, RelativeLayout rlProgressBar, TextView tvProgressBar) {
        this.mContext = context;
        this.videoFile = videoFile;
        this.videoImUrl = videoImUrl;
        this.rlProgressBar = rlProgressBar;
        this.tvProgressBar = tvProgressBar;
    }

    public void upVideo() {
        checkTime();
    }

    
    /**
     * Prefixing each stored value with "" makes it a non-null string, so the equals checks below
     * cannot throw on null.
     */
    private void checkTime() {
        try {
            String AliVideoUp_AccessKeySecret = "" + SP.INSTANCE.getPublickey("AliVideoUp_AccessKeySecret");
            String AliVideoUp_AccessKeyId = "" + SP.INSTANCE.getPublickey("AliVideoUp_AccessKeyId");
            String AliVideoUp_Expiration = "" + SP.INSTANCE.getPublickey("AliVideoUp_Expiration");
            String AliVideoUp_SecurityToken = "" + SP.INSTANCE.getPublickey("AliVideoUp_SecurityToken");
            String AliVideoUp_Expiration_time = "" + SP.INSTANCE.getPublickey("AliVideoUp_Expiration_time");
            String AliVideoUp_RequestId = "" + SP.INSTANCE.getPublickey("AliVideoUp_RequestId");
            // Requests new credentials when any value is empty or Expiration, read as seconds, is
            // not in the future; for example, Expiration 1000 means 1,000,000 ms since the epoch,
            // long past, so a new token is fetched.
            if (AliVideoUp_AccessKeySecret.equals("") || AliVideoUp_AccessKeyId.equals("") || AliVideoUp_Expiration.equals("") || AliVideoUp_SecurityToken.equals("") || AliVideoUp_Expiration_time.equals("") || AliVideoUp_RequestId.equals("") || (!CompareTime(AliVideoUp_Expiration))) {//判断token是否过期
                sendHttpPara();
            } else {
                // The SDK gets Expiration_time as its expiry, while the check above uses
                // Expiration.
                up(AliVideoUp_AccessKeySecret, AliVideoUp_AccessKeyId, AliVideoUp_Expiration_time, AliVideoUp_SecurityToken, AliVideoUp_RequestId);
            }
        } catch (Exception e) {
            // An exception here is only printed; neither a token request nor an upload starts.
            e.printStackTrace();
        }

    }


    /**
     * Returns true only when expiration, as seconds since the epoch times 1000, is later than the
     * current milliseconds; a non-numeric value closes the progress bar and returns false, so the
     * caller then requests a new token.
     */
    private boolean CompareTime(String expiration) {

        boolean type = false;
        try {
            // 过期时间
            long expiration1 = Long.parseLong(expiration);
            //过期时间转化为millisecond
            expiration1 = expiration1 * 1000;
            //当前的millisecond
            long date = new Date().getTime();

            if (date < expiration1) {

                type = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            closeProgressBar();

        }
        return type;
    }


    /**
     * 发送token请求
     */
    private void sendHttpPara() {

        // On status 1, saves the six credential values and re-enters upVideo, which reads them
        // back and uploads if they are complete and unexpired. Another status shows the server
        // text and hides the progress layout; a request error only hides it.
        cd.add(NetWorkManager.getApi().uploadVideoToken("").compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(
                result -> {
                    if (result.getStatus() == 1) {
                        SP.INSTANCE.savePublic("AliVideoUp_AccessKeySecret", result.getResult().Credentials.AccessKeySecret);
                        SP.INSTANCE.savePublic("AliVideoUp_AccessKeyId", result.getResult().Credentials.AccessKeyId);
                        SP.INSTANCE.savePublic("AliVideoUp_Expiration", result.getResult().Credentials.Expiration);
                        SP.INSTANCE.savePublic("AliVideoUp_SecurityToken", result.getResult().Credentials.SecurityToken);
                        SP.INSTANCE.savePublic("AliVideoUp_Expiration_time", result.getResult().Credentials.Expiration_time);
                        SP.INSTANCE.savePublic("AliVideoUp_RequestId", result.getResult().RequestId);
                        upVideo();
                    } else {
                        ToastUtil.show(result.getText());
                        closeProgressBar();
                    }
                    cd.clear();
                }, throwable -> {
                    cd.clear();
                    closeProgressBar();
                }));
    }



    /**
     * 开始上传
     */
    private void up(String AccessKeySecret, String AccessKeyId, String Expiration_time, String SecurityToken, String RequestId) {

        // Falls back to a thumbnail taken from the video file and stores it in the field, so a
        // later upVideo call reuses it.
        if (videoImUrl == null || videoImUrl.equals("")) {
            videoImUrl = VideoUtils.getVideoThumbnail(videoFile.getPath());
        }

        if (videoImUrl == null || videoImUrl.equals("")) {
            ToastUtil.show("获取缩略图失败");
            closeProgressBar();
            return;
        }

        VODSVideoUploadCallback callback = new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                //上传成功回调
                mOnUpFinishListerer.onFinish(imageUrl, videoId);
            }

            // Releases the client and hides the layout first, then shows only the SDK message, not
            // the code.
            @Override
            public void onUploadFailed(String code, String message) {
                //上传失败回调,返回错误码和错误信息
                closeProgressBar();
                ToastUtil.show("" + message);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                //上传进度回调，返回已上传的字节数和文件总字节数
                progress = uploadedSize * 100 / totalSize;
                // progress is an integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25;
                // multiplying before dividing keeps a part below one from truncating to 0.
                handler.sendEmptyMessage(0);
            }

            // Like failure, token expiry releases the client and hides the progress view; a retry
            // and its resume leave the upload running.
            @Override
            public void onSTSTokenExpried() {
                //sts过期的回调
                closeProgressBar();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                //上传重试的回调,返回错误码和错误信息
            }

            @Override
            public void onUploadRetryResume() {
                //上传重试成功后继续上传回调
            }
        };

        // Each upload builds a new client and keeps it in the field so Cleansing can pause, cancel
        // and release it.
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(mContext); //上传impl定义
        vodsVideoUploadClient.init(); //上传impl初始化
        VodHttpClientConfig config = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)//请求失败后最大的重试次数
                .setConnectionTimeout(15 * 1000)//创建视频，刷新凭证的连接超时时间，单位为毫秒
                .setSocketTimeout(15 * 1000)//创建视频，刷新凭证的socket超时时间，单位为毫秒
                .build();

        //上传有关信息均在这里设置
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(videoFile.getName());//设置上传视频的标题。
        svideoInfo.setDesc("传一个视频");//设置上传视频的描述。
        svideoInfo.setCateId(1);//设置上传视频的分类ID。
        VodSessionCreateInfo vodInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(videoImUrl)//设置上传视频封面的本地文件路径。
                .setVideoPath(videoFile.getPath())//设置上传视频的本地文件路径。
                .setAccessKeyId(AccessKeyId) //STS获取的AK信息。
                .setAccessKeySecret(AccessKeySecret)//STS获取的SK信息。
                .setSecurityToken(SecurityToken)//STS获取的Token信息。
                .setExpriedTime(Expiration_time)//STS获取的过期时间。
                .setRequestID(RequestId)//获取STS信息时返回的RequestId。
                .setIsTranscode(true)//设置上传的视频需要转码。
                .setSvideoInfo(svideoInfo)//上传的视频信息：标题、描述和分类ID。
                .setVodHttpClientConfig(config)  //网络访问相关配置。
                .build();

        /**
         * 上传带视频和封面
         */
        vodsVideoUploadClient.uploadWithVideoAndImg(vodInfo, callback);
    }

    /**
     * Releases the client before hiding the layout; the progress text keeps its last value.
     */
    public void closeProgressBar() {
        Cleansing();
        rlProgressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no client exists; nulling the field makes a second call a no-op.
     */
    public void Cleansing() {
        if (vodsVideoUploadClient != null) {
            vodsVideoUploadClient.pause();
            vodsVideoUploadClient.cancel();  //取消上传
            vodsVideoUploadClient.release(); //释放资源
            vodsVideoUploadClient = null;
        }
    }

    /**
     * onUploadSucceed passes the uploaded cover's URL first and the SDK video id second.
     */
    public interface OnUpFinishListener {
        void onFinish(String videoImUrl, String videoUrl);
    }

    /**
     * Must be set before an upload succeeds, since onUploadSucceed calls the listener without a
     * null check.
     */
    public void setOnUpFinishListener(OnUpFinishListener l) {
        mOnUpFinishListerer = l;
    }

}
