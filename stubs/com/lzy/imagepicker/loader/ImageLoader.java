// Stand-in for ImagePicker (com.lzy.imagepicker.loader.ImageLoader): shows a picture file in the
// picker's grid.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
