/*
 * Shows a bottom-anchored grid of twelve face icons for a chat room fragment and sends the tapped
 * one through the fragment's rtmView. Nothing is built when the class is constructed. The method
 * FaceDialog() inflates the view, shows the dialog, fills data_list through getData() and wires
 * the grid, so it must be called before data_list or context is read.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.SimpleAdapter
import com.beltalia.momo.R
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

class FaceDialog(var fragment: FragmentCR) {
    private var dialog: Dialog? = null
    private var gview: GridView? = null
    private var sim_adapter: SimpleAdapter? = null
    /**
     * Parallel to iconName, so index i of both arrays makes one grid cell. getData() walks
     * icon.indices, so iconName needs at least as many entries.
     */
    private val icon = intArrayOf(R.drawable.biaoqing1_aixin, R.drawable.biaoqing2_baobao, R.drawable.biaoqing3_bukaixin, R.drawable.biaoqing4_chigua, R.drawable.biaoqing5_denglaogong, R.drawable.biaoqing6_haode, R.drawable.biaoqing7_jujue, R.drawable.biaoqing8_kan, R.drawable.biaoqing9_kun, R.drawable.biaoqing10_ooo, R.drawable.biaoqing11_weiqu, R.drawable.biaoqing12_wuyu)
    private val iconName = arrayOf("爱心", "抱抱", "不开心", "吃瓜", "等老公", "好的", "拒绝", "看", "困", "哦哦哦", "委屈", "无语")
    lateinit var data_list: ArrayList<Map<String, Any>>
    lateinit var context: Context
    fun FaceDialog() {
        context = fragment.context!!
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_room_face, null)
        dialog = DialogTools.show(context, view)
        dialog?.let { dialog ->
            dialog.setCancelable(true)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        data_list = ArrayList<Map<String, Any>>()
        getData()
        val from = arrayOf("image", "text")
        val to = intArrayOf(R.id.image, R.id.text)
        sim_adapter = SimpleAdapter(context, data_list, R.layout.face_item, from, to)
        //配置适配器
        view.findViewById<GridView>(R.id.gridView).adapter = sim_adapter
        // The tapped position becomes a 1-based face id, so the first cell (position 0) is sent as
        // 1 together with its label, and then the dialog closes.
        view.findViewById<GridView>(R.id.gridView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                fragment.rtmView.sendFace(position + 1, data_list[position]["text"].toString())
                dialog?.dismiss()
            }
        }
    }

    /**
     * Appends one map per icon to data_list and returns that same list. Each call adds another
     * twelve entries.
     */
    fun getData(): ArrayList<Map<String, Any>> {
        for (i in icon.indices) {
            val map = HashMap<String, Any>()
            map["image"] = icon[i]
            map["text"] = iconName[i]
            data_list.add(map)
        }
        return data_list
    }
}
