/*
 * Edits either the user's nickname or the signature text on one screen, choosing the mode from the
 * tag extra. initWidgets sets the length limit, title and hint for that mode and prefills the
 * field. setListeners keeps the clear icon in step with the text and validates input when the
 * title-bar save button is pressed. saveUserData sends the matching profile field and closes with
 * RESULT_OK once the server answers with status 1.
 */
package com.beltalia.momo.module.home.view

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.rxjava.rxlife.life

class EditUserNicknameActivity : BaseActivity() {
    /**
     * Holds the mode taken from the tag extra. The value nickname selects nickname editing; any
     * other value, including a missing extra, selects signature editing.
     */
    private var tag=""
    override fun initWidgets() {
        tag=intent?.getStringExtra("tag")?:""
        if (tag=="nickname")
        {
            findViewById<EditText>(R.id.nickname_et).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
            setTitleBarText("修改昵称")
            findViewById<EditText>(R.id.nickname_et).hint = "请输入2-8个字符"
        }else{
            findViewById<EditText>(R.id.nickname_et).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
            setTitleBarText("编辑签名")
            findViewById<EditText>(R.id.nickname_et).hint = "请输入0-18个字符"
        }

        if (intent.hasExtra("nickname")){
            findViewById<EditText>(R.id.nickname_et).setText(intent?.getStringExtra("nickname"))
            val length=findViewById<EditText>(R.id.nickname_et).text.toString().length
            if (length > 0)
                // Moves the cursor to the end of the prefilled text. This is skipped when the text
                // is empty.
                findViewById<EditText>(R.id.nickname_et)?.setSelection(length)
        }
        // Runs after the nickname prefill, so when both extras are present the remark text
        // replaces the nickname text.
        if (intent.hasExtra("remark")){
            findViewById<EditText>(R.id.nickname_et).setText(intent?.getStringExtra("remark"))
            val length=findViewById<EditText>(R.id.nickname_et).text.toString().length
            if (length > 0)
                findViewById<EditText>(R.id.nickname_et)?.setSelection(length)
        }

        setTitleBarRight("保存")
        setTitleBarRightColor(R.color.theme)
    }

    override fun setListeners() {
        findViewById<EditText>(R.id.nickname_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the clear icon only while the field holds at least one character. Tapping the
            // icon sets empty text, which arrives here and hides the icon again.
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    findViewById<ImageView>(R.id.clear_content_iv).visibility =
                        View.VISIBLE

                } else {
                    findViewById<ImageView>(R.id.clear_content_iv).visibility =
                        View.GONE
                }
            }

        })

        findViewById<ImageView>(R.id.clear_content_iv).setOnClickListener {
            findViewById<EditText>(R.id.nickname_et).setText("")
        }

        setTitleBarRightClick {
            val content=findViewById<EditText>(R.id.nickname_et).text.toString()
            if (tag=="nickname")
            {
                // In nickname mode, empty input and input shorter than two characters are refused
                // with a toast. In signature mode, whatever is typed is saved.
                if (content.isNotEmpty()){
                    if (2 > content.length || 9 < content.length)
                    {
                        ToastUtil.show("请输入2-8个字符")
                        return@setTitleBarRightClick
                    }
                    saveUserData(content)
                }else{
                    ToastUtil.show("请输入昵称")
                }
            }else{
                saveUserData(content)
            }
        }
    }

    private fun saveUserData(content:String){
        // Each request sends exactly one profile field, chosen by the same tag check that the
        // validation uses.
        val api= if (tag=="nickname") {
            NetWorkManager.getApi()
                .editUserProfile(  nickname = content)
        }else{
            NetWorkManager.getApi()
                .editUserProfile(remark = content)
        }

        api.compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                   // On any status other than 1 the screen stays open with no message. Only a
                   // failed request shows a toast.
                   if (it.status==1){
                       setResult(RESULT_OK)
                       finish()
                   }
            },{
                ToastUtil.show(it.message)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_edit_user_nickname
    }

    override fun useTitleBar(): Boolean {
        return true
    }
}
