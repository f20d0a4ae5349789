/*
 * Robolectric tests that DialogTools' dialogs and MyDialog pass the user's input or chosen button
 * back to their callbacks and then close. Each test reaches the dialog it just opened through
 * ShadowDialog's latest dialog and presses views by id through the click extension.
 */
package com.beltalia.momo.common.view

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.interfaces.DialogListener
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.common.view.dialog.MyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** DialogTools' dialogs and MyDialog show and hand the user's input or choice back. */
@RunWith(RobolectricTestRunner::class)
class DialogToolsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun roomPasswordDialogHandsBackTheDigits() {
        val typed = ArrayList<String>()
        DialogTools.showEditTextDialogApplication(DialogListener { _, text -> typed.add(text) }, activity)
        val dialog = latest()
        // With an empty field no callback runs, a toast asks for six digits, and the dialog stays
        // open.
        dialog.click(R.id.tvTrue)  // empty: asks again
        assertEquals("请输入6位数字访问密码~", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_context).setText("1234567")  // the field keeps six
        dialog.click(R.id.tvTrue)
        // The field keeps only the first six of the seven digits typed, so the callback gets
        // 123456 once and the dialog closes.
        assertEquals(listOf("123456"), typed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tipsDialogsReportTheButton() {
        var confirmed = false
        // Only the confirm callback is passed, named, and confirm_tv triggers it.
        DialogTools.commonDialog(activity, "取消", "确定", "提示", "确定退出吗？", confirm = { confirmed = true })
        latest().click(R.id.confirm_tv)
        assertEquals(true, confirmed)
        var index = -1
        // The lambda receives the index of the pressed button; tvBt1 gives 1.
        MyDialog(activity, "提示", "删除这条动态？", "删除", "取消") { index = it }
        latest().click(R.id.tvBt1)
        assertEquals(1, index)
    }

    @Test
    fun shareSheetClosesOnAPick() {
        DialogTools.showShareDialog(activity, "标题", "内容", "http://127.0.0.1/", "")
        val sheet = latest()
        // Picking the tvWX target closes the sheet.
        sheet.click(R.id.tvWX)
        assertFalse(sheet.isShowing)
    }
}
