// Stand-in for ImagePicker (com.lzy.imagepicker.view.CropImageView): only the crop shape is used
// (ImageGridActivity crops without a crop view).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
