package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.ImMessage
import com.beltalia.momo.entity.MessageModule
import com.beltalia.momo.module.msg.adapter.MessageAdapter
import com.beltalia.momo.module.msg.adapter.MessageModuleAdapter
import com.beltalia.momo.module.msg.im.ui.ChatActivity
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager

/**
 * Same literals used inline as the "param1"/"param2" argument keys in this package.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 消息页: 上面是消息分类(系统消息、动态消息)，下面是私聊会话。每个会话的未读数取自 IM 的会话，
 * 和分类的未读数一起合计后以事件 1048833 发出(首页的消息角标、房间里的红点)
 */
class ChildMessageFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var page = 1
    private val moduleList = ArrayList<MessageModule>()
    private val messageList = ArrayList<ImMessage>()
    private var moduleCount = 0

    override fun bindLayout() = R.layout.fragment_child_message

    override fun initData() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.message_module_rv).apply {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = MessageModuleAdapter(moduleList) { H5Toos.loodUrl(it.msg_url ?: "", requireContext()) }
        }
        requireView().findViewById<RecyclerView>(R.id.message_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = MessageAdapter(messageList, { openChat(it) }, { deleteChat(it) })
        }
    }

    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.child_message_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                preloadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getMessageData(false)
            }
        })
    }

    override fun loadData() {
        preloadData()
    }

    /**
     * 从第一页重取并重算未读；页面还没建(首页刚启动)时也可调，只更新数据和未读数
     */
    fun preloadData() {
        page = 1
        getMessageData(true)
    }

    private fun getMessageData(isRefresh: Boolean) {
        NetWorkManager.getApi().getMessageData(page.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({
                    if (it.status == 1) {
                        if (isRefresh) {
                            moduleList.clear()
                            messageList.clear()
                            moduleList.addAll(it.result.module_list ?: ArrayList())
                            moduleCount = it.result.msg_count?.toIntOrNull() ?: 0
                        }
                        messageList.addAll(it.result.im_list ?: ArrayList())
                        refreshUnRead()
                        if ((it.result.im_list?.size ?: 0) < (it.meta?.perPage ?: 0)) srl()?.finishLoadMoreWithNoMoreData()
                    } else ToastUtil.show(it.text)
                    srl()?.finishRefresh()
                    srl()?.finishLoadMore()
                }, {
                    srl()?.finishRefresh()
                    srl()?.finishLoadMore()
                    ToastUtil.show(it.message)
                })
    }

    /**
     * 会话的未读数换成 IM 会话里的未读条数，刷新列表，发出合计
     */
    private fun refreshUnRead() {
        var total = moduleCount
        for (m in messageList) {
            val number = m.perfect_number ?: continue
            val unRead = TIMManager.getInstance().getConversation(TIMConversationType.C2C, number).unreadMessageNum
            m.unReadNum = unRead.toString()
            total += unRead.toInt()
        }
        view?.findViewById<RecyclerView>(R.id.message_module_rv)?.adapter?.notifyDataSetChanged()
        view?.findViewById<RecyclerView>(R.id.message_rv)?.adapter?.notifyDataSetChanged()
        EventBusUtil.sendEvent(EventBase(1048833, total))
    }

    private fun srl() = view?.findViewById<SmartRefreshLayout>(R.id.child_message_srl)

    private fun openChat(entity: ImMessage) {
        startActivity(Intent(activity, ChatActivity::class.java)
                .putExtra(ChatActivity.PERFECT_NUMBER, entity.perfect_number)
                .putExtra(ChatActivity.USER_ID, entity.seller_id))
    }

    /**
     * 长按会话: 确认后删除
     */
    private fun deleteChat(msgId: String) {
        DialogTools.commonDialog(requireContext(), "取消", "确定", "提示", "确定删除该聊天吗？") {
            NetWorkManager.getApi().deleteChatMessage(msgId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .life(this)
                    .subscribe({
                        if (it.status == 1) {
                            messageList.removeAll { m -> m.msg_id == msgId }
                            refreshUnRead()
                        } else ToastUtil.show(it.text)
                    }, { ToastUtil.show(it.message) })
        }
    }

    /**
     * 一键已读: 服务端的分类消息和所有 IM 会话都记为已读
     */
    fun readAllMessage() {
        NetWorkManager.getApi().readAllMessage()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({
                    ToastUtil.show(it.text)
                    if (it.status == 1) {
                        for (c in TIMManager.getInstance().conversationList) c.setReadMessage(null, null)
                        preloadData()
                    }
                }, { ToastUtil.show(it.message) })
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                ChildMessageFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
