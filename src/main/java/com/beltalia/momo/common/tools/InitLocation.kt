/*
 * Starts AMap location updates and keeps the last successful fix in shared companion state.
 * initLocation must run first. It builds the client, attaches a listener that writes latitude,
 * longitude and isSend, and applies a sign-in purpose option; then it stops and starts the client.
 * reStartLocation only starts the stored client again, and does nothing if initLocation never ran.
 * Until the first fix with error code 0 arrives, the coordinates stay empty strings.
 */
package com.beltalia.momo.common.tools

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 获取定位业务类
 */
class InitLocation {

    companion object {
        /**
         * Null until initLocation runs; reStartLocation checks it for null before starting.
         */
        var mLocationClient: AMapLocationClient? = null
        private var builder: AlertDialog.Builder? = null
        /**
         * Set to true once openGPSDialog shows its dialog, and back to false when either of its
         * buttons is pressed.
         */
        private var isDialogShow = false// 弹窗是否显示
        /**
         * Set to true on the first successful fix; nothing in this object sets it back to false.
         */
        var isSend = false
        /**
         * Decimal text of the last successful fix, so 39.9 is stored as "39.9"; empty until a fix
         * with error code 0 arrives.
         */
        var latitude: String = ""
        var longitude: String = ""

        fun initLocation(
            applicationContext: Application,
            context: Activity
        ) {
            //初始化client
            mLocationClient = AMapLocationClient(applicationContext)
            /*解析定位结果*/
            val aMapLocationListener =
                AMapLocationListener { amapLocation ->
                    if (amapLocation.errorCode == 0) {
                        // Only successful results (error code 0) are stored; otherwise the
                        // last stored coordinates are kept.
                        latitude = amapLocation.latitude.toString() + ""
                        longitude = amapLocation.longitude.toString() + ""
                        isSend = true
                        return@AMapLocationListener
                    }
                }
            //设置定位回调监听
            mLocationClient?.setLocationListener(aMapLocationListener)
            //声明AMapLocationClientOption对象
            val mLocationOption = AMapLocationClientOption()

            //1.设置定位场景
            mLocationOption.locationPurpose =
                AMapLocationClientOption.AMapLocationPurpose.SignIn
            //2.设置定位参数
            if (null != mLocationClient) {
                // The purpose option is applied before the stop and start calls below, so the
                // restarted client runs with it.
                mLocationClient?.setLocationOption(mLocationOption)
                //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
                mLocationClient?.stopLocation()
                /**
                 * 设置高精度定位模式
                 *
                 * AMapLocationMode.Hight_Accuracy #高精度模式
                 * AMapLocationMode.Battery_Saving #低功耗模式
                 * AMapLocationMode.Device_Sensors #仅设备模式
                 */
                mLocationOption.locationMode =
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            }

            if (null != mLocationClient) {
                // 开始定位
                mLocationClient?.startLocation()
            }
        }

        /**
         * Reuses the listener and options attached by initLocation rather than creating new ones.
         */
        fun reStartLocation() {
            if (null != mLocationClient) {
                // 开始定位
                mLocationClient?.startLocation()
            }
        }


        /**
         * Builds and shows a dialog asking the user to turn on location; "设置" opens the permission
         * page through PermissionPageUtils, and "取消" dismisses the dialog.
         */
        private fun openGPSDialog(applicationContext: Activity) {
            builder = AlertDialog.Builder(applicationContext)
            builder!!.setTitle("请打开应用定位权限")
                .setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS")
                .setPositiveButton("设置",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        /**
                         * 跳转权限设置页面
                         */
                        val permissionPageUtils = PermissionPageUtils(applicationContext)
                        permissionPageUtils.jumpPermissionPage()
                        isDialogShow = false
                    })
                .setNeutralButton(
                    "取消",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        // 关闭弹窗
                        dialogInterface.dismiss()
                        isDialogShow = false

                    }).show()
            isDialogShow = true
        }

    }
}
