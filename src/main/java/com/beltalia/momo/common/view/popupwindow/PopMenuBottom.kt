/*
 * Builds a full-screen bottom popup menu listing the given strings, with optional text above and
 * an optional dismiss label below. Constructing it shows it at once at the bottom of the
 * activity's decor view, so the context must be an Activity or the cast fails. Tapping a row
 * forwards the popup and row position to OnPopItemClickListener; the bottom label or a touch
 * released above the root frame dismisses it.
 */
package com.beltalia.momo.common.view.popupwindow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.beltalia.momo.R

class PopMenuBottom constructor(
    //Activity上下文
    val context: Context,
    //数据源
    private val list: List<String>,
    //上部提示文字
    top: String,
    //下部提示文字
    bottom: String,
    //监听事件
    private val onPopItemClickListener: OnPopItemClickListener
) : PopupWindow() {
    private var adapter: PopWindowAdapter
    /**
     * @param top     上部提示文字，若不需要，请传 ""
     * @param bottom  下部提示文字，若不需要，请传 ""
     */
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_bottom, null)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#33000000")))
        animationStyle = R.style.AnimBottom

        // The popup is shown before its adapter and labels are set, so those views are filled in
        // while already on screen.
        showAtLocation((context as Activity).window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        update()
        adapter = PopWindowAdapter(context, list )
        contentView.findViewById<ListView>(R.id.lv).adapter = adapter
        // An empty string hides the label and its divider with GONE; any other text is shown.
        // Example: top = "" and bottom = "Cancel" gives a menu with no header and a Cancel row at
        // the foot.
        if (top != "") {
            contentView.findViewById<TextView>(R.id.tvTop).text = top
            contentView.findViewById<TextView>(R.id.tvTop).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.lineTop).visibility = View.VISIBLE
        } else {
            contentView.findViewById<TextView>(R.id.tvTop).visibility = View.GONE
            contentView.findViewById<View>(R.id.lineTop).visibility = View.GONE
        }

        if (bottom != "") {
            contentView.findViewById<View>(R.id.lineBottom).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvBottom).text = bottom
            contentView.findViewById<TextView>(R.id.tvBottom).visibility = View.VISIBLE
        } else {
            contentView.findViewById<View>(R.id.lineBottom).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tvBottom).visibility = View.GONE
        }

        setListener()
    }

    private fun setListener() {
        contentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Because the popup fills the screen, touches outside the menu reach contentView;
                // root.top marks where the menu begins and is compared with the touch's y.
                val root: FrameLayout = contentView.findViewById(R.id.root)
                val top = root.top
                val y = event.y.toInt()
                //抬起位置在root顶部以上时关闭
                if (event.action == MotionEvent.ACTION_UP && y < top) {
                    dismiss()
                }
                // Returning true consumes every touch that reaches contentView itself, so a
                // release at or below root's top does nothing.
                return true
            }
        })

        contentView.findViewById<ListView>(R.id.lv)
            .onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The popup is not dismissed here; the listener receives it and can call dismiss
                // itself.
                onPopItemClickListener.onPopItemClick(this@PopMenuBottom, position)
            }
        }

        contentView.findViewById<TextView>(R.id.tvBottom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    interface OnPopItemClickListener {
        fun onPopItemClick(pop: PopMenuBottom, position: Int)
    }
}
