/*
 * Loads an image or GIF into an ImageView with Glide and calls GifListener once a single play
 * should have ended. loadOneTimeGif reads Glide's internal GifDecoder through getValue's
 * reflection and adds up every frame delay. It then schedules the callback after that total. A
 * failed load or any error calls back at once. loadOneTimeGif1 loads the same way but always waits
 * a fixed two seconds. getValue looks for a named field, declared private or otherwise, anywhere
 * in an object's class chain.
 */
package com.beltalia.momo.module.chatroom.agorartm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;

public class GifLoadOneTimeGif {

    public static void loadOneTimeGif(Activity activity, Object obj, ImageView imageView, GifListener listener) {
        // DATA caches the source bytes on disk, so a GIF that plays again does not need to be
        // downloaded again.
        RequestBuilder<Drawable> glideBuild = (RequestBuilder<Drawable>) Glide.with(activity).load(obj).diskCacheStrategy(DiskCacheStrategy.DATA);
        glideBuild.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the listener is still called, on the UI thread, so a caller waiting
                // for playback to finish can move on. Returning false lets Glide go on with its
                // own failure handling.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.gifPlayComplete();
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // A drawable that is not a GifDrawable, such as a still image, throws
                    // ClassCastException here, and the catch below calls the listener right away.
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    int delayTime = 0;
                    Drawable.ConstantState constantState = gifDrawable.getConstantState();
                    if (constantState != null) {
                        // 通过反射取得 GifDecoder，累加各帧时长得到单次播放总时长
                        Object frameLoader = getValue(constantState, "frameLoader");
                        if (frameLoader != null) {
                            Object gifDecoder = getValue(frameLoader, "gifDecoder");
                            if (gifDecoder != null && gifDecoder instanceof GifDecoder) {
                                GifDecoder gifDecoder1 = (GifDecoder) gifDecoder;
                                // Adds the frame delays in milliseconds; for example, 10 frames at
                                // 100 ms each give 1000 ms. If the decoder cannot be reached,
                                // delayTime stays 0 and the callback fires almost at once.
                                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                    int delay = gifDecoder1.getDelay(i);//获取每帧的延时时长
                                    delayTime += delay;
                                }
                            }
                        }
                    }

                    // This Handler uses the looper of the thread running this callback; the inner
                    // runOnUiThread still makes sure the listener runs on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.gifPlayComplete();
                                }
                            });
                        }
                    }, delayTime);

                } catch (Throwable e) {
                    // Any failure in the reflection or timing path ends playback at once instead
                    // of leaving the caller waiting.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.gifPlayComplete();
                        }
                    });
                }
                // Returning false lets Glide put the drawable into the ImageView, which is what
                // starts the GIF playing.
                return false;
            }
        }).into(imageView);


    }

    /**
     * Starts at the object's runtime class and walks up the superclasses, stopping before Object,
     * and returns the first field with that name, made accessible. It returns null when the object
     * is null, the name is empty or no class declares the field. A failed lookup on one class is
     * caught and the search moves on to the parent class.
     */
    public static Object getValue(Object object, String fieldName) throws Exception {
        if (object == null) return null;
        if (TextUtils.isEmpty(fieldName)) return null;
        Class clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Called once per load, whether the load succeeded or failed.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * Instance version that ignores the GIF's real length: the callback fires when a 2000 ms
     * CountDownTimer finishes, and onTick does nothing.
     */
    public void loadOneTimeGif1(Activity activity, Object obj, ImageView imageView, GifListener listener) {
        RequestBuilder<Drawable> glideBuild = (RequestBuilder<Drawable>) Glide.with(activity).load(obj).diskCacheStrategy(DiskCacheStrategy.DATA);
        glideBuild.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.gifPlayComplete();
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        listener.gifPlayComplete();
                    }
                }.start();
                return false;
            }
        }).into(imageView);
    }



}
