/*
 * Sends the chat room's HTTP requests through NetWorkManager's API, runs each on the schedulers
 * from SchedulerProvider, and reacts to the HttpResult it gets back. Every method follows the same
 * steps: it subscribes, adds the Disposable to cd, and then removes that Disposable in both the
 * success callback and the error callback. Only status 1 counts as success. On success, some
 * methods push a follow-up through fragment.rtmView or reload fragment.dialogView.userCardDialog.
 * On failure, some show result.text in a toast. Calls scoped to the room read fragment.roomId when
 * they run, so the fragment must hold its room id before any of them is called.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.SysInfo
import com.beltalia.momo.entity.UserCardBean

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Every request below goes into cd, and each callback takes only its own subscription out of cd
 * when it finishes, so other requests still in flight keep running.
 */
class FragmentCRHttp(val fragment: FragmentCR) {
    /**
     * Holds only the requests that are still in flight. CompositeDisposable.delete takes a
     * finished request out of the set without calling dispose on it.
     */
    private var cd: CompositeDisposable = CompositeDisposable()

    //上麦下麦
    fun gowheat(pos: String) {
        // Both callbacks capture d, but `also` assigns it only after subscribe returns. If a
        // callback ran before that assignment, d would still be null, and the ?.let would leave
        // the subscription in cd.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().gowheat(fragment.roomId, pos)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<SysInfo>> { result: HttpResult<SysInfo> ->
                    LogUtil.I("")
                    // Only pos "8" triggers sendBoss. For example, gowheat("8") with status 1
                    // calls it, while gowheat("3") or gowheat("-1") with status 1 does not.
                    if (result.status == 1) {
                        if (pos == "8") fragment.rtmView.sendBoss()
                    }
                    // Removal comes after the status handling, so the request stays in cd until
                    // its result has been acted on.
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> {
                        // The error is not shown to the user; the only effect is that the
                        // subscription is taken out of cd.
                        e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //离开麦
    fun leavewheat() {
        // Follows the same track-and-delete steps as gowheat, but it takes only fragment.roomId
        // and has no follow-up for any status.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().leavewheat(fragment.roomId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<SysInfo>> { result: HttpResult<SysInfo> ->
                    LogUtil.I("")
                    if (result.status == 1) {

                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> {
                        e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //上锁解锁
    fun lockwheat(type: String, pos: String) {
        // Both arguments go to the API as strings. FragmentCRModel passes "1" from the unlock
        // buttons and "0" from the lock buttons, and it passes "-1" as pos from the buttons that
        // act on all positions.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().lockwheat(fragment.roomId, type, pos)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<SysInfo>> {
                        result: HttpResult<SysInfo> ->
                    LogUtil.I("")
                    if (result.status == 1) {

                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> {
                        e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //清除魅力值
    fun clearcharm(pos: String) {
        // Called from the empty-position menu with that entry's position. Neither success nor
        // failure changes anything local here.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().clearcharm(fragment.roomId, pos)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<SysInfo>> {
                        result: HttpResult<SysInfo> ->
                    LogUtil.I("")
                    if (result.status == 1) {

                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> {
                        e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //关注
    fun Fl(id: String, type: String) {
        // The loading dialog opens before the request, and both callbacks dismiss it, so a success
        // or an error always hides it again.
        fragment.showLoadingDialog()
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().followUser(id, type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                        // The open user card reloads the user just followed, by the same id. If
                        // userCardDialog is null, nothing is refreshed.
                        fragment.dialogView.userCardDialog?.let {
                            it.sendHttp(id)
                        }
                    } else {
                        // Any status other than 1 shows the server's text. The error callback
                        // below shows nothing.
                        ToastUtil.show(result.text)
                    }
                    d?.let { cd.delete(it) }
                    fragment.dismissLoadingDialog()
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                    fragment.dismissLoadingDialog()
                }).also { d = it }
        )
    }

    //闪现
    fun moveMac(id: String, roomID: String) {
        // id and roomID come from the caller, not from fragment.roomId. Only a status other than 1
        // gives visible feedback, through result.text.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().moveMac(id, roomID)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                    } else {
                        ToastUtil.show(result.text)
                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //屏蔽用户
    fun bankMac(type: String, roomID: String) {
        // banMac receives the arguments in the order roomID, then type, which is the reverse of
        // this method's own parameter order.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().banMac(roomID, type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //禁言
    fun bankMsg(user: UserCardBean, type: String) {
        // Like Fl, this wraps the request in the loading dialog, and both callbacks close it.
        fragment.showLoadingDialog()
        var d: Disposable? = null
        // user_id is sent as a string, and the last argument is always an empty string.
        cd.add(
            NetWorkManager.getApi()
                .banMsg(fragment.roomId, user.user_id.toString(), type, "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                        // On success, the change is first sent through rtmView with the nickname
                        // and type. After that, the user card, if one is open, reloads the same
                        // user.
                        fragment.rtmView.sendBankChat("", user.nickname, type)
                        fragment.dialogView.userCardDialog?.let {
                            it.sendHttp(user.user_id.toString())
                        }
                    } else {
                        ToastUtil.show(result.text)
                    }
                    d?.let { cd.delete(it) }
                    fragment.dismissLoadingDialog()
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                    fragment.dismissLoadingDialog()
                }).also { d = it }
        )
    }
    fun pickOff(user: UserCardBean) {
        // On success, sendRemoveRoom carries the user's nickname. Any other status shows
        // result.text.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi()
                .pickOff(fragment.roomId, user.user_id.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                        fragment.rtmView.sendRemoveRoom(
                            "",  user.nickname
                        )
                    } else {
                        ToastUtil.show(result.text)
                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }
    //自己主动关闭特效
    fun closeTexiao(type:Int) {
        // The Int type is converted to a string for the request.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().closeTexiao(type.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                        // Success is announced through EventBusUtil with a fixed event code, so
                        // any subscriber that handles that code gets it. A failed status sends no
                        // event.
                        EventBusUtil.sendEvent(EventBase(16777251))
                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

    //魅力开启关闭
    fun closeMeili(type: String) {
        // Sends fragment.roomId with type. Neither outcome changes any local state here.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi()
                .closeMeili(
                    fragment.roomId,
                    type
                )
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(Consumer<HttpResult<Any>> { result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                    }
                    d?.let { cd.delete(it) }
                }, Consumer<Throwable> { e ->
                    d?.let { cd.delete(it) }
                }).also { d = it }
        )
    }

}
