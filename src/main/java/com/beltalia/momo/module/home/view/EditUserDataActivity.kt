/*
 * Lets the user edit their profile: nickname and remark, avatar, birthday, city, description tags
 * and a photo wall of up to six pictures. Nickname, remark and tag edits open other activities,
 * and their results lead to a fresh profile fetch. Birthday and city are picked in dialogs and
 * sent straight to saveUserData. Picked images are compressed and uploaded one by one, with the
 * shared size and times counters deciding when the loading dialog closes. After each save the
 * profile is fetched again, and initUserData repaints the screen from SP.getUserObj() and reloads
 * the photo wall into picList, which backs the grid adapter.
 */
package com.beltalia.momo.module.home.view

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.lljjcoder.style.citypickerview.CityPickerView
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.TimeUtil
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.UploadPhotoWallListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.entity.Picture
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.module.home.adapter.PicSelectAdapter
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.my.view.EditDescribeActivity
import com.rxjava.rxlife.life

import kotlinx.android.synthetic.main.activity_edit_user_data.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EditUserDataActivity:BaseActivity(),PicSelectAdapter.AddPicCallback {
    private var mPicker: CityPickerView?=null
    /**
     * Number of images in the current batch, set in onActivityResult before any compression
     * starts.
     */
    private var size:Int = 0
    /**
     * Count of batch items that have finished, whether compression failed or the upload succeeded
     * or failed; when it reaches size the loading dialog closes and it goes back to 0.
     */
    private var times:Int = 0
    /**
     * Pictures still allowed on the wall, recomputed in add() before each pick.
     */
    private var maxNumber:Int = 6
    /**
     * Same list instance that the PicSelectAdapter shows, so it is changed in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private var picList: MutableList<Picture> = ArrayList()
    /**
     * Current description tags, refilled by initUserData and passed to EditDescribeActivity as its
     * "tags" extra.
     */
    private val descTags = ArrayList<String>()

    override fun initData() {
        mPicker = CityPickerView()
        mPicker?.init(this)
    }

    override fun initWidgets() {
        setTitleBarText("编辑资料")
        // Three columns of photo tiles.
        select_pic_rv?.layoutManager = GridLayoutManager(this, 3)
        select_pic_rv?.addItemDecoration(RecyclerItemDecoration(10))
        // The adapter calls back into this activity through add, delete and itemOnClick.
        select_pic_rv?.adapter = PicSelectAdapter(picList, this)

    }

    override fun bindLayout():Int{
        return R.layout.activity_edit_user_data
    }

    override fun setListeners() {
        click(user_nickname_ll, user_head_cl, birthday_ll, address_ll,
            desc_tags_ll, remark_cl)
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            user_nickname_ll -> {
                startActivityForResult(Intent(this, EditUserNicknameActivity::class.java)
                    .putExtra("tag", "nickname")
                    .putExtra("nickname", SP.getUserObj().nickname), EDIT_NICKNAME)
            }
            user_head_cl -> {
                // Picks a single image; the result comes back under SELECT_HEAD_PIC.
                SelectPicUtils.selectPic(this, 1, true, SELECT_HEAD_PIC)
            }
            birthday_ll -> {
                val nowDate = Calendar.getInstance()
                val startDate = Calendar.getInstance()
                // Calendar.set(year, month, date) with a zero-based month, so the earliest
                // selectable day is 1 February 1900.
                startDate[1900, 1] = 1

                val pvTime = TimePickerBuilder(this
                ) { date, _ ->
                    run {
                        // The picked date is formatted as yyyy-MM-dd, for example 1995-03-07,
                        // before it is saved and shown.
                        val time1 = TimeUtil.timestamp2String(
                            date.time,
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        )
                        saveUserData(birthday = time1)
                        // The label is updated right away, and initUserData overwrites it again
                        // once the post-save fetch returns.
                        birthday_tv.text = time1
                    }
                }
                    .setDate(nowDate)
                    .setRangDate(startDate, nowDate)
                    .build()
                pvTime.show()
            }
            address_ll -> {
                showLocationSelectDialog()
            }
            desc_tags_ll -> {
                startActivityForResult(Intent(this, EditDescribeActivity::class.java)
                    .putStringArrayListExtra("tags", descTags), EDIT_DESC_TAGS)
            }
            remark_cl -> {
                // The same editor is reused with tag "sign" and the current remark, and it shares
                // the EDIT_NICKNAME request code.
                startActivityForResult(Intent(this, EditUserNicknameActivity::class.java)
                    .putExtra("tag", "sign")
                    .putExtra("remark", SP.getUserObj().remark), EDIT_NICKNAME)
            }
        }
    }

    override fun delete(pic: Picture?) {
        pic?.let {
            // A status of 1 refreshes the grid; in every case the server's text, or the error
            // message, is shown as a toast.
            NetWorkManager.getApi().deletePhoto(it.photo_id).compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({ t ->
                    if (t.status == 1) {
                        select_pic_rv?.adapter?.notifyDataSetChanged()
                    }
                    ToastUtil.show(t.text)
                }, { t -> ToastUtil.show(t.message) })

        }

    }

    override fun itemOnClick(position: Int) {
        // The viewer gets every wall URL plus the tapped index, so it can page through all of them
        // starting at that picture.
        val arrayList = ArrayList<String>()
        for (picture in picList) {
            arrayList.add(picture.url)
        }
        val intent = Intent(this, ActivityPhotoLook::class.java)
        intent.putStringArrayListExtra("url", arrayList)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    override fun add() {
        // The wall holds at most six pictures; with 4 already present, the picker allows 2 more.
        maxNumber = 6 - picList.size
        SelectPicUtils.selectPic(this, maxNumber, requestCode = ADD_PIC)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image branch runs when resultCode equals EDIT_NICKNAME, and requestCode then decides
        // whether each compressed file goes to the wall or becomes the avatar.
        if (resultCode == EDIT_NICKNAME) {
            showLoadingDialog()
            val pathList = ArrayList<String>()
            val images = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
            for (image in images) {
                pathList.add(image.path)
            }
            // size must be set before any callback runs so the completion check compares against
            // the full batch; with 3 images, the dialog closes on the third finished item.
            size = pathList.size
            for (path in pathList) {
                PicCompressUtil.compress(this, path, object : CompressResultCallback {
                    override fun success(path: String?) {
                        // A success for any other request code calls no upload and does not
                        // advance times.
                        if (requestCode==ADD_PIC){
                            uploadPic(path ?: "")
                        }
                        else if (requestCode == SELECT_HEAD_PIC){
                            uploadHeadPic(path ?: "")
                        }
                    }

                    override fun fail() {
                        times += 1
                        if (times == size) {
                            dismissLoadingDialog()
                            times = 0
                        }
                        ToastUtil.show("图片压缩失败")
                    }

                })
            }
        }
        else if (requestCode == EDIT_DESC_TAGS || requestCode == EDIT_NICKNAME){
            getUserInfo()
        }
    }
    //添加照片墙
    private fun uploadPic(path:String){
        val uploadUtil = UpLoadUtil()
        val map = HashMap<String, String>()
        // The request map carries type "1" for photo-wall uploads.
        map["type"] = "1"
        uploadUtil.uploadPhotoWall(map, path, object : UploadPhotoWallListener {
            override fun uploadSuccess(imageInfo: ArrayList<Picture>) {
                times += 1
                // The server's returned Picture entries are appended, so the grid shows new photos
                // without waiting for a reload.
                picList.addAll(imageInfo)
                select_pic_rv?.adapter?.notifyDataSetChanged()
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                }
            }

            override fun uploadFailed(msg: String) {
                times += 1
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                }
                ToastUtil.show(msg)
            }
        })
    }

    //上传头像
    private fun uploadHeadPic(path: String){
        val uploadUtil = UpLoadUtil()
        val map = HashMap<String, String>()
        // The request map carries the stored token.
        map["token"] = SP.getUser("token")

        uploadUtil.uploadBgImg(map, path, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // The avatar URL is the host joined to the first returned path.
                val avatar = imageInfo.host + imageInfo.path?.get(0)
                times += 1
                // Only avatar is passed; every other field keeps its default value.
                saveUserData(avatar = avatar)
                if (times == size){
                    dismissLoadingDialog()
                    times = 0
                }
            }

            override fun uploadFailed(msg: String) {
                times += 1
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                }
                ToastUtil.show(msg)
            }
        })
    }
    //修改个人资料
    fun saveUserData(avatar: String = "-1", nickname: String = "-1",
                     birthday: String = "-1", sex: String = "0", descTags: String = "-1",
                     meetTags: String = "-1", photo_album: String = "-1", remark: String = "-1",
                     province: String = "-1", city: String = "-1"){
        NetWorkManager.getApi().editUserProfile(avatar, nickname, birthday, sex, descTags, meetTags,
            photo_album, remark, province, city).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ t ->
                ToastUtil.show(t.text)
                getUserInfo()
            }, { t -> ToastUtil.show(t.message) })
    }
    //选择城市的对话框
    private fun showLocationSelectDialog() {
        // The picker opens preselected on a fixed default province, city and district.
        val cityConfig = CityConfig.Builder().province("山东省").city("青岛市").district("市北区").build()
        mPicker?.setConfig(cityConfig)
        mPicker?.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                // Only province and city names are saved; the chosen district is not sent.
                saveUserData(province = province.name, city = city.name)
            }

            override fun onCancel() {
                ToastUtils.showLongToast(this@EditUserDataActivity, "已取消")
            }
        })
        //显示
        mPicker?.showCityPicker()
    }
    //获取用户信息
    private fun getUserInfo() {
        NetWorkManager.getApi().getUserInfo()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ t ->
                if (t.status == 1) {
                    // Profile data is passed to LoginTools only on status 1, but initUserData
                    // still runs afterwards in both cases, so the screen is redrawn from whatever
                    // SP holds.
                    LoginTools.addHashMap(t.result)
                } else {
                    ToastUtil.show(t.text)
                }
                initUserData()
            }, { t -> ToastUtil.show(t.message) })
    }
    /**
     * Repaints every profile field from SP.getUserObj() and triggers a photo-wall reload, so the
     * activity issues a network request each time it runs. Sex "1" shows the male label and icon,
     * and any other value, including null, shows the female ones.
     */
    private fun initUserData() {
        val userObj = SP.getUserObj()
        descTags.clear()
        // A null tag list becomes empty, so EditDescribeActivity always receives a non-null list.
        descTags.addAll(userObj.descTags ?: ArrayList())
        FreeImageLoader.getInstance().displayCircle(this,user_head_iv,userObj.head_pic)
        getUsrPhotoWall()
        nickname_tv?.text = userObj.nickname
        if (userObj.sex=="1"){
            sex_tv?.text = "男"
            FreeImageLoader.getInstance().display(this, sex_iv, R.drawable.boy_ic)
        } else {
            sex_tv?.text = "女"
            FreeImageLoader.getInstance().display(this, sex_iv, R.drawable.girl_ic)
        }
        birthday_tv?.text = userObj.birthday
        remark_tv?.text = userObj.remark
        city_tv?.text = userObj.city
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here means returning from any child activity or picker repaints from stored
        // data, before any fetch in onActivityResult completes.
        initUserData()
    }
    //获取照片墙
    private fun getUsrPhotoWall() {
        NetWorkManager.getApi().getPhotoWall().compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ t ->
                picList.clear()
                picList.addAll(t.result)
                select_pic_rv?.adapter?.notifyDataSetChanged()

            }, { t -> ToastUtil.show(t.message) })
    }

    /**
     * Adds itemSpace pixels on all four sides of each tile, so neighbouring tiles end up twice
     * that distance apart, 20 px with the value 10 used above.
     */
    class RecyclerItemDecoration(private var itemSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = itemSpace
            outRect.top = itemSpace
            outRect.left = itemSpace
            outRect.right = itemSpace
        }

    }
    /**
     * Request codes for startActivityForResult and the image picker; the onActivityResult branches
     * compare them against both requestCode and resultCode.
     */
    companion object {
        const val SELECT_HEAD_PIC = 1002
        const val ADD_PIC = 1001
        const val EDIT_DESC_TAGS = 1003
        const val EDIT_NICKNAME = 1004
    }

    override fun useTitleBar(): Boolean {
        return true
    }

}
