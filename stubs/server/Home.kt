// Part of the local server that stands in for the app's own API server: the home area (home square, friend
// square, a user's home page, my profile and photo wall, gift wall, bosom friends, rankings, search).
package server

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.text.SimpleDateFormat
import java.util.Date

/** The gifts there are, gift_id -> name and price (diamonds); the gift area gives them. */
internal val GIFTS = linkedMapOf("1" to ("玫瑰" to 1), "2" to ("棒棒糖" to 10), "3" to ("告白气球" to 52),
    "4" to ("跑车" to 520), "5" to ("城堡" to 1314), "6" to ("火箭" to 3344))
private const val DATING_PAGE = 20
private const val DATING_CHANNEL = "dating_square"
private val ZODIAC = listOf(120 to "摩羯座", 219 to "水瓶座", 321 to "双鱼座", 420 to "白羊座", 521 to "金牛座", 622 to "双子座",
    723 to "巨蟹座", 823 to "狮子座", 923 to "处女座", 1024 to "天秤座", 1123 to "天蝎座", 1222 to "射手座", 1231 to "摩羯座")

private fun uid(u: Map<String, Any?>) = u["user_id"].toString()
private fun txt(v: Any?) = v?.toString() ?: ""
private fun day(t: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(t))

@Suppress("UNCHECKED_CAST")
private fun <T> MutableMap<String, Any?>.list(key: String) = getOrPut(key) { ArrayList<T>() } as MutableList<T>

internal fun LocalServer.userById(id: String?) = users.values.find { it["user_id"]?.toString() == id }

/** The user ids [u] follows (kept in "_follows" by followcancel). */
internal fun follows(u: Map<String, Any?>) = (u["_follows"] as? Collection<*>)?.map { it.toString() } ?: emptyList()

/** [u]'s photo wall: Picture maps (photo_id, url, path, status), oldest first; uploadUserPhoto adds to it. */
internal fun photos(u: MutableMap<String, Any?>) = u.list<Map<String, Any?>>("_photos")

/** Gifts [u] has received: gift_id -> how many; the gift area's givingGift adds to it ([receive]). */
@Suppress("UNCHECKED_CAST")
internal fun received(u: MutableMap<String, Any?>) = u.getOrPut("_gifts") { LinkedHashMap<String, Int>() } as MutableMap<String, Int>

internal fun receive(u: MutableMap<String, Any?>, giftId: String, num: Int) = received(u).merge(giftId, num, Int::plus)

/** [u]'s bosom friends: user_id, bind (ms) and unbind (ms; absent while they are friends), oldest first. */
internal fun bonds(u: MutableMap<String, Any?>) = u.list<MutableMap<String, Any?>>("_bosom")

/** [a] and [b] become bosom friends (the gift area's accepted gem). */
internal fun bind(a: MutableMap<String, Any?>, b: MutableMap<String, Any?>, at: Long = System.currentTimeMillis()) {
    bonds(a).add(mutableMapOf("user_id" to uid(b), "bind" to at))
    bonds(b).add(mutableMapOf("user_id" to uid(a), "bind" to at))
}

private fun constellation(birthday: String?): String = try {
    val d = LocalDate.parse(birthday)
    ZODIAC.first { d.monthValue * 100 + d.dayOfMonth <= it.first }.second
} catch (e: Exception) { "" }

/** A message of the friend square; [top] ones are shown at its head (stick_info). */
private class Dating(val id: Int, val user: Map<String, Any?>, val content: String, val top: Boolean, val roomId: String)

internal fun homeArea(s: LocalServer) {
    val datings = ArrayList<Dating>()                  // oldest first
    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(datings) { h(f, c) } } }
    fun short(u: Map<String, Any?>) = mapOf("user_id" to uid(u), "nickname" to txt(u["nickname"]), "head_pic" to txt(u["head_pic"]),
        "perfect_number" to txt(u["perfect_number"]), "sex" to txt(u["sex"]), "age" to txt(u["age"]), "level_img" to txt(u["level_img"]))
    fun fans(id: String) = s.users.values.count { id in follows(it) }
    fun bosomInfo(b: Map<String, Any?>): Map<String, Any?> {
        val friend = s.userById(txt(b["user_id"])) ?: emptyMap()
        val bind = b["bind"] as Long
        val days = ChronoUnit.DAYS.between(Date(bind).toInstant(), Date((b["unbind"] as Long?) ?: System.currentTimeMillis()).toInstant())
        return short(friend) + mapOf("bind_time" to day(bind), "unbind_time" to (b["unbind"] as Long?)?.let(::day),
            "bind_days" to days.toString(), "wait_partner_time" to "已陪伴${days}天")
    }
    fun datingInfo(d: Dating) = short(d.user) + mapOf("dating_id" to d.id.toString(), "content" to d.content, "room_id" to d.roomId)
    fun stick() = datings.lastOrNull { it.top }?.let(::datingInfo)

    // Mine: my profile with my counts (fans, follows, friends = both ways).
    route("/v1.user/userinfo") { _, c ->
        val u = me(c)
        val mine = follows(u)
        profile(u) + mapOf("fans_count" to fans(uid(u)).toString(), "follow_count" to mine.size.toString(),
            "friend_count" to mine.count { uid(u) in follows(s.userById(it) ?: emptyMap()) }.toString(),
            "photo_album" to photos(u).map { it["url"] })
    }
    route("/v1.user/getUserBgPhotos") { _, c -> photos(me(c)) }
    route("/v1.user/deleteBgPhotos") { f, c ->
        if (!photos(me(c)).removeIf { it["photo_id"] == f["photo_id"] }) throw Fail(0, "照片不存在")
        Reply(null, "删除成功")
    }
    // A user's home page (see_id), as the viewer (the caller) sees it.
    route("/v1.record/homeIndex") { f, c ->
        val my = me(c)
        val u = s.userById(f["see_id"]) ?: throw Fail(0, "用户不存在")
        val friends = bonds(u).filter { it["unbind"] == null }.map(::bosomInfo)
        mapOf("seeId" to uid(u), "nickname" to txt(u["nickname"]), "sex" to txt(u["sex"]), "age" to txt(u["age"]),
            "perfect_number" to txt(u["perfect_number"]), "is_liang" to "0", "remark" to txt(u["remark"]), "city" to txt(u["city"]),
            "location" to txt(u["city"]), "constellation" to constellation(u["birthday"]?.toString()), "fans_num" to fans(uid(u)).toString(),
            "is_follow" to if (uid(u) in follows(my)) "1" else "0", "level_img" to txt(u["level_img"]), "level_charm_img" to "",
            "tagsName" to (u["descTags"] ?: emptyList<String>()), "photo_list" to photos(u), "photo_album" to photos(u).map { it["url"] },
            "cert" to emptyList<Any>(), "guildInfo" to mapOf("guild_id" to "0"), "now_room" to mapOf("room_id" to "0"),
            // three places at least, empty ones with user_id "0"
            "best_friend_lists" to friends + List(maxOf(0, 3 - friends.size)) { mapOf("user_id" to "0") },
            "gift_data" to received(u).entries.sortedByDescending { it.value }.map { (id, n) ->
                mapOf("gift_id" to id.toInt(), "name" to (GIFTS[id]?.first ?: ""), "gift_image" to "", "gift_num" to n)
            })
    }
    // type 1: the gifts see_id has not received yet.
    route("/v1.gift/userGiftList") { f, c ->
        me(c)
        val u = s.userById(f["see_id"]) ?: throw Fail(0, "用户不存在")
        val got = received(u)
        val list = GIFTS.filterKeys { (it in got) != (f["type"] == "1") }.map { (id, g) ->
            mapOf("gift_id" to id, "name" to g.first, "money" to g.second.toString(), "gift_image" to "", "gift_num" to (got[id] ?: 0).toString())
        }
        val page = maxOf(1, f["page"]?.toIntOrNull() ?: 1)
        Reply(list.drop((page - 1) * 20).take(20), meta = mapOf("perPage" to 20))
    }
    // type 1: my bosom friends, 2: the ones I had.
    route("/v1.bestfriend/lists") { f, c -> bonds(me(c)).filter { (it["unbind"] == null) == (f["type"] == "1") }.reversed().map(::bosomInfo) }
    route("/v1.bestfriend/unbindFriend") { f, c ->
        val my = me(c)
        val other = s.userById(f["unbind_user_id"])
        val bond = bonds(my).find { it["user_id"] == f["unbind_user_id"] && it["unbind"] == null }
        if (other == null || bond == null) throw Fail(0, "你们不是挚友")
        val now = System.currentTimeMillis()
        bond["unbind"] = now
        bonds(other).find { it["user_id"] == uid(my) && it["unbind"] == null }?.set("unbind", now)
        Reply(null, "已解除挚友关系")
    }
    // The friend square: dating_id "0" the newest page (oldest first), else the page before that message (newest
    // first, as the app puts each at the top); dating_id answers the oldest message sent so far.
    route("/v1.dating/datinglist") { f, c ->
        me(c)
        val before = f["dating_id"]?.toIntOrNull()?.takeIf { it > 0 }
        val page = if (before == null) datings.takeLast(DATING_PAGE) else datings.filter { it.id < before }.takeLast(DATING_PAGE).reversed()
        mapOf("channel_name" to DATING_CHANNEL, "datinglist" to page.map(::datingInfo), "stick_info" to stick(),
            "dating_id" to (page.minOfOrNull { it.id } ?: before ?: 0).toString(), "stick_word" to "勾选置顶, 你的广播会停留在最上方",
            "rule_url" to s.page("dating_rule"), "token" to "")
    }
    // type 1: put on top.
    route("/v1.dating/adddating") { f, c ->
        val my = me(c)
        val content = f["content"]?.trim() ?: ""
        if (content.isEmpty()) throw Fail(0, "请输入内容")
        datings.add(Dating((datings.lastOrNull()?.id ?: 0) + 1, my, content, f["type"] == "1", ""))
        Reply(null, "发送成功")
    }
    // Search: hot users (ulike: users I do not follow) and my history of users (usearch) and rooms (roomsearch).
    route("/v1.index/searchList") { _, c ->
        val my = me(c)
        fun userItem(u: Map<String, Any?>) = mapOf("nickname" to txt(u["nickname"]), "seller_id" to uid(u), "user_id" to uid(u),
            "perfect_number" to txt(u["perfect_number"]))
        mapOf("ulike" to s.users.values.filter { it !== my && uid(it) !in follows(my) && txt(it["nickname"]).isNotEmpty() }.take(6).map(::userItem),
            "usearch" to my.list<String>("_usearch").mapNotNull { s.userById(it) }.map(::userItem),
            "roomsearch" to emptyList<Any>())
    }
    // type 1: users whose nickname has keywords or whose id is keywords.
    route("/v1.index/searchUserList") { f, c ->
        me(c)
        val k = f["keywords"]?.trim() ?: ""
        if (k.isEmpty()) throw Fail(0, "请输入搜索内容")
        s.users.values.filter { txt(it["nickname"]).contains(k) || txt(it["perfect_number"]) == k }.map {
            mapOf("nickname" to txt(it["nickname"]), "seller_id" to uid(it), "perfect_number" to txt(it["perfect_number"]),
                "head_pic" to txt(it["head_pic"]), "user_type" to txt(it["user_type"]), "type" to "2")
        }
    }
    // type 0: a room I chose from the results, 1: a user; newest first, ten at most.
    route("/v1.index/userSearchLog") { f, c ->
        val log = me(c).list<String>(if (f["type"] == "0") "_roomsearch" else "_usearch")
        val id = f["seller_id"] ?: ""
        log.remove(id)
        log.add(0, id)
        while (log.size > 10) log.removeAt(10)
        Reply(mapOf<String, String>())
    }
    route("/v1.index/deleteSearchLog") { f, c ->
        me(c).list<String>(if (f["type"] == "0") "_roomsearch" else "_usearch").clear()
        Reply(mapOf<String, String>(), "已清空")
    }
}
