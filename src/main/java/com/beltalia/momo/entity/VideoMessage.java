/*
 * Wraps an instant-messaging message that carries a video element and draws it in a chat bubble.
 * One constructor builds an outgoing message from a cached file path, generating a thumbnail and
 * reading the duration itself. Another builds one from a caller-supplied video path, snapshot path
 * and duration, and the first simply wraps an existing message. showMessage reads element 0 and
 * branches on send status. It shows the local snapshot, or it downloads the snapshot and video
 * into the cache by UUID and then attaches a click handler that opens the player.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beltalia.base_util.AppContext;
import com.beltalia.momo.R;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.momo.module.msg.im.ui.VideoActivity;
import com.beltalia.tim.ChatStateInfo;
import com.beltalia.tim.utils.FileUtil;
import com.beltalia.tim.utils.MediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频消息
 */
public class VideoMessage extends Message {
    /**
     * Tag for the log lines written when a snapshot or video download fails.
     */
    private static final String TAG = VideoMessage.class.getSimpleName();

    public VideoMessage(TIMMessage message) {
            this.message = message;
    }

    /**
     * Resolves the given path through FileUtil.getCacheFilePath and uses that one result for the
     * video path, the thumbnail and the duration lookup.
     */
    public VideoMessage(String path){
            message = new TIMMessage();
            TIMVideoElem elem = new TIMVideoElem();
            elem.setVideoPath(FileUtil.getCacheFilePath(path));
            // If no MINI_KIND thumbnail can be made from the file, this is null and the element
            // gets no snapshot path.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(FileUtil.getCacheFilePath(path), MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // The thumbnail file is named from the current time formatted as yyyyMMdd_HHmmss.
                elem.setSnapshotPath(FileUtil.createFile(bitmap,new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
            }
            //构造一个视频消息
            TIMSnapshot snapshot = new TIMSnapshot();
            snapshot.setType("PNG");//设置截图类型
            // Snapshot height and width come from the bitmap generated above, or 0 if none was made.
            snapshot.setHeight(bitmap == null ? 0 : bitmap.getHeight());//设置截图大小
            snapshot.setWidth(bitmap == null ? 0 : bitmap.getWidth());
            TIMVideo video = new TIMVideo();
            video.setType("MP4");
            video.setDuaration(MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(path)));
            elem.setSnapshot(snapshot);
            elem.setVideo(video);
            message.addElement(elem);

    }

    /**
     * Used when the caller already has the video file, its snapshot file and the duration, so
     * nothing is generated here.
     */
    public VideoMessage(String paths, String snapPath, long duration) {
        message = new TIMMessage();
        //构造一个视频消息
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(paths);
        elem.setSnapshotPath(snapPath);

        TIMSnapshot snapshot = new TIMSnapshot();
        int snapHeight = 0, snapWidth= 0;
        // A missing snapshot file leaves height and width at 0 rather than failing, while its path
        // is still stored on the element.
        if (new File(snapPath).exists()){

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
            // outHeight. A file that cannot be decoded leaves them at -1.
            BitmapFactory.decodeFile(snapPath, options);
            snapHeight = options.outHeight;
            snapWidth =  options.outWidth;
        }
        snapshot.setType("PNG");//设置截图类型
        snapshot.setHeight(snapHeight);//设置截图大小
        snapshot.setWidth(snapWidth);


        TIMVideo video = new TIMVideo();
        video.setType("MP4");
        // The caller's duration is stored unchanged, with no check for zero or negative values.
        video.setDuaration(duration);

        elem.setSnapshot(snapshot);
        elem.setVideo(video);

        message.addElement(elem);
    }

    @Override
    public void save() {

    }

    /**
     * Clears the holder and stops early for revoked messages. It shows only the bubble on the
     * sender's side, hides the gift, gang-up and tribe panels, fills the bubble according to
     * status and draws the status indicator last.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context, ChatStateInfo.infoData mdatas) {
        // clearView runs before the revoke check, so it also runs for revoked messages.
        clearView(viewHolder);
        //已撤回的消息不再显示内容
        if (checkRevoke(viewHolder, mdatas)) return;
        viewHolder.tvToMiaoMiao.setVisibility(View.GONE);
        // Only the side matching isSelf is made visible; the other side's message view is not
        // touched here.
        if(isSelf()){
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            viewHolder.rightGift.setVisibility(View.GONE);
            viewHolder.rlGangUp_R.setVisibility(View.GONE);
            viewHolder.rlGangUp_L.setVisibility(View.GONE);
            viewHolder.rlTribe_R.setVisibility(View.GONE);
            viewHolder.rlTribe_L.setVisibility(View.GONE);
        }else {
            viewHolder.leftMessage.setVisibility(View.VISIBLE);
            viewHolder.leftGift.setVisibility(View.GONE);
            viewHolder.rlGangUp_R.setVisibility(View.GONE);
            viewHolder.rlGangUp_L.setVisibility(View.GONE);
            viewHolder.rlTribe_R.setVisibility(View.GONE);
            viewHolder.rlTribe_L.setVisibility(View.GONE);
        }
        // Element 0 is cast to TIMVideoElem, so a message whose first element is of another type
        // throws ClassCastException here.
        final TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        switch (message.status()) {
            // A bitmap that cannot be decoded comes back null, and showSnapshot then returns
            // without adding a view.
            case Sending:
                //发送时显示本地图片
                Bitmap bitmap = BitmapFactory.decodeFile(elem.getSnapshotPath(),new BitmapFactory.Options());
                showSnapshot(viewHolder,bitmap);
                break;
            // The snapshot and the video are each looked up in the cache under their UUID and
            // downloaded to that cache path when absent.
            case SendSucc:
                final TIMSnapshot snapshot = elem.getSnapshotInfo();
                if (FileUtil.isCacheFileExist(snapshot.getUuid())) {
                    showSnapshot(viewHolder,BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()),new BitmapFactory.Options()));
                } else {
                    //下载缩略图
                    snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            // The holder may have been rebound to another message by the time the
                            // download finishes. The result is dropped unless the holder still
                            // points at this message.
                            if (viewHolder.message != VideoMessage.this) return;
                            showSnapshot(viewHolder,BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()),new BitmapFactory.Options()));
                        }

                        @Override
                        public void onError(int i, String s) {
                            // A failed snapshot download is only logged, leaving the bubble
                            // without an image.
                            Log.e(TAG, "get snapshot failed. code: " + i + " errmsg: " + s);
                        }
                    });
                }
                final String fileName = elem.getVideoInfo().getUuid();
                if (FileUtil.isCacheFileExist(fileName)) {
                    // The click handler is attached only once the video file is in the cache.
                    setVideoEvent(viewHolder,fileName,context);
                } else {
                    //下载视频
                    elem.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            // The same rebinding check as the snapshot download keeps a late video
                            // download from wiring a click onto another message's bubble.
                            if (viewHolder.message != VideoMessage.this) return;
                            setVideoEvent(viewHolder,fileName,context);
                        }

                        @Override
                        public void onError(int i, String s) {
                            // On failure this method sets no click handler; the error is only
                            // logged.
                            Log.e(TAG, "get video failed. code: " + i + " errmsg: " + s);
                        }
                    });
                }
                break;
            // Any other status adds no snapshot and no click handler.
            default:
                break;
        }
        showStatus(viewHolder);
    }

    /**
     * Returns the revoke summary when getRevokeSummary gives one, otherwise the localized video
     * summary string.
     */
    @Override
    public String getSummary() {
        String s = getRevokeSummary();
        if (s != null) return s;
        return App.application.getString(R.string.summary_video);
    }

    /**
     * A null bitmap adds nothing. Otherwise each call appends a new ImageView, built on the
     * application context, to the bubble.
     */
    private void showSnapshot(ChatAdapter.ViewHolder viewHolder, Bitmap bitmap) {
        if (bitmap == null) return;
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * Here uuid holds the full cache path built in setVideoEvent, passed to VideoActivity as the
     * path extra. A null context makes the call a no-op.
     */
    private void showVideo(String uuid, Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("path", uuid);
        context.startActivity(intent);
    }

    /**
     * The cache path is resolved from the UUID when the bubble is clicked and handed to showVideo.
     */
    private void setVideoEvent(ChatAdapter.ViewHolder viewHolder, final String fileName, final Context context) {
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo(FileUtil.getCacheFilePath(fileName),context);
            }
        });
    }
}
