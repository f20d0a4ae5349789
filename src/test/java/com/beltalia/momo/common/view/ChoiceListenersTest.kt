/*
 * Robolectric tests that popups and dialogs hand the user's choice to their listeners. They cover
 * PopMenuBottom's row click, its cancel button and taps outside the panel, DilogDelete's confirm,
 * and the birthday and order-type wheels. Each test instance hosts the views in its own plain
 * Activity. Wheels are turned with real touch events through drag. The main looper's clock is then
 * moved on so the wheel settles before the confirm button reads the selected row.
 */
package com.beltalia.momo.common.view

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import com.beltalia.momo.R
import com.beltalia.momo.common.view.dialog.DilogDelete
import com.beltalia.momo.common.view.popupwindow.PopMenuBottom
import com.beltalia.momo.common.view.select_smoth.SelectBirthdayPopupWindow
import com.beltalia.momo.common.view.select_smoth.SelectOrderTypePopWindow
import com.beltalia.momo.common.view.select_smoth.tools.LoopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** Popups and dialogs hand the user's pick to their listener. */
@RunWith(RobolectricTestRunner::class)
class ChoiceListenersTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Drags a wheel by [rows] rows (positive = towards later items) and lets it settle. */
    private fun drag(wheel: LoopView, rows: Int) {
        // The row height the drag uses is 20 scaled pixels times 2.2. At scaledDensity 1 a row is
        // 44 px, so rows = -2 moves the finger from y 300 down to 388.
        val row = 20 * activity.resources.displayMetrics.scaledDensity * 2.2f
        val t = SystemClock.uptimeMillis()
        val y = 300f
        // All three events share the time t and x 10; only y changes, by rows times the row
        // height.
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - rows * row, MotionEvent.ACTION_UP to y - rows * row))
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, to, 0))
        // One second of looper time lets the wheel settle on a row before anything reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun popMenuReportsPickedRow() {
        var picked = -1
        val pop = PopMenuBottom(activity, listOf("举报", "拉黑"), "", "取消", object : PopMenuBottom.OnPopItemClickListener {
            override fun onPopItemClick(pop: PopMenuBottom, position: Int) { picked = position }
        })
        val lv = pop.contentView.findViewById<ListView>(R.id.lv)
        // An empty top title hides tvTop.
        assertEquals(View.GONE, pop.contentView.findViewById<View>(R.id.tvTop).visibility)
        // Clicking row 1 through the list fires its item listener, which PopMenuBottom forwards
        // with the position.
        lv.performItemClick(lv.adapter.getView(1, null, lv), 1, 1)
        assertEquals(1, picked)
        // The cancel button dismisses the popup; the popup was showing since construction, with no
        // show call in the test.
        pop.contentView.findViewById<View>(R.id.tvBottom).performClick()
        assertFalse(pop.isShowing)
    }

    @Test
    fun popMenuClosesOnATapAboveItsPanelOnly() {
        val pop = PopMenuBottom(activity, listOf("举报"), "", "取消", object : PopMenuBottom.OnPopItemClickListener {
            override fun onPopItemClick(pop: PopMenuBottom, position: Int) {}
        })
        val content = pop.contentView
        // The content is measured and laid out by hand at 1080x1920 so the child views have real
        // tops to aim taps at.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 1080, 1920)
        // This is the panel's top in content coordinates; taps at or below it land inside the
        // panel.
        val panelTop = content.findViewById<View>(R.id.root).top
        fun tap(y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { content.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, y, 0)) }
        // Adding lineBottom's top to panelTop places the tap just inside the panel, and that tap
        // must leave the popup open.
        tap(panelTop + content.findViewById<View>(R.id.lineBottom).top + 1f)
        assertTrue(pop.isShowing)
        // Halfway down to the panel is outside it, and this tap dismisses the popup.
        tap(panelTop / 2f)
        assertFalse(pop.isShowing)
    }

    @Test
    fun deleteDialogConfirms() {
        var deleted = false
        // The lambda is the confirm callback: tv_delete runs it and then closes the dialog.
        val dialog = DilogDelete(activity) { deleted = true }
        dialog.show()
        dialog.findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(true, deleted)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun birthdayPickerReportsScrolledDate() {
        var date: String? = null
        val pop = SelectBirthdayPopupWindow(activity) { date = it }
        pop.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        // Two rows toward earlier items is two years back; month and day keep today's values, as
        // the expected string shows.
        drag(pop.fl_year.getChildAt(0) as LoopView, -2)
        pop.contentView.findViewById<View>(R.id.btn_confirm).performClick()
        val now = Calendar.getInstance()
        // Month adds 1 because Calendar months count from 0, and month and day are zero-padded to
        // two digits.
        val expected = String.format("%d-%02d-%02d", now.get(Calendar.YEAR) - 2, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        assertEquals(expected, date)
    }

    @Test
    fun orderTypePickerReportsRow() {
        val picks = ArrayList<String>()
        val pop = SelectOrderTypePopWindow(activity, arrayListOf("陪玩", "点歌", "连麦"), "订单类型", null)
        pop.setmOnItemClickListerer { type, position -> picks.add("$position:$type") }
        val confirm = pop.contentView.findViewById<View>(R.id.btn_game_confirm)
        confirm.performClick()  // untouched wheel: the first row
        drag(pop.fl_games_type.getChildAt(0) as LoopView, 5)  // not looping: stops at the last row
        confirm.performClick()
        // A five-row drag on a three-row list that does not loop stops at position 2.
        assertEquals(listOf("0:陪玩", "2:连麦"), picks)
    }
}
