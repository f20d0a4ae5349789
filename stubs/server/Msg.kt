// Part of the local server that stands in for the app's own API server: messages and contacts (the conversation
// list fed by the summaries the app posts after each private message, system messages, blacklists, contacts
// and user search, the chat partner's card). Follows are the user ids in a user's "_follows" (see followcancel);
// a contact's room_id is the room the contact is in now ("0": none).
package server

import java.text.SimpleDateFormat
import java.util.Date

private const val PER_PAGE = 20
private const val SYSTEM_URL = "mmomo://webview?{\"activity\":\"systemMsg\"}"
private const val RECORD_URL = "mmomo://webview?{\"activity\":\"recordMsg\"}"

/** My conversation with [peer] (a user id), as the list shows it: the last summary and when. */
private class Conv(val id: Int, val peer: String, var content: String, var time: Long, var unread: Int)

private class SystemMsg(val id: Int, val title: String, val content: String, val time: Long, var read: Boolean = false)

private fun uid(u: Map<String, Any?>) = u["user_id"].toString()
private fun str(v: Any?) = v?.toString() ?: ""
private fun num(v: Any?) = v?.toString()?.toIntOrNull() ?: 0
private fun date(t: Long) = SimpleDateFormat("MM-dd HH:mm").format(Date(t))

@Suppress("UNCHECKED_CAST")
private fun ids(u: Map<String, Any?>, key: String): MutableSet<String> {
    val m = u as MutableMap<String, Any?>
    return (m[key] as? MutableSet<String>) ?: LinkedHashSet<String>().also { set ->
        (m[key] as? Collection<*>)?.forEach { set.add(it.toString()) }; m[key] = set }
}

internal fun msgArea(s: LocalServer) {
    val convs = HashMap<String, LinkedHashMap<String, Conv>>()   // user id -> peer id -> conversation
    val systems = HashMap<String, ArrayList<SystemMsg>>()        // user id -> system messages, newest first
    var nextId = 0

    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun user(id: String) = s.users.values.find { uid(it) == id }
    fun convsOf(id: String) = convs.getOrPut(id) { LinkedHashMap() }
    // A new account finds a welcome notice among its system messages.
    fun systemOf(u: Map<String, Any?>) = systems.getOrPut(uid(u)) {
        arrayListOf(SystemMsg(++nextId, "欢迎", "欢迎来到语音聊天室，${str(u["nickname"])}！", System.currentTimeMillis()))
    }
    fun page(f: Map<String, String>, list: List<Any?>): List<Any?> = list.drop((maxOf(1, num(f["page"])) - 1) * PER_PAGE).take(PER_PAGE)
    fun follows(u: Map<String, Any?>) = ids(u, "_follows")
    fun fans(id: String) = s.users.values.filter { follows(it).contains(id) }.map { uid(it) }
    fun im(conv: Conv): Map<String, Any?> {
        val p = user(conv.peer)
        return mapOf("content" to conv.content, "created" to date(conv.time), "head_pic" to str(p?.get("head_pic")),
            "unReadNum" to conv.unread.toString(), "msg_url" to null, "msg_id" to conv.id.toString(), "nickname" to str(p?.get("nickname")),
            "perfect_number" to str(p?.get("perfect_number")), "seller_id" to conv.peer)
    }
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(convs) { h(f, c) } } }

    // A summary of a private message I sent to perfect_number: the last line of both sides' conversation.
    route("/v1.message/sendMsg") { f, c ->
        val me = me(c)
        val peer = s.users.values.find { str(it["perfect_number"]) == f["perfect_number"] } ?: throw Fail(0, "用户不存在")
        val now = System.currentTimeMillis()
        val content = f["content"] ?: ""
        convsOf(uid(me)).getOrPut(uid(peer)) { Conv(++nextId, uid(peer), "", now, 0) }.apply { this.content = content; time = now }
        if (!ids(peer, "_black").contains(uid(me)))
            convsOf(uid(peer)).getOrPut(uid(me)) { Conv(++nextId, uid(me), "", now, 0) }.apply { this.content = content; time = now; unread++ }
        null
    }
    // The message page: the categories (system messages with their unread count, dynamic messages) and my
    // conversations, latest first; msg_count is the categories' unread total.
    route("/v1.message/getmsglist") { f, c ->
        val me = me(c)
        val unread = systemOf(me).count { !it.read }
        val modules = listOf(
            mapOf("icon" to "", "msg_num" to unread.toString(), "msg_url" to SYSTEM_URL, "title" to "系统消息", "type_id" to "1"),
            mapOf("icon" to "", "msg_num" to null, "msg_url" to RECORD_URL, "title" to "动态消息", "type_id" to "2"))
        val list = page(f, convsOf(uid(me)).values.sortedByDescending { it.time }.map { im(it) })
        Reply(mapOf("im_list" to list, "module_list" to modules, "msg_count" to unread.toString()), meta = mapOf("perPage" to PER_PAGE))
    }
    // Conversations with users I do not follow (greetings).
    route("/v1.message/greetmsg") { f, c ->
        val me = me(c)
        Reply(page(f, convsOf(uid(me)).values.filter { it.peer !in follows(me) }.sortedByDescending { it.time }.map { im(it) }),
            meta = mapOf("perPage" to PER_PAGE))
    }
    route("/v1.message/readall") { _, c ->
        val me = me(c)
        systemOf(me).forEach { it.read = true }
        convsOf(uid(me)).values.forEach { it.unread = 0 }
        Reply(null, "已全部标为已读")
    }
    route("/v1.message/deleteMessage") { f, c ->
        if (!convsOf(uid(me(c))).values.removeIf { it.id.toString() == f["msg_id"] }) throw Fail(0, "会话不存在")
        Reply(null, "已删除")
    }
    route("/v1.message/clearMessage") { _, c -> convsOf(uid(me(c))).clear(); Reply(null, "已清空") }
    // Reading the list marks the messages read.
    route("/v1.message/messageList") { f, c ->
        val list = systemOf(me(c))
        val shown = page(f, list).map { it as SystemMsg }
        shown.forEach { it.read = true }
        Reply(shown.map { mapOf("add_time" to date(it.time), "content" to it.content, "image" to "", "message_id" to it.id.toString(),
            "title" to it.title, "url" to "") }, meta = mapOf("perPage" to PER_PAGE))
    }
    route("/v1.message/clearALLMsg") { _, c -> systemOf(me(c)).clear(); Reply(null, "已清空") }
    // Contacts: type 0 friends (we follow each other), 1 whom I follow, 2 my fans; search_words matches the
    // nickname or the shown id. meta.perPage is the number on this page (fewer than 20: the last page).
    route("/v1.user/contactlist") { f, c ->
        val me = me(c)
        val mine = follows(me)
        val fans = fans(uid(me))
        val ids = when (f["type"]) { "0" -> mine.filter { it in fans }; "1" -> mine.toList(); else -> fans }
        val word = f["search_words"] ?: ""
        val list = page(f, ids.mapNotNull { user(it) }
            .filter { word.isEmpty() || str(it["nickname"]).contains(word) || str(it["perfect_number"]) == word }
            .map { mapOf("head_pic" to str(it["head_pic"]), "nickname" to str(it["nickname"]), "room_id" to (s.roomOf(uid(it))?.id ?: "0"),
                "user_id" to uid(it), "sex" to num(it["sex"]), "age" to num(it["age"]), "remark" to str(it["remark"]), "isSelected" to false) })
        Reply(list, meta = mapOf("perPage" to list.size))
    }
    // Users by nickname or shown id, me left out.
    route("/v1.chat/searchUser") { f, c ->
        val me = me(c)
        val word = (f["search_words"] ?: "").trim()
        if (word.isEmpty()) throw Fail(0, "请输入搜索内容")
        s.users.values.filter { uid(it) != uid(me) && (str(it["nickname"]).contains(word) || str(it["perfect_number"]) == word) }
            .map { mapOf("user_id" to num(uid(it)), "nickname" to str(it["nickname"]), "head_pic" to str(it["head_pic"]),
                "perfect_number" to num(it["perfect_number"]), "is_follow" to if (uid(it) in follows(me)) 1 else 0, "status" to "1") }
    }
    // The chat partner's card; suitability is the share of my tags the partner also has.
    route("/v1.message/usermsginfo") { f, c ->
        val me = me(c)
        val u = user(f["seller_id"] ?: "") ?: throw Fail(0, "用户不存在")
        fun tags(x: Map<String, Any?>) = ((x["descTags"] as? Collection<*>).orEmpty() + (x["meetTags"] as? Collection<*>).orEmpty()).map { it.toString() }.toSet()
        val mine = tags(me)
        val suit = if (mine.isEmpty()) 0 else tags(u).count { it in mine } * 100 / mine.size
        mapOf("age" to str(u["age"]), "head_pic" to str(u["head_pic"]), "is_follow" to if (uid(u) in follows(me)) "1" else "0",
            "nickname" to str(u["nickname"]), "online_status" to (u["online_status"]?.toString() ?: "1"), "juli" to "",
            "perfect_number" to str(u["perfect_number"]), "room_id" to (s.roomOf(uid(u))?.id ?: "0"), "sex" to str(u["sex"]),
            "suitability" to "$suit%", "city" to str(u["city"]), "taglist" to (u["descTags"] as? Collection<*>)?.map { it.toString() },
            "user_type" to str(u["user_type"]))
    }
    // Blocking a user also ends my follow; the blocked user's messages no longer reach my list.
    route("/v1.message/addBlack") { f, c ->
        val me = me(c)
        val t = f["member_id"] ?: ""
        if (user(t) == null) throw Fail(0, "用户不存在")
        if (t == uid(me)) throw Fail(0, "不能拉黑自己")
        ids(me, "_black").add(t)
        follows(me).remove(t)
        Reply(null, "已拉黑")
    }
    route("/v1.message/blackList") { f, c ->
        val list = ids(me(c), "_black").mapNotNull { user(it) }.map { mapOf("head_pic" to str(it["head_pic"]), "nickname" to str(it["nickname"]),
            "user_id" to num(uid(it)), "perfect_number" to num(it["perfect_number"])) }
        mapOf("LastSequence" to 0, "list" to page(f, list))
    }
    route("/v1.message/delBlack") { f, c ->
        if (!ids(me(c), "_black").remove(f["member_id"] ?: "")) throw Fail(0, "不在黑名单中")
        Reply(null, "已移出黑名单")
    }
}
