/*
 * Loads images into Android views through Glide. Callers take the shared instance from getInstance
 * and pick an overload by image source and shape. Each overload builds a Glide request from the
 * given Context, may add placeholder, error and crop options, and then loads the result into the
 * target view. The placeholder and error variants go through showImage and setRequestOptions.
 * showBack instead loads a bitmap into any View's background.
 */
package com.beltalia.base_util.utils.glidetools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.beltalia.base_util.R;

/**
 * 图片加载，基于Glide。
 *
 * 建议使用单例模式
 */
public class FreeImageLoader implements ImageListener {

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static FreeImageLoader instance;
    /**
     * Resource id used as both placeholder and error by displayDef(context, imageView, url) and
     * displayCircula(context, imageView, url). It starts at 0, and nothing in this class reassigns
     * it, but subclasses can because it is protected.
     */
    protected int defaultDrawable = 0;

    public static FreeImageLoader getInstance() {
        if (instance == null) {
            instance = new FreeImageLoader();
        }
        return instance;
    }


    /**
     * 设置默认图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    @Override
    public void displayDef(Context context, ImageView imageView, String url) {
        int placeholder = this.defaultDrawable;
        int error = this.defaultDrawable;
        showImage(context, url, imageView, placeholder, error);
    }


    /**
     * 设置错误图片
     *
     * @param context
     * @param imageView
     * @param url
     * @param placeholder
     */
    @Override
    public void displayDef(Context context, ImageView imageView, String url, int placeholder) {
        // The one image given is used for both the loading and failure states. For example,
        // passing R.drawable.account shows that drawable while loading and again if the load
        // fails.
        int error = placeholder;
        showImage(context, url, imageView, placeholder, error);
    }

    /**
     * 设置加载图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    @Override
    public void display(Context context, ImageView imageView, String url) {
        // Plain load with Glide's defaults. Unlike displayDef, it sets no placeholder or error
        // image, and the other display overloads below do the same for their source types.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 设置加载图片
     *
     * @param context
     * @param imageView
     * @param id
     */
    @Override
    public void display(Context context, ImageView imageView, int id) {
        Glide.with(context)
                .load(id)
                .into(imageView);
    }

    /**
     * 设置加载图片
     *
     * @param context
     * @param imageView
     * @param uri
     */
    @Override
    public void display(Context context, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    /**
     * 设置加载图片
     *
     * @param context
     * @param imageView
     * @param bitmap
     */
    @Override
    public void display(Context context, ImageView imageView, Bitmap bitmap) {
        Glide.with(context)
                .load(bitmap)
                .into(imageView);
    }

    /**
     * 设置加载图片
     *
     * @param context
     * @param imageView
     * @param bitmap
     */
    @Override
    public void display(Context context, ImageView imageView, byte[] bitmap) {
        Glide.with(context)
            .load(bitmap)
            .into(imageView);
    }

    /**
     * 圆形图片，头像
     *
     * @param context
     * @param imageView
     * @param url
     */
    @Override
    public void displayCircle(Context context, ImageView imageView, String url) {
        // Circle-cropped avatar load that uses the library's R.drawable.account for both loading
        // and failure. dontAnimate drops Glide's default transition, so the placeholder is
        // replaced directly by the cropped image.
        Glide.with(context)
                .load(url)
                .transform(new CircleCrop())
                .error(R.drawable.account)
                .placeholder(R.drawable.account)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 圆形图片，头像
     *
     * @param context
     * @param imageView
     * @param id
     */
    @Override
    public void displayCircle(Context context, ImageView imageView, Integer id) {
        // Same circle crop as the String version, but it sets no placeholder or error image.
        Glide.with(context)
                .load(id)
                .transform(new CircleCrop())
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 圆形图片，头像
     *
     * @param context
     * @param imageView
     * @param url
     */
    @Override
    public void displayCircle(Context context, ImageView imageView, String url, int drawable) {
        // The caller's drawable replaces R.drawable.account as both the error and placeholder
        // image.
        Glide.with(context)
                .load(url)
                .transform(new CircleCrop())
                .error(drawable)
                .placeholder(drawable)
                .dontAnimate()
                .into(imageView);
    }


    /*****设置圆角*********/

    /**
     * 设置圆角图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    @Override
    public void displayCircula(Context context, ImageView imageView, String url) {
        int placeholder = this.defaultDrawable;
        int error = this.defaultDrawable;
        // setRequestOptions returns a new RequestOptions, so chaining transform onto it adds
        // CenterCropRoundCornerTransform, with 6 as its radius argument, without touching any
        // shared options.
        RequestOptions requestOptions = setRequestOptions(placeholder, error).transform(new CenterCropRoundCornerTransform(6));
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void displayCircula(Context context, ImageView imageView, Object obj, int radius, int def) {
        // def serves as both placeholder and error. obj goes to Glide's load(Object), so it may be
        // any model Glide can resolve, such as a String url, Uri or resource id.
        RequestOptions requestOptions = setRequestOptions(def, def).transform(new CenterCropRoundCornerTransform(radius));
        Glide.with(context)
                .load(obj)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void displayRadius(Context context, ImageView imageView, String url, int radius) {
        // Only this method checks for a null url or view. It returns without starting a request,
        // so the view's current image stays in place.
        if (url == null || imageView == null) return;
        // Applies only the radius transform, with no placeholder or error image.
        RequestOptions options = new RequestOptions().transform(new CenterCropRoundCornerTransform(radius));
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Shared by both displayDef overloads: loads a url with the given placeholder and error ids
     * and no transform.
     */
    private void showImage(Context context, String url, ImageView imageView,
                           int placeholder, int error) {
        RequestOptions requestOptions = setRequestOptions(placeholder, error);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Loads the url as a Bitmap into an anonymous SimpleTarget rather than an ImageView, so the
     * result can become any View's background. The view is only changed when onResourceReady runs,
     * so a failed load leaves its background as it was.
     */
    public void showBack(Context context, View backView, String url) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is wrapped in a BitmapDrawable because setBackground takes a
                        // Drawable.
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        backView.setBackground(bd);
                    }
                });
    }

    /**
     * Builds new options on each call: the first argument becomes the placeholder and the second
     * the error image.
     */
    private RequestOptions setRequestOptions(int def, int error) {
        return new RequestOptions()
                .placeholder(def)
                .error(error);
    }


}
