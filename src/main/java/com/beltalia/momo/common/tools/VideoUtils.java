/*
 * Makes a thumbnail file for a video. MediaMetadataRetriever takes a frame at time 0, which is
 * written as a JPEG to a timestamped file in the app cache. Every failure is logged and gives the
 * empty string, and the retriever is released whatever happens.
 */
package com.beltalia.momo.common.tools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.beltalia.momo.common.manage.App;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视频缩略图: 取第一帧存成 JPEG(应用缓存目录)，返回其路径；取不到时为 ""
 */
public class VideoUtils {

    public static String getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The time is in microseconds, so 0 asks for the start of the video. A null frame ends
            // early without creating a file.
            Bitmap bitmap = retriever.getFrameAtTime(0);
            if (bitmap == null) return "";
            File file = new File(App.application.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG quality 90 of 100. The inner try-with-resources closes the stream before
                // the path is returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtil.E(e);
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
