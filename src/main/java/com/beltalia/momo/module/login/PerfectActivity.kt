/*
 * Collects a new user's profile (avatar, nickname, gender and birthday), submits it, then opens
 * ActivityDescribe and closes itself. On start it reads the stored avatar and sex through SP and
 * fetches a list of random nicknames, which the nickname field then cycles through. A picked
 * avatar is compressed with Luban, shown at once and uploaded, and the resulting URL is kept in
 * headUrl. The uploading flag ties the two flows together: it is set when compression starts and
 * cleared by either upload callback, and sendHttp refuses to submit while it is set.
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.select_smoth.SelectBirthdayPopupWindow
import com.beltalia.momo.entity.UpdateImage
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_perfect.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PerfectActivity : BaseActivity() {
    /**
     * 0 means no gender chosen yet, and the submit button refuses to go on while it stays 0;
     * selectSex sets 1 or 2.
     */
    private var gender:Int = 0
    /**
     * Stays null until an upload succeeds; sendHttp then sends an empty string in its place.
     */
    var headUrl:String?=null
    private var uploading = false
    private var sbp: SelectBirthdayPopupWindow?=null
    private var birthday: String?=null
    override fun bindLayout(): Int = R.layout.activity_perfect

    override fun setListeners() {
        click(imBack,imRandomName,rlWomen,rlMen,imHead,imSelectAge,bt)
    }
    override fun initWidgets() {
        // The stored picture is displayed only when it is not empty; headUrl is not filled from
        // it.
        val portUri = SP.getUser("head_pic")
        if (portUri!=""){
            FreeImageLoader.getInstance().displayCircle(this,imHead,portUri)
        }
        // Any stored value other than "1" or "2" leaves gender at 0, so neither option is
        // highlighted and the user must pick one.
        when(SP.getUser("sex")){
            "1"->gender=1
            "2"->gender=2
        }
        selectSex(gender)
    }

    override fun loadData() {
        selectSex(gender)
        getData()
    }


    private fun getData() {
        // On status 1 the names are appended to list and clickName(true) shows one. The error
        // consumer does nothing, so after a failure the list stays empty and the random-name
        // button has no effect.
        NetWorkManager.getApi().getRandNickName()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status ==1){
                    list.addAll(it.result!!)
                    clickName(true)
                }else{
                    ToastUtil.show(""+it.text)
                }
            }, Consumer{

            })
    }

    /**
     * Nicknames from the server; a is the index of the next one to show.
     */
    private var  list = ArrayList<String>()
    var a = 0

    override fun onWidgetsClick(v: View) {
        when(v.id){
            imBack.id->{
                finish()
            }
            imRandomName.id->{
                //随机昵称
                clickName(false)
            }
            imHead.id->{
                //选择头像
                SelectPicUtils.selectPic(this,1,true,1006)
            }
            rlWomen.id->{
               //女
                selectSex(2)
            }
            rlMen.id->{
                //男
                selectSex(1)
            }
            imSelectAge.id->{
                //生日
                clickAge()
            }
            bt.id->{
                if (gender==0){
                    ToastUtil.show("请选择性别")
                }else{
                    sendHttp()
                }

            }
        }
    }

    /**
     * Shows list[a] and advances a, wrapping to the start. Example: with 3 names and a = 3, a
     * resets to 0, list[0] is shown and a becomes 1.
     */
    private fun clickName( status:Boolean) {
        if (list.size>0){

            if (a==list.size) a=0
            val randName = list[a]
            etName.setText(randName)
            a +=1
        }
        // status is true only for the first fill after loading, where a stored nickname, when
        // present, replaces the random one just set.
        if (status){
            val nickname = SP.getUser("nickname")
            if (nickname!="") etName.setText(nickname)
        }

    }

    private fun clickAge(){
        // Shows the popBack backdrop with an animation. A new popup is built on every call, and
        // its dismiss override hides the backdrop again.
        popBack.animation = AnimationUtils.loadAnimation(this, R.anim.anim_sex_select_enter)
        popBack.visibility= View.VISIBLE
        sbp = object : SelectBirthdayPopupWindow(this,object : SelectBirthdayPopupWindow.OnItemClickListener{
            override fun onItemClick(date: String?) {
                // A null date falls back to today's date formatted as yyyy-MM-dd, so the birthday
                // text is never left unset after a pick.
                if (date!=null){
                tvAge.text = date
                birthday = date
                }else{
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date1 = Date()
                    tvAge.text = simpleDateFormat.format(date1)
                    birthday = simpleDateFormat.format(date1)
                }
            }
        }){
            override fun dismiss() {
                popBack.animation = AnimationUtils.loadAnimation(this@PerfectActivity, R.anim.anim_sex_select_exit)
                popBack.visibility = View.GONE
                sbp?.animationStyle= R.anim.push_bottom_out
                super.dismiss()
            }
        }
        sbp?.showAtLocation(mainLayout, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
    }

    private fun sendHttp() {

        if (etName.text.toString().isEmpty()) {
            ToastUtil.show("请输入昵称")
            return
        }
        if (tvAge.text.toString().isEmpty()){
            ToastUtil.show("请选择生日")
            return
        }
        if (uploading){
            ToastUtil.show("头像上传中")
            return
        }
        // Gender is checked before this is called; name, birthday and a running avatar upload are
        // checked above. Birthday is read from tvAge, not from the birthday field.
        NetWorkManager.getApi().editUserProfile(headUrl?:"",etName.text.toString(),tvAge.text.toString(),gender.toString(),"","")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1){
                    // The result goes to LoginTools.addHashMap before moving on. finish() removes
                    // this screen, so going back does not return to it.
                    LoginTools.addHashMap(it.result!!)
                    val intent = Intent(this,ActivityDescribe::class.java)
                    startActivity(intent)
                    finish()
                }else{
                    ToastUtil.show(""+it.text)
                }

            },Consumer{error->
                ToastUtil.show(error.toString())
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1006 is the request code passed to selectPic in the imHead branch. Other results go
        // straight to the superclass.
        if (requestCode == 1006 && resultCode == ImagePicker.RESULT_CODE_ITEMS){
            val res =  data?.getSerializableExtra("extra_result_items")as MutableList<ImageItem>

            // Each returned image is sent through compression and upload.
            res.map {
                picCompress(it.path)
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun picCompress(path: String){
        // Set before compression starts, so a submit tapped during compression is blocked too.
        uploading = true
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(getPath())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    val headPath = file?.absolutePath?:""
                    uploadPic(headPath)
                }

                // If compression fails, the original file is uploaded instead, so the upload
                // always runs.
                override fun onError(e: Throwable?) {

                        uploadPic(path)
                }

            }).launch()
    }


    private fun uploadPic(paths: String) {
        // The local file is shown at once, but headUrl is set only when the upload succeeds. Until
        // the upload ends sendHttp refuses to submit.
        FreeImageLoader.getInstance().displayCircle(this,imHead,paths)
        val upLoadUtil = UpLoadUtil()
        val hashMap = HashMap<String,String>()
        hashMap["token"] = SP.getUser("token")
        upLoadUtil.uploadBgImg(hashMap,paths,object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                val host = imageInfo.host
                val path = imageInfo.path

                // The stored URL is the returned host joined with the first returned path.
                headUrl = host +path?.get(0)
                uploading = false
            }

            override fun uploadFailed(msg: String) {
                // On failure headUrl keeps its earlier value, so an earlier successful upload is
                // still the one submitted.
                uploading = false
                ToastUtil.show(msg)
            }
        })
    }
    private fun getPath(): String {
        // Returns the Luban/image directory under external storage, with a trailing slash, after
        // creating it and its parents.
        val path = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        file.deleteOnExit()
        file.mkdirs()
        return path
    }
    private  fun selectSex(sex:Int){
        // gender is set for any value, but only 1 and 2 change the highlighted icon and text
        // colours.
        gender = sex
        if (sex== 1){
            tvGirl.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.women_no,0,0,0)
            tvGirl.setTextColor(resources.getColor(R.color.colorHui2))
            tvBoy.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.men,0,0,0)
            tvBoy.setTextColor(Color.parseColor("#00BFE5"))
        }else if (sex == 2){
            tvGirl.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.women,0,0,0)
            tvGirl.setTextColor(Color.parseColor("#FF5F9F"))
            tvBoy.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.men_no,0,0,0)
            tvBoy.setTextColor(resources.getColor(R.color.colorHui2))
        }
    }

}
