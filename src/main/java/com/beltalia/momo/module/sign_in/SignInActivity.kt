/*
 * Hosts two pages, a sign-in fragment and a lucky-dog fragment, in one container and switches
 * between them with a radio group. onCreate runs initWidgets before setListeners because the tab
 * listener indexes into fragments, which initWidgets fills in a fixed order: index 0 is the
 * sign-in page and index 1 the lucky-dog page. Fragments are first looked up by tag, so ones the
 * fragment manager restored are reused instead of being created again. Every switch hides all
 * pages and then shows the chosen one in a single transaction.
 */
package com.beltalia.momo.module.sign_in

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity

import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment

import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : AppCompatActivity() {
    private var fragments = mutableListOf<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        initWidgets()
        setListeners()
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0)

        MyStatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, false)
    }

    fun initWidgets() {
        //8.0 以下锁定竖屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // tags[i] belongs to fragments[i]; the same tag is used for both lookup and add.
        val tags = listOf("sign_in", "lucky_dog")
        // as? gives null when no fragment has the tag or the found one is not a BaseFragment, and
        // then a new instance is built with two empty arguments.
        fragments.add(supportFragmentManager.findFragmentByTag(tags[0]) as? BaseFragment
                ?: SignInFragment.newInstance("", ""))
        fragments.add(supportFragmentManager.findFragmentByTag(tags[1]) as? BaseFragment
                ?: LuckyDogFragment.newInstance("", ""))

        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, it ->
            if (!it.isAdded) {
                transaction.add(R.id.view_content_fl, it, tags[i])
            }
            transaction.hide(it)
        }
        // Showing index 0 after hiding all means the sign-in page is the first one visible, even
        // after a restore.
        transaction.show(fragments[0])
        transaction.commit()
    }

    fun setListeners() {
        top_tab_rg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Any other checked id matches no branch and leaves the pages as they are.
                when (checkedId) {
                    R.id.lucky_tab_bt -> {
                        showFragment(fragments[1])
                    }
                    R.id.sign_tab_bt -> {
                        showFragment(fragments[0])
                    }
                }
            }
        })

        close_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun showFragment(fragment: BaseFragment) {
        // Hiding the target too is harmless because its show comes later in the same transaction.
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            transaction.hide(it)
        }
        transaction.show(fragment)
        // commit only schedules the transaction; the fragment manager applies it afterwards.
        transaction.commit()
    }

}
