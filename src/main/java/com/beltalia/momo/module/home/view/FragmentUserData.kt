/*
 * Shows another user's or one's own home profile: city, age, constellation, certificate images,
 * guild badge, photo wall, close friends and gift wall, all filled in by setUserData. When the
 * profile is the signed-in user's, the photo adapter calls back through AddPicCallback to delete
 * photos, open the image picker or view photos. Picked images flow from onActivityResult through
 * compression into uploadPic, whose callbacks append to photosList and refresh the grid. The
 * fields size and time are shared between the compression and upload callbacks so the loading
 * dialog closes only after every image in a batch has finished, whether it succeeded or failed.
 */
package com.beltalia.momo.module.home.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.imagepicker.GlideImageLoader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadPhotoWallListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.entity.Picture
import com.beltalia.momo.entity.UserHomeData
import com.beltalia.momo.module.home.adapter.GiftWallAdapter
import com.beltalia.momo.module.home.adapter.PicSelectAdapter
import com.beltalia.momo.module.home.adapter.UserHomeBosomAdapter
import com.beltalia.momo.module.home.adapter.UserHomePhotoAdapter
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.fragment_user_data.*
import kotlinx.android.synthetic.main.item_user_cert.view.*

class FragmentUserData : BaseFragmentUserHome() ,PicSelectAdapter.AddPicCallback{
    // Number of images in the batch currently being compressed and uploaded, which time is
    // compared against.
    private var size = 0
    // Count of images in the current batch that have finished, whether by compression failure,
    // upload success or upload failure; it is reset to 0 once it reaches size.
    private var time = 0
    // True when the viewed profile belongs to the signed-in user; it picks the photo grid layout
    // and is handed to the photo and gift adapters.
    private var isMyself = true
    // Backing list shared with UserHomePhotoAdapter, so every add or remove here is followed by
    // notifyDataSetChanged on photo_rv.
    private val photosList = ArrayList<Picture>()
    // Recomputed in add as 8 minus the current photo count; for example, 3 photos leave 5
    // selectable images.
    private var maxNumber = 6
    // The viewed user's seeId, passed to the unlit-gift screen and to the close-friend adapter.
    private var userId = ""
    // Registers these four views so their taps are routed to onWidgetsClick.
    override fun setListeners() {
        click(
            my_bosom_friend_iv, un_illumine_iv, un_illumine_tv, shop_iv
        )

    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            my_bosom_friend_iv -> {
                startActivity(Intent(activity, MineBosomFriendActivity::class.java))
            }
            // The icon and the text both open the unlit-gift screen for the viewed user under the
            // "user_id" extra.
            un_illumine_iv, un_illumine_tv -> {
                startActivity(
                    Intent(
                        activity,
                        UnLightGiftActivity::class.java
                    ).putExtra("user_id", userId)
                )

            }
            shop_iv -> {
                // The shop page URL is read from SP under "shop_url" and opened only while the
                // fragment is attached to an activity.
                activity?.let {
                    H5Toos.loodUrl(SP.getPublickey("shop_url"), it)
                }
            }

        }
    }

    // Each section is configured only when its list from userHomeData is non-null, so a missing
    // list leaves that RecyclerView without an adapter.
    fun setUserData(userHomeData: UserHomeData) {
        userId = userHomeData.seeId
        // Identity is decided by comparing perfect_number with the user object stored in SP, and
        // the close-friend entry icon is shown only to the owner.
        isMyself = userHomeData.perfect_number == SP.getUserObj().perfect_number
        my_bosom_friend_iv.visibility = if (isMyself) View.VISIBLE else View.GONE
        address_tv.text = userHomeData.city
        age_tv.text = "${userHomeData.age}岁"
        constellation_tv.text = userHomeData.constellation
        userHomeData.cert?.let {
            // Only the certificate image URLs are kept, and they are shown in a horizontal row.
            val certs = it.map { cert -> cert.url }
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            cert_list_rv.layoutManager = linearLayoutManager
            cert_list_rv.adapter = CertAdapter(certs)
            cert_list_rv.addItemDecoration(
                RecyclerItemDecoration(
                    0, 0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x10
                    ) ?:0, 0
                )
            )
        }
        // The guild section is hidden only when guild_id is exactly "0"; when guildInfo is null
        // the comparison is false, so the section is shown with null values.
        if (userHomeData.guildInfo?.guild_id=="0"){
            guild_cl.visibility = View.GONE
        }else{
            guild_cl.visibility = View.VISIBLE
            FreeImageLoader.getInstance().display(activity,guild_iv,userHomeData.guildInfo?.guild_level_img)
            guild_name_tv.text= userHomeData.guildInfo?.guild_name
            // A missing colour falls back to #DAC29C; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            guild_name_tv.setTextColor(Color.parseColor(userHomeData.guildInfo?.color?:"#DAC29C"))

        }
        userHomeData.photo_list?.let {
            photosList.addAll(it)
            // A visitor viewing a profile with no photos gets a one-column grid; the owner always
            // gets four columns, even with zero photos.
            if (photosList.size <= 0&& !isMyself) {
                photo_rv.layoutManager = GridLayoutManager(activity, 1)
            } else {
                photo_rv.layoutManager = GridLayoutManager(activity, 4)

            }
            // Passing this as the callback lets the adapter trigger delete, add and itemOnClick.
            photo_rv.adapter =
                UserHomePhotoAdapter(
                    isMyself,
                    photosList, this
                )
            photo_rv.addItemDecoration(
                RecyclerItemDecoration(
                    0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x5
                    )?:0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x2
                    )?:0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x2
                    )?:0
                )
            )
        }
        userHomeData.best_friend_lists?.let {
            bosom_friend_rv.layoutManager = GridLayoutManager(activity, 3)
            bosom_friend_rv.adapter = UserHomeBosomAdapter(userId, it)
            bosom_friend_rv.addItemDecoration(
                RecyclerItemDecoration(
                    0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x5
                    ) ?:0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x2
                    ) ?:0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x2
                    ) ?:0
                )
            )
        }

        // The gift wall uses three columns when there are gifts and a single column when the list
        // is empty.
        userHomeData.gift_data?.let {
            if (it.size > 0) {
                gift_wall_rv.layoutManager = GridLayoutManager(activity, 3)
            } else {
                gift_wall_rv.layoutManager = GridLayoutManager(activity, 1)
            }
            gift_wall_rv.addItemDecoration(
                RecyclerItemDecoration(
                    0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x30
                    ) ?:0, 0, activity?.resources?.getDimensionPixelOffset(
                        R.dimen.x15
                    ) ?:0
                )
            )
            gift_wall_rv.adapter = GiftWallAdapter(isMyself, it)
        }

    }

    // Calls the delete API with the photo's id, and the subscription is bound to this fragment's
    // lifecycle. The photo is removed locally only when status is 1, the server text is shown as a
    // toast either way, and a network error shows the exception message.
    override fun delete(pic: Picture?) {
        pic?.let {
            NetWorkManager.getApi().deletePhoto(it.photo_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(Consumer {
                    if (it.status == 1) {
                        photosList.remove(pic)
                        photo_rv.adapter?.notifyDataSetChanged()
                    }
                    ToastUtil.show(it.text)
                }, Consumer { ToastUtil.show(it.message) })
        }
    }

    override fun add() {
        // The wall holds at most 8 photos, so with 6 photos the picker allows 2 more. The picker
        // settings are applied in selectPic.
        maxNumber = 8 - photosList.size
        activity?.let {
       selectPic(it, maxNumber,
            requestCode = 1001)
        }
    }

    // Builds the URL list in photosList order, so position lines up with the tapped grid item when
    // the viewer opens.
    override fun itemOnClick(position: Int) {
        val urls= ArrayList<String>()
        photosList.forEach {
            urls.add(it.url)
        }
        startActivity(
            Intent(
                activity,
                ActivityPhotoLook::class.java
            )
                .putStringArrayListExtra("url", urls)
                .putExtra("position", position)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1004: the image picker returned the selected images
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            activity?.let {
            // The dialog stays open until time reaches size in one of the failure or upload
            // callbacks.
            showLoadingDialog()
                val lists = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as MutableList<ImageItem>
                // size is set to the batch count before any compression starts, so every callback
                // compares against the right total.
                size = lists.size
                // Each path is compressed on its own, and callbacks may arrive in any order; each
                // image adds exactly one to time.
                lists.map { it.path }.forEach { pic ->
                    PicCompressUtil.compress(
                        it,
                        pic,object: CompressResultCallback{
                        override fun success(path: String?) {
                            // A null path is passed on as an empty string. Success is not counted
                            // here, because the upload callbacks do the counting.
                            uploadPic(path ?: "")
                        }

                        override fun fail() {
                            // A failed compression still counts as finished, so the dialog can
                            // close even if no image is uploaded.
                            time++
                            if (time == size) {
                                dismissLoadingDialog()
                                time = 0
                            }
                            ToastUtil.show("图片压缩失败")
                        }

                    })
                }

        }
        }
    }

        // Uploads one compressed file with the fixed form field type "2".
        fun uploadPic(paths: String) {
            val upLoad = UpLoadUtil()
        val map= HashMap<String,String>().apply {
            put("type","2")
        }
            upLoad.uploadPhotoWall(
                map,
                paths,
                object : UploadPhotoWallListener {
                    // the loading dialog closes once every selected image has finished uploading
                    override fun uploadSuccess(imageInfo: ArrayList<Picture>) {
                        // Example: 3 images are picked, 1 fails to compress and 2 upload. time
                        // then goes 1, 2, 3, and at 3 it equals size, so the dialog closes and
                        // time returns to 0.
                        time++
                        photosList.addAll(imageInfo)
                        // The server's returned Picture entries are appended and shown right away.
                        photo_rv.adapter?.notifyDataSetChanged()
                        if (time == size) {
                            dismissLoadingDialog()
                            time = 0
                        }
                    }

                    // A failed upload is counted the same way as a success, then its message is
                    // shown as a toast.
                    override fun uploadFailed(msg: String) {
                        time++
                        if (time == size) {
                            dismissLoadingDialog()
                            time = 0
                        }
                        ToastUtil.show(msg)
                    }

                })

        }


    override fun bindLayout() = R.layout.fragment_user_data

    // Shows one certificate image per URL, loaded into the item's cert_iv.
    class CertAdapter(private val certs: List<String>) :
        RecyclerView.Adapter<CommonHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            return CommonHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_user_cert,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return certs.size
        }

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            FreeImageLoader.getInstance()
                .display(
                    holder.containerView.context,
                    holder.containerView.cert_iv,
                    certs[position]
                )
        }

    }

    // Configures the shared ImagePicker singleton and then opens its grid screen for a result. The
    // settings persist on the singleton for later picker uses.
    private fun selectPic(
        context: Activity,
        maxNumber: Int = 1,
        single: Boolean = false,
        requestCode: Int,
        ratio: Float = 1f,
        width: Int = 800
    ) {
        ImagePicker.getInstance().apply {
            imageLoader = GlideImageLoader()
            isMultiMode = !single
            isShowCamera = true
            // Multi-select mode is used unless single is set, and cropping is enabled only in
            // single mode.
            isCrop = single
            isSaveRectangle = true
            // The selection limit is applied only in multi mode; from add it is 8 minus the number
            // of photos already on the wall.
            if (!single) setSelectLimit(maxNumber)
            style = CropImageView.Style.RECTANGLE
            focusWidth = width
            // With the defaults of width 800 and ratio 1, both the crop focus area and the output
            // size are 800 by 800.
            focusHeight = (width / ratio).toInt()
            outPutX = width
            outPutY = width / ratio.toInt()
        }
        startActivityForResult(
            Intent(
                context,
                ImageGridActivity::class.java
            ), requestCode
        )
    }

}
