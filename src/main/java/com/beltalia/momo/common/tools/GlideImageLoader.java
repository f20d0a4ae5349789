/*
 * Banner image loader that loads each path into the banner's plain ImageView, first through Glide
 * and then again through FreeImageLoader.displayCircula.
 */
package com.beltalia.momo.common.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.util.Utils;
import com.beltalia.base_util.utils.glidetools.FreeImageLoader;
import com.youth.banner.loader.ImageLoader;

//Glide图片加载类
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
        // The second load uses the path's string form and a 10 dp value converted to pixels.
        FreeImageLoader.getInstance().displayCircula(context, imageView, (path.toString()), Utils.dp2px(context, 10), 0);
    }

    //提供createImageView 方法，方便Fresco 需要重写该方法
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
