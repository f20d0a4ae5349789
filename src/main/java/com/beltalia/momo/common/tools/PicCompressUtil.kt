/*
 * Compresses one image with Luban into a fixed folder on external storage and reports the outcome
 * through CompressResultCallback. Nothing runs until launch() is called. onSuccess then hands over
 * the output file's absolute path, and onError calls fail without passing on the error.
 */
package com.beltalia.momo.common.tools

import android.content.Context
import android.os.Environment
import com.beltalia.momo.common.interfaces.CompressResultCallback
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object PicCompressUtil {

    fun compress(context: Context, path: String, resultCallback: CompressResultCallback) {
        Luban.with(context)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(getPath())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                // A null file reaches the callback as a null path.
                override fun onSuccess(file: File?) {
                    println(file?.absolutePath)
                    resultCallback.success(file?.absolutePath)
                }

                override fun onError(e: Throwable?) {
                    resultCallback.fail()
                }
            })
            .launch()
    }

    /**
     * Builds the "Luban/image/" path under the external storage root and creates any missing
     * directories before returning it with its trailing slash.
     */
    private fun getPath(): String {
        val path: String =
            Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        file.deleteOnExit()
        file.mkdirs()
        return path
    }
}
