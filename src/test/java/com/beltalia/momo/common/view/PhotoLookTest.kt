/*
 * Opens ActivityPhotoLook under Robolectric with three image URLs and start position 2. It checks
 * the pager's page count, the current page and the indicator's visibility. Then it moves to the
 * first page and checks that tapping that page's image finishes the activity.
 */
package com.beltalia.momo.common.view

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.beltalia.momo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The photo viewer opens at the given picture, pages to the others and closes on a tap. */
@RunWith(RobolectricTestRunner::class)
class PhotoLookTest {

    @Test
    fun opensAtPositionPagesAndClosesOnTap() {
        val urls = arrayListOf("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityPhotoLook::class.java)
            .putStringArrayListExtra("url", urls).putExtra("position", 2)
        val activity = Robolectric.buildActivity(ActivityPhotoLook::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        // With three pictures the indicator is visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.magic_indicator3).visibility)
        pager.currentItem = 0
        // Idling the main looper lets the pager create page 0's fragment, so that requireView
        // below has a view.
        shadowOf(Looper.getMainLooper()).idle()
        val page = (pager.adapter as PhotoLookAdapter).getItem(0)
        // A tap on the image closes the viewer.
        page.requireView().findViewById<View>(R.id.imageView).performClick()
        assertTrue(activity.isFinishing)
    }
}
