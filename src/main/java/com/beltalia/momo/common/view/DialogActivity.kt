/*
 * Activity that exists only to show a dialog chosen by the string extra under TAG.
 * "Kicked_offline" logs the user out first, then offers to log in again or exit the app.
 * "suspended_account" reads an MqttBlock from the JSON in "data" and shows its title and message.
 * Any other value, or no extra at all, shows nothing and leaves the activity open.
 */
package com.beltalia.momo.common.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.AppManager
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.momo.common.tools.mqtt.MqttBlock
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.login.OneLoginActivity

import java.lang.reflect.Type

class DialogActivity : AppCompatActivity() {

    companion object {
        /**
         * Key of the intent extra that selects the dialog.
         */
        const val TAG = "TAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, 0, 0)
        MyStatusBarUtil.setStatusBarColor(this, 0, false)

        val getStringExtra = intent.getStringExtra(TAG)
        getStringExtra?.let {
            when (it) {
                "Kicked_offline" -> {
                    // The logout happens before the dialog appears, so it takes effect whichever
                    // button is pressed.
                    LoginTools.exitLogin(this, true)

                    DialogTools.commonDialog(this, "重新登录", "退出", "警告", "账号在其他终端登录", {
                        startActivity(
                            Intent(this@DialogActivity, OneLoginActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                        finish()
                    }, {
                        AppManager.getAppManager().AppExit(this)

                    })
                }
                "suspended_account" -> {
                    val data = intent.getStringExtra("data")
                    val type: Type = object : TypeToken<MqttBlock>() {}.type
                    val entity = Gson().fromJson<MqttBlock>(data, type)



                    // Only the confirm button gets an action, and it logs out with false rather
                    // than the true used above.
                    DialogTools.commonDialog(this, "", "确定", entity.title, entity.msg, null) {
                        LoginTools.exitLogin(this@DialogActivity, false)
                        finish()
                    }

                }
                else -> {

                }
            }

        }
    }
}
