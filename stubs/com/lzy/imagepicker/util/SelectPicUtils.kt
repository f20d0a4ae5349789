// Stand-in for ImagePicker (com.lzy.imagepicker.util.SelectPicUtils, the fork's helper): sets the
// picker up and opens ImageGridActivity for a result (requestCode; RESULT_CODE_ITEMS with
// EXTRA_RESULT_ITEMS). With crop, one picture is picked and cropped to 800 x 800.
package com.lzy.imagepicker.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.lzy.imagepicker.GlideImageLoader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView

object SelectPicUtils {

    fun selectPic(activity: Activity, maxNumber: Int = 1, crop: Boolean = false, requestCode: Int) {
        activity.startActivityForResult(intent(activity, maxNumber, crop, false), requestCode)
    }

    fun selectPic(fragment: Fragment, maxNumber: Int = 1, crop: Boolean = false, requestCode: Int) {
        fragment.startActivityForResult(intent(fragment.requireContext(), maxNumber, crop, false), requestCode)
    }

    /** Opens the camera straight away; the photo is the result. */
    fun takePhoto(activity: Activity, crop: Boolean, requestCode: Int) {
        activity.startActivityForResult(intent(activity, 1, crop, true), requestCode)
    }

    private fun intent(context: Context, maxNumber: Int, crop: Boolean, take: Boolean): Intent {
        ImagePicker.getInstance().apply {
            imageLoader = GlideImageLoader()
            isMultiMode = !crop
            isShowCamera = true
            isCrop = crop
            isSaveRectangle = true
            selectLimit = if (crop) 1 else maxNumber
            style = CropImageView.Style.RECTANGLE
            focusWidth = 800
            focusHeight = 800
            outPutX = 800
            outPutY = 800
        }
        return Intent(context, ImageGridActivity::class.java).putExtra(ImageGridActivity.EXTRA_TAKE, take)
    }
}
