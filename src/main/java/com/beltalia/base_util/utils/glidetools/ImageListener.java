package com.beltalia.base_util.utils.glidetools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loading calls taking a Context, a target ImageView and a source. In FreeImageLoader, the
 * int in the four-argument displayDef is used as both placeholder and error.
 */
public interface ImageListener {

    /**
     * 默认错误图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void displayDef(Context context, ImageView imageView, String url);


    /**
     * 默认错误图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void displayDef(Context context, ImageView imageView, String url, int error);


    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void display(Context context, ImageView imageView, String url);

    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param id
     */
    public void display(Context context, ImageView imageView, int id);

    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param uri
     */
    public void display(Context context, ImageView imageView, Uri uri);

    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param bitmap
     */
    public void display(Context context, ImageView imageView, Bitmap bitmap);

    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param bitmap
     */
    public void display(Context context, ImageView imageView, byte[] bitmap);

    /**
     * 加载圆图片，默认
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void displayCircle(Context context, ImageView imageView, String url);

    /**
     * 加载圆图片，默认
     *
     * @param context
     * @param imageView
     * @param id
     */
    public void displayCircle(Context context, ImageView imageView, Integer id);


    /**
     * drawable is shown both while loading and when the load fails.
     */
    public void displayCircle(Context context, ImageView imageView, String url, int drawable);


    /**** 加载圆角图片******/
    public void displayCircula(Context context, ImageView imageView, String url);

    /**
     * radius is passed to the corner transform. def is both placeholder and error image.
     */
    public void displayCircula(Context context, ImageView imageView, Object obj, int radius, int def);

    /**
     * FreeImageLoader does nothing when url or imageView is null.
     */
    public void displayRadius(Context context, ImageView imageView, String url, int radius);
}
