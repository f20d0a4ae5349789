// Part of the local server that stands in for the app's own API server: the Mine area (visitors, activity centre,
// feedback, skill certification, guilds, the accost helper).
package server

import java.text.SimpleDateFormat
import java.util.Date

private const val PAGE = 20

/** The activities of the activity centre (the operator's): title, period, link (a page, or an in-app jump). */
private val ACTIVITIES = listOf(
    Triple("新人有礼", "长期有效", "activity_newbie"),
    Triple("充值返利", "每周五 00:00-23:59", "mmomo://webview?{\"activity\":\"recharge\"}"),
    Triple("幸运锦鲤", "每日 10:00-22:00", "activity_carp"))

/** The guilds there are: id -> name. */
private val GUILDS = linkedMapOf(1001 to "星光公会", 1002 to "声临其境", 1003 to "夜猫子电台")

/** The skill that can be certified (applygoodsinfo's goods_id). */
private const val SKILL_ID = "1"

private fun uid(u: Map<String, Any?>) = u["user_id"].toString()
private fun str(v: Any?) = v?.toString() ?: ""
private fun time(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t))
private fun today(t: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(t)) == SimpleDateFormat("yyyy-MM-dd").format(Date())

@Suppress("UNCHECKED_CAST")
private fun <T> MutableMap<String, Any?>.list(key: String) = getOrPut(key) { ArrayList<T>() } as MutableList<T>

/** A visit of [from] to [to]'s home page. */
private class Visit(val from: String, val to: String, val time: Long)

/** One content of an accost strategy: type_cat 0 text, 1 voice (content = its URL), 2 image (content = its URL). */
private class Content(val id: Int, var typeCat: String, var content: String, var voiceTime: String)

/** An accost strategy of a helper: up to two first messages (words) and a reply; status "1" = on. */
private class Strategy(val id: Int, val owner: String, var title: String, var status: String = "0") {
    val words = ArrayList<Content>()
    var reply: Content? = null
}

/** A user the helper accosted (sendmsg), as the remind list shows it. */
private class Accosted(val id: Int, val user: Map<String, Any?>, val content: String, val time: Long)

internal fun mineArea(s: LocalServer) {
    val visits = ArrayList<Visit>()
    val strategies = ArrayList<Strategy>()
    val accosted = HashMap<String, ArrayList<Accosted>>()   // helper id -> whom it accosted, oldest first
    var nextId = 0
    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun user(id: String?) = s.users.values.find { uid(it) == id }
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(visits) { h(f, c) } } }
    fun <T> page(f: Map<String, String>, list: List<T>) = list.drop((maxOf(1, f["page"]?.toIntOrNull() ?: 1) - 1) * PAGE).take(PAGE)
    fun paged(f: Map<String, String>, list: List<Any?>) = Reply(page(f, list), meta = mapOf("perPage" to PAGE))

    // Opening a user's home page (the home area's homeIndex) records a visit of the caller, not of oneself.
    s.routes["/v1.record/homeIndex"]?.let { home ->
        s.routes["/v1.record/homeIndex"] = { f, c ->
            home(f, c).also {
                val my = c.user
                val u = user(f["see_id"])
                if (my != null && u != null && my !== u) synchronized(visits) {
                    visits.add(Visit(uid(my), uid(u), System.currentTimeMillis()))
                    u["visit_num"] = visits.count { it.to == uid(u) }.toString()
                }
            }
        }
    }
    // type 1: who visited me, 2: whom I visited; one line a user, the latest visit first, with the number of visits.
    route("/v1.user/my_visitor") { f, c ->
        val my = uid(me(c))
        val mine = visits.filter { if (f["type"] == "2") it.from == my else it.to == my }
        val list = mine.groupBy { if (f["type"] == "2") it.to else it.from }.entries.sortedByDescending { e -> e.value.last().time }
            .mapNotNull { (id, vs) -> user(id)?.let { u -> mapOf("user_id" to id, "nickname" to str(u["nickname"]), "head_pic" to str(u["head_pic"]),
                "age" to str(u["age"]), "sex" to str(u["sex"]), "level_img" to str(u["level_img"]), "visit_number" to "${vs.size}次",
                "create_time" to time(vs.last().time)) } }
        val toMe = visits.filter { it.to == my }
        val count = mapOf("views_num" to toMe.size.toString(), "todayPv" to toMe.count { today(it.time) }.toString(),
            "todayUv" to toMe.filter { today(it.time) }.map { it.from }.distinct().size.toString())
        Reply(mapOf("count" to count, "list" to page(f, list)), meta = mapOf("perPage" to PAGE))
    }
    route("/v1.index/activitylist") { f, c ->
        me(c)
        paged(f, ACTIVITIES.map { (title, period, link) -> mapOf("title" to title, "activity_time" to period, "image_url" to "",
            "link_url" to if (link.startsWith("mmomo:")) link else s.page(link)) })
    }
    route("/v1.message/feedback") { f, c ->
        val content = f["content"]?.trim() ?: ""
        if (content.isEmpty()) throw Fail(0, "请输入您所遇到的问题")
        me(c).list<Map<String, Any?>>("_feedback").add(mapOf("content" to content, "time" to System.currentTimeMillis()))
        Reply(null, "反馈成功，感谢您的支持")
    }
    // Skill certification: type_status "0" none, "3" in review, "1" passed (the operator reviews).
    route("/v1.skill/applygoodsinfo") { _, c ->
        val u = me(c)
        mapOf("goods_id" to SKILL_ID, "type_status" to (u["_skill_status"] ?: "0"), "skill_speech" to str(u["_skill_speech"]),
            "voice_time" to str(u["_skill_time"]))
    }
    route("/v1.skill/applyserviceinfo") { f, c ->
        val u = me(c)
        if (u["join_guild"] != "1") throw Fail(0, "请先加入公会")
        if (f["goods_id"] != SKILL_ID) throw Fail(0, "技能不存在")
        if (f["skill_speech"].isNullOrEmpty()) throw Fail(0, "请先录制语音")
        if (u["_skill_status"] == "1" || u["_skill_status"] == "3") throw Fail(0, "已提交, 请勿重复申请")
        u["_skill_speech"] = f["skill_speech"]; u["_skill_time"] = f["speech_time"]; u["_skill_status"] = "3"
        Reply(null, "提交成功, 请等待审核")
    }
    // Guilds: status per guild as I see it: 2 may apply, 0 my application is in review, 1 my guild. join_guild "1" once
    // the guild (the operator) took the application in, its id in "_guild".
    fun guilds(u: Map<String, Any?>, ids: Collection<Int>) = ids.map { id ->
        mapOf("guild_id" to id, "guild_name" to GUILDS[id], "head_pic" to "", "status" to when (id.toString()) {
            str(u["_guild"]) -> 1; str(u["_guild_apply"]) -> 0; else -> 2 })
    }
    route("/v1.guild/myGuild") { _, c ->
        val u = me(c)
        val joined = str(u["_guild"]).toIntOrNull()?.takeIf { it in GUILDS && u["join_guild"] == "1" }
        mapOf("isJoin" to if (joined != null) 1 else 0, "list" to guilds(u, if (joined != null) listOf(joined) else GUILDS.keys))
    }
    // By id or part of the name; an empty word lists them all.
    route("/v1.guild/searchGuild/") { f, c ->
        val w = f["guild_id"]?.trim() ?: ""
        guilds(me(c), GUILDS.filter { w.isEmpty() || it.key.toString() == w || it.value.contains(w) }.keys)
    }
    route("/v1.guild/joinGuild") { f, c ->
        val u = me(c)
        val id = f["guild_id"]?.toIntOrNull()?.takeIf { it in GUILDS } ?: throw Fail(0, "公会不存在")
        if (u["join_guild"] == "1") throw Fail(0, "您已加入公会")
        if (u["_guild_apply"] != null) throw Fail(0, "您已提交过申请, 请等待审核")
        u["_guild_apply"] = id.toString()
        Reply(null, "申请已提交")
    }

    // The accost helper: my strategies, their contents, and whom they accosted.
    fun mine(c: Session, conId: String?) = strategies.find { it.id.toString() == conId && it.owner == uid(me(c)) } ?: throw Fail(0, "搭讪策略不存在")
    fun words(k: Strategy, x: Content) = mapOf("con_id" to k.id.toString(), "content_id" to x.id.toString(), "type_cat" to x.typeCat,
        "content" to x.content, "voice_time" to x.voiceTime)
    fun detail(k: Strategy) = mapOf("words_list" to k.words.map { words(k, it) }, "reply_info" to k.reply?.let { words(k, it) })
    route("/v1.conversation/conversationlist") { _, c ->
        val my = uid(me(c))
        mapOf("list" to strategies.filter { it.owner == my }.map { k ->
            mapOf("con_id" to k.id.toString(), "title" to k.title, "status" to k.status,
                "type_list" to (k.words + listOfNotNull(k.reply)).map { it.typeCat }.distinct().joinToString(",")) },
            "num" to (accosted[my] ?: emptyList<Accosted>()).count { today(it.time) }.toString(), "rule_url" to s.page("accost_rule"))
    }
    // con_id "" starts a strategy; content_id "" adds (type 0: a first message, at most two; 1: the reply), else replaces.
    route("/v1.conversation/addeditinfo") { f, c ->
        val k = if (f["con_id"].isNullOrEmpty()) Strategy(++nextId, uid(me(c)), "搭讪策略${strategies.count { it.owner == uid(me(c)) } + 1}")
            else mine(c, f["con_id"])
        val (cat, content) = when {
            !f["voice_file"].isNullOrEmpty() -> "1" to f["voice_file"]!!
            !f["img_url"].isNullOrEmpty() -> "2" to f["img_url"]!!
            f["content"].isNullOrBlank() -> throw Fail(0, "请输入内容")
            else -> "0" to f["content"]!!.trim()
        }
        val old = (k.words + listOfNotNull(k.reply)).find { it.id.toString() == f["content_id"] }
        when {
            !f["content_id"].isNullOrEmpty() && old == null -> throw Fail(0, "内容不存在")
            old != null -> { old.typeCat = cat; old.content = content; old.voiceTime = f["voice_time"] ?: "" }
            f["type"] == "1" -> { if (k.reply != null) throw Fail(0, "已有回复内容"); k.reply = Content(++nextId, cat, content, f["voice_time"] ?: "") }
            f["type"] == "0" -> { if (k.words.size >= 2) throw Fail(0, "最多两条搭讪内容"); k.words.add(Content(++nextId, cat, content, f["voice_time"] ?: "")) }
            else -> throw Fail(0, "内容类型有误")
        }
        if (k !in strategies) strategies.add(k)
        detail(k)
    }
    route("/v1.conversation/contentlist") { f, c -> detail(mine(c, f["con_id"])) }
    route("/v1.conversation/edittitle") { f, c ->
        val k = mine(c, f["con_id"])
        k.title = f["title"]?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(0, "请输入名字")
        Reply(null, "修改成功")
    }
    route("/v1.conversation/delcon") { f, c -> strategies.remove(mine(c, f["con_id"])); Reply(null, "删除成功") }
    // status 1 on, 0 off; a strategy needs a first message to be on.
    route("/v1.conversation/openconversation") { f, c ->
        val k = mine(c, f["con_id"])
        if (f["status"] == "1" && k.words.isEmpty()) throw Fail(0, "请先添加搭讪内容")
        k.status = if (f["status"] == "1") "1" else "0"
        Reply(null, if (k.status == "1") "已开启" else "已关闭")
    }
    route("/v1.conversation/delconversation") { f, c ->
        val k = mine(c, f["con_id"])
        if (k.reply?.id?.toString() == f["content_id"]) k.reply = null
        else if (!k.words.removeIf { it.id.toString() == f["content_id"] }) throw Fail(0, "内容不存在")
        if (k.words.isEmpty()) k.status = "0"
        Reply(null, "删除成功")
    }
    route("/v1.conversation/updatesort") { f, c ->
        val k = mine(c, f["con_id"])
        if (k.words.size < 2) throw Fail(0, "只有一条搭讪内容")
        k.words.reverse()
        null
    }
    // A user opened the app (is_can_send): each helper with a strategy on accosts them once a day with its first message.
    route("/v1.conversation/sendmsg") { _, c ->
        val my = me(c)
        for (k in strategies.filter { it.status == "1" && it.owner != uid(my) && it.words.isNotEmpty() }.distinctBy { it.owner }) {
            val list = accosted.getOrPut(k.owner) { ArrayList() }
            if (list.any { it.user === my && today(it.time) }) continue
            val w = k.words[0]
            list.add(Accosted(++nextId, my, when (w.typeCat) { "1" -> "[语音]"; "2" -> "[图片]"; else -> w.content }, System.currentTimeMillis()))
        }
        null
    }
    route("/v1.conversation/msglist") { f, c ->
        val list = (accosted[uid(me(c))] ?: emptyList<Accosted>()).reversed()
        fun item(a: Accosted) = mapOf("msg_id" to a.id.toString(), "content" to a.content, "created" to time(a.time), "seller_id" to uid(a.user),
            "nickname" to str(a.user["nickname"]), "head_pic" to str(a.user["head_pic"]), "perfect_number" to str(a.user["perfect_number"]))
        val todays = list.filter { today(it.time) }
        Reply(mapOf("today_list" to page(f, todays).map(::item), "other_list" to page(f, list.filter { !today(it.time) }).map(::item),
            "today_num" to todays.size.toString()), meta = mapOf("perPage" to PAGE))
    }
    // Clears the history: the users accosted before today.
    route("/v1.conversation/delmsg") { _, c -> accosted[uid(me(c))]?.removeIf { !today(it.time) }; Reply(null, "已清空") }
}
