/*
 * Wraps an IM SDK image element as a chat message, either built from a file path for sending or
 * wrapping an existing TIMMessage. showMessage fills a chat row: while sending it shows a
 * downsampled copy of the local file, and after a successful send it shows the cached or
 * downloaded thumbnail. For the original it sets a tap that opens ImageViewActivity. save
 * downloads the original into the cache under a .jpg name. Download callbacks compare
 * viewHolder.message with this object, so a row rebound to another message is left alone.
 */
package com.beltalia.momo.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltalia.base_util.AppContext;
import com.beltalia.momo.R;
import com.beltalia.momo.common.manage.App;
import com.beltalia.momo.module.msg.im.ui.ChatAdapter;
import com.beltalia.momo.module.msg.im.ui.ImageViewActivity;
import com.beltalia.tim.ChatStateInfo;
import com.beltalia.tim.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends Message {
    private static final String TAG = ImageMessage.class.getSimpleName();

    /**
     * Wraps an existing SDK message; element 0 must be a TIMImageElem.
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing picture from a file. isOri sends the original (level 0); otherwise the
     * SDK sends it compressed (level 1).
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context, ChatStateInfo.infoData mdatas) {
        // A true result from checkRevoke ends the method here, before any image, tap handler or
        // status is set.
        clearView(viewHolder);
        if (checkRevoke(viewHolder, mdatas)) return;
        viewHolder.tvToMiaoMiao.setVisibility(View.GONE);
        // isSelf chooses the right-hand bubble for own messages and the left one otherwise; the
        // gift view on that side is hidden so only the message bubble shows.
        if (isSelf()) {
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            viewHolder.rightGift.setVisibility(View.GONE);
        } else {
            viewHolder.leftMessage.setVisibility(View.VISIBLE);
            viewHolder.leftGift.setVisibility(View.GONE);
        }
        // The holder is reused across message types, so the rlGangUp and rlTribe views on both
        // sides are hidden here.
        viewHolder.rlGangUp_R.setVisibility(View.GONE);
        viewHolder.rlGangUp_L.setVisibility(View.GONE);
        viewHolder.rlTribe_R.setVisibility(View.GONE);
        viewHolder.rlTribe_L.setVisibility(View.GONE);
        // getPath gives the local file used while sending; getImageList gives the server copies
        // used after the send succeeds.
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Any status other than Sending and SendSucc adds no image, and only showStatus runs.
        switch (message.status()) {
            case Sending:
                // While sending, the local file is shown.
                showThumb(viewHolder, decodeSampled(elem.getPath()));
                break;
            case SendSucc:
                // The thumbnail and the original are cached under their UUIDs and downloaded only
                // when absent; a tap opens the original once it is in the cache.
                for (final TIMImage image : elem.getImageList()) {
                    // The UUID is both the cache file name and the key checked before any
                    // download.
                    final String uuid = image.getUuid();
                    if (image.getType() == TIMImageType.Thumb) {
                        // A cached thumbnail is decoded without sampling, unlike the local file
                        // shown while sending.
                        if (FileUtil.isCacheFileExist(uuid)) {
                            showThumb(viewHolder, BitmapFactory.decodeFile(FileUtil.getCacheFilePath(uuid), new BitmapFactory.Options()));
                        } else {
                            // The download is asynchronous, so the callback may run after the row
                            // has been rebound.
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Without this check, a row recycled for another message
                                    // during the download would get this thumbnail.
                                    if (viewHolder.message != ImageMessage.this) return;
                                    showThumb(viewHolder, BitmapFactory.decodeFile(FileUtil.getCacheFilePath(uuid), new BitmapFactory.Options()));
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // On failure the bubble stays empty; nothing is retried until
                                    // the row is shown again.
                                    Log.e(TAG, "get thumb failed. code: " + i + " errmsg: " + s);
                                }
                            });
                        }
                    } else if (image.getType() == TIMImageType.Original) {
                        if (FileUtil.isCacheFileExist(uuid)) {
                            // Until the original is cached, this method sets no tap handler on the
                            // bubble.
                            setImageEvent(viewHolder, uuid, context);
                        } else {
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onSuccess() {
                                    if (viewHolder.message != ImageMessage.this) return;
                                    setImageEvent(viewHolder, uuid, context);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.e(TAG, "get image failed. code: " + i + " errmsg: " + s);
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after the image branches for every status that gets past checkRevoke.
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // A non-null summary from getRevokeSummary is used instead of the image summary.
        String s = getRevokeSummary();
        if (s != null) return s;
        return App.application.getString(R.string.summary_image);
    }

    /**
     * Saves the original picture into the cache as uuid.jpg; an existing copy is only reported.
     */
    @Override
    public void save() {
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Only Original images are saved, and an existing copy stops the loop with the save_exist
        // toast and no download.
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() != TIMImageType.Original) continue;
            // The .jpg name differs from the bare UUID that showMessage caches under, so viewing a
            // picture does not count as saving it.
            String name = image.getUuid() + ".jpg";
            if (FileUtil.isCacheFileExist(name)) {
                Toast.makeText(App.application, App.application.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            // Success shows the save_succ toast; failure is only logged.
            image.getImage(FileUtil.getCacheFilePath(name), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "save image failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(App.application, App.application.getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each call adds a new ImageView, built on the application context, to the bubble from
     * getBubbleView.
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, Bitmap bitmap) {
        // A missing or unreadable file leaves the bubble empty.
        if (bitmap == null) return;
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * Reads only the bounds first, then doubles the sample size until the image fits the screen
     * both ways. A 4000x3000 file on a 1080x2340 screen needs 4, giving 1000x750, since 2 still
     * leaves it 2000 wide. An unreadable file never enters the loop, and its final decode returns
     * null, which showThumb ignores.
     */
    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / sample > dm.widthPixels || options.outHeight / sample > dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void setImageEvent(ChatAdapter.ViewHolder viewHolder, final String fileName, final Context context) {
        // The tap is set on the bubble itself, replacing that view's earlier click listener.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageViewActivity reads the cached file name from the "filename" extra.
                Intent intent = new Intent(context, ImageViewActivity.class);
                // fileName is the bare UUID that the original was cached under in showMessage.
                intent.putExtra("filename", fileName);
                context.startActivity(intent);
            }
        });
    }
}
