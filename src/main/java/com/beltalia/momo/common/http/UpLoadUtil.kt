/*
 * Uploads a local image or audio file to the app's API as a multipart POST and hands the decoded
 * result to a listener on the main thread. Each public upload method first calls initParameter.
 * That call fills the shared map with device and user fields plus the caller's parameters, signs
 * them, encrypts the JSON with the stored token and sets file. The upload method then builds the
 * multipart body and enqueues it. Each response is JSON whose data field is decrypted with the
 * same token and parsed into HttpResult, and a successful image upload also clears the Luban image
 * folder on external storage.
 */
package com.beltalia.momo.common.http

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.interceptor.ParamsInterceptor
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.GetPar
import com.beltalia.momo.common.tools.MD5Util
import com.beltalia.momo.entity.Ciphertext
import com.beltalia.momo.entity.Picture
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.entity.VoiceEntity
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * map and file are instance fields, so every upload made through one instance reads and writes the
 * same two values.
 */
class UpLoadUtil {

    /**
     * Request fields accumulate here and the map is never cleared, so keys from an earlier call on
     * the same instance, the previous sign included, are still present when the next call signs.
     * LinkedHashMap keeps insertion order for the JSON output.
     */
    var map: MutableMap<String, String> = LinkedHashMap()
    /**
     * Set by initParameter to the path being uploaded; the upload methods read it only after that
     * call.
     */
    var file: File? = null
    /**
     * Created at construction, so an instance built on any thread still delivers listener
     * callbacks on the main thread.
     */
    internal val handler = Handler(Looper.getMainLooper())


    /**
     * Builds everything one request needs and returns url, a new OkHttpClient and the encrypted
     * body as a Triple. Caller parameters are added after the defaults, so a caller key such as
     * channel replaces the stored value.
     */
    private fun initParameter(
        parameters: HashMap<String, String>,
        imgPath: String
    ): Triple<String, OkHttpClient, String> {
        map["user_code"] = SP.getPublickey("sp_userinfo")
        map["source"] = "android"
        map["version"] = GetPar.getLocalVersion(App.application)
        map["device_id"] = GetPar.getDeviceId()
        map["app_style"] = "1"
        map["ads_idf"] = MD5Util.getMD5(GetPar.getIMEI())
        map["channel"] = SP.getPublickey("sp_channel")
        map.putAll(parameters)
        val url = SP.getPublickey("api_url")
        try {
            // Constructing a File does not touch the disk, so a path to a missing file still
            // yields a non-null file here.
            file = File(imgPath)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        // A new client is created for each upload rather than shared.
        val okHttpClient = OkHttpClient()
        // The MD5 sign is taken over the sorted parameter string before sign itself is inserted.
        // The signed map is then serialised and the whole JSON is encrypted with the user token.
        val sign = MD5Util.getMD5(ParamsInterceptor.setSort(map))
        map["sign"] = sign
        val json = Gson().toJson(map)
        val postBody = SecurityUtil.java_openssl_encrypt(json, SP.getUser("token"))
        return Triple(url, okHttpClient, postBody)
    }

    fun uploadBgImg(
        parameters: HashMap<String, String>,
        imgPath: String,
        listener: UploadListener
    ) {
        val (url, okHttpClient, postBody) = initParameter(parameters, imgPath)
        if (file != null) {
            val fileRequestBody: RequestBody
            // The type is chosen by a case-sensitive suffix match. photo.jpeg becomes image/jpeg,
            // while photo.jpg or photo.PNG fall through to the last branch and are sent as
            // image/png.
            if (file!!.name.endsWith(".jpeg")) {
                fileRequestBody =
                    RequestBody.create("image/jpeg".toMediaTypeOrNull(), file!!)
            } else if (file!!.name.endsWith(".png")) {
                fileRequestBody =
                    RequestBody.create("image/png".toMediaTypeOrNull(), file!!)
            } else if (file!!.name.endsWith(".gif")) {
                fileRequestBody =
                    RequestBody.create("image/gif".toMediaTypeOrNull(), file!!)
            } else {
                fileRequestBody =
                    RequestBody.create("image/png".toMediaTypeOrNull(), file!!)
            }

            // The encrypted parameters travel as the data text part, and the image travels as the
            // bgImg file part under its own file name.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", postBody)
                .addFormDataPart("bgImg", file!!.name, fileRequestBody)
                .build()
            // The same stored token is sent as a header and was used as the encryption key in
            // initParameter.
            val request = Request.Builder()
                .url("$url/v1.uploads/uploadImg")
                .post(requestBody)
                .addHeader("token", SP.getUser("token"))
                .build()
            // enqueue returns at once and the callbacks run on an OkHttp worker thread. Results
            // from both callbacks are posted through the main-looper handler before they reach the
            // listener.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("http", e.message.toString())
                    handler.post {
                        listener.uploadFailed(e.message.toString())
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // string() reads the whole body and closes it. The outer JSON is parsed as
                        // Ciphertext, and only its data field is decrypted with the token.
                        val body = response.body?.string()
                        val decrypt =
                            SecurityUtil.java_openssl_decrypt(
                                Gson().fromJson(
                                    body,
                                    Ciphertext::class.java
                                ).data, SP.getUser("token")
                            )
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds an UpdateImage inside result instead of a plain map.
                        val result = Gson().fromJson<HttpResult<UpdateImage>>(
                            decrypt,
                            object : TypeToken<HttpResult<UpdateImage>>() {}.type
                        )
                        // A status of 1 marks success; any other value passes the server's text to
                        // uploadFailed.
                        if (result.status == 1) {
                            val path = Environment.getExternalStorageDirectory()
                                .toString() + "/Luban/image/"
                            // The compressed copies under Luban/image are removed on the worker
                            // thread before success is posted, and the Boolean result is ignored.
                            deleteDirs(path)
                            handler.post {
                                listener.uploadSuccess(result.result as UpdateImage)
                            }
                        } else {
                            handler.post {
                                listener.uploadFailed(result.text)
                            }
                        }
                    } else {
                        // HTTP errors report only the status message. The log line joins code and
                        // message with no separator, for example 404Not Found.
                        handler.post {
                            listener.uploadFailed(response.message)
                        }
                        Log.e("http", response.code.toString() + response.message)
                        response.close()
                    }
                }
            })
        }
    }

    /**
     * Follows the same flow as uploadBgImg but posts to uploadUserPhoto, and the success payload
     * is a list of Picture.
     */
    fun uploadPhotoWall(
        parameters: HashMap<String, String>,
        imgPath: String,
        listener: UploadPhotoWallListener
    ) {
        val (url, okHttpClient, postBody) = initParameter(parameters, imgPath)
        if (file != null) {
            val fileRequestBody: RequestBody
            if (file!!.name.endsWith(".jpeg")) {
                fileRequestBody =
                    RequestBody.create("image/jpeg".toMediaTypeOrNull(), file!!)
            } else if (file!!.name.endsWith(".png")) {
                fileRequestBody =
                    RequestBody.create("image/png".toMediaTypeOrNull(), file!!)
            } else if (file!!.name.endsWith(".gif")) {
                fileRequestBody =
                    RequestBody.create("image/gif".toMediaTypeOrNull(), file!!)
            } else {
                fileRequestBody =
                    RequestBody.create("image/png".toMediaTypeOrNull(), file!!)
            }
            // The file part is named bgImg here as well.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", postBody)
                .addFormDataPart("bgImg", file!!.name, fileRequestBody)
                .build()
            val request = Request.Builder()
                .url("$url/v1.uploads/uploadUserPhoto")
                .post(requestBody)
                .addHeader("token", SP.getUser("token"))
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("http", e.message.toString())
                    handler.post {
                        listener.uploadFailed(e.message.toString())
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val body = response.body?.string()
                        val decrypt =
                            SecurityUtil.java_openssl_decrypt(
                                Gson().fromJson(
                                    body,
                                    Ciphertext::class.java
                                ).data, SP.getUser("token")
                            )
                        val result = Gson().fromJson<HttpResult<ArrayList<Picture>>>(
                            decrypt,
                            object : TypeToken<HttpResult<ArrayList<Picture>>>() {}.type
                        )
                        if (result.status == 1) {
                            val path = Environment.getExternalStorageDirectory()
                                .toString() + "/Luban/image/"
                            deleteDirs(path)
                            handler.post {
                                listener.uploadSuccess(result.result as ArrayList<Picture>)
                            }
                        } else {
                            handler.post {
                                listener.uploadFailed(result.text)
                            }
                        }
                    } else {
                        handler.post {
                            listener.uploadFailed(response.message)
                        }
                        Log.e("http", response.code.toString() + response.message)
                        response.close()
                    }
                }
            })
        }
    }

    /**
     * Uploads audio to uploadmp3 and passes only the path field of the returned VoiceEntity to the
     * listener. Unlike the image uploads, it does not clear the Luban folder.
     */
    fun upLoadVoice(
        parameters: HashMap<String, String>,
        path: String,
        listener: UploadVoiceListener
    ) {
        val (url, okHttpClient, postBody) = initParameter(parameters, path)
        if (file != null) {
            // ".mp3" is not in type/subtype form, so toMediaTypeOrNull returns null and the part
            // is sent without a Content-Type.
            val fileRequestBody =
                RequestBody.create(".mp3".toMediaTypeOrNull(), file!!)
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", postBody)
                .addFormDataPart("voice_file", file!!.name, fileRequestBody)
                .build()
            val request = Request.Builder()
                .url("$url/v1.skill/uploadmp3")
                .post(requestBody)
                .addHeader("token", SP.getUser("token"))
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("http", e.message.toString())
                    handler.post {
                        listener.uploadFailed(e.message.toString())
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val body = response.body?.string()
                        val decrypt =
                            SecurityUtil.java_openssl_decrypt(
                                Gson().fromJson(
                                    body,
                                    Ciphertext::class.java
                                ).data, SP.getUser("token")
                            )
                        val result = Gson().fromJson<HttpResult<VoiceEntity>>(
                            decrypt,
                            object : TypeToken<HttpResult<VoiceEntity>>() {}.type
                        )
                        if (result.status == 1) {
                            handler.post {
                                listener.uploadSuccess((result.result as VoiceEntity).path)
                            }
                        } else {
                            handler.post {
                                listener.uploadFailed(result.text)
                            }
                        }
                    } else {
                        handler.post {
                            listener.uploadFailed(response.message)
                        }
                        Log.e("http", response.code.toString() + response.message)
                        response.close()
                    }
                }
            })
        }
    }

    /**
     * Deletes a file or a directory tree depth first and returns true only if everything at path
     * is gone. A path that does not exist counts as success.
     */
    internal fun deleteDirs(path: String): Boolean {
        val dir = File(path)
        if (!dir.exists()) {//判断文件是否存在
            return true
        } else if (dir.isDirectory) { //检查是否是文件夹
            val list = dir.listFiles() //取得文件下的子文件
            var isDelete = true
            // When listFiles returns null this block is skipped and the method falls through to
            // return false.
            if (list != null) {
                for (file in list) {
                    // Once a child fails, isDelete is false and the && short-circuits, so later
                    // children are not tried. For example, with children a, b and c where b fails,
                    // c stays in place, dir.delete() then fails on the non-empty folder, and the
                    // result is false.
                    if (isDelete && deleteDirs(file.absolutePath)) { //迭代删除文件
                        isDelete = true
                    } else {
                        isDelete = false
                    }
                }
                try {
                    val dirDeleted = dir.delete() //删除自己
                    return if (isDelete && dirDeleted)
                        true
                    else
                        false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } else {
            var isDelete = false
            try {
                // A plain file is deleted directly; a failed delete or an exception returns false.
                isDelete = dir.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return isDelete
        }

        // Reached only for a directory whose listing was null or whose delete threw.
        return false
    }
}
