// Part of the local server that stands in for the app's own API server: the home area (home square, friend
// square, a user's home page, my profile and photo wall, gift wall, bosom friends, rankings, search).
package server

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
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

/** [from] gives [num] of [giftId] to [to] (user ids), in [room] if given: the receiver's gift wall and the room's
 *  rankings count it. The gift area's givingGift calls this. */
internal fun LocalServer.giveGift(from: String, to: String, giftId: String, num: Int, room: Room? = null) {
    val price = GIFTS[giftId]?.second ?: throw Fail(0, "礼物不存在")
    synchronized(rooms) {
        receive(userById(to) ?: throw Fail(0, "用户不存在"), giftId, num)
        room?.gifts?.add(RoomGift(from, to, price.toLong() * num, gift = giftId, num = num))
    }
}

/** The room [id] is in now. */
internal fun LocalServer.roomOf(id: String) = rooms.rooms.values.find { id in it.online }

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
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(s.rooms) { h(f, c) } } }
    fun short(u: Map<String, Any?>) = mapOf("user_id" to uid(u), "nickname" to txt(u["nickname"]), "head_pic" to txt(u["head_pic"]),
        "perfect_number" to txt(u["perfect_number"]), "sex" to txt(u["sex"]), "age" to txt(u["age"]), "level_img" to txt(u["level_img"]))
    fun fans(id: String) = s.users.values.count { id in follows(it) }
    /** How often others opened [u]'s home page (visit_num, kept by the mine area's visits). */
    fun views(u: Map<String, Any?>) = txt(u["visit_num"]).toIntOrNull() ?: 0
    fun bosomInfo(b: Map<String, Any?>): Map<String, Any?> {
        val friend = s.userById(txt(b["user_id"])) ?: emptyMap()
        val bind = b["bind"] as Long
        val days = ChronoUnit.DAYS.between(Date(bind).toInstant(), Date((b["unbind"] as Long?) ?: System.currentTimeMillis()).toInstant())
        return short(friend) + mapOf("bind_time" to day(bind), "unbind_time" to (b["unbind"] as Long?)?.let(::day),
            "bind_days" to days.toString(), "wait_partner_time" to "已陪伴${days}天")
    }
    fun datingInfo(d: Dating) = short(d.user) + mapOf("dating_id" to d.id.toString(), "content" to d.content, "room_id" to d.roomId)
    fun stick() = datings.lastOrNull { it.top }?.let(::datingInfo)
    fun roomItem(r: Room) = mapOf("room_id" to r.id, "room_name" to txt(r.info["room_name"]), "room_number" to txt(r.info["room_number"]),
        "room_img" to txt(r.info["room_img"]), "popularity" to txt(r.info["popularity"]), "cat_name" to txt(r.info["cat_name"]))
    fun popular() = s.rooms.rooms.values.filter { it.info["status"] == "1" }.sortedByDescending { txt(it.info["popularity"]).toIntOrNull() ?: 0 }
    /** Room cards of the home square (SellerChild): the owner and the room. */
    fun seller(r: Room): Map<String, Any?> {
        val owner = s.userById(r.owner) ?: emptyMap()
        return mapOf("user_id" to r.owner, "room_id" to r.id, "nickname" to txt(owner["nickname"]), "head_pic" to txt(owner["head_pic"]),
            "fans_num" to fans(r.owner).toString(), "juli" to "")
    }
    fun sellerList(id: String, name: String, rooms: List<Room>) =
        mapOf("type_id" to id, "type_name" to name, "is_more" to if (rooms.size > 3) "1" else "0", "list" to rooms.take(3).map(::seller))
    /** Start of the ranking period: 0 today, 1 this week, 2 this month, else this hour. */
    fun since(type: String?): LocalDateTime {
        val now = LocalDateTime.now()
        return when (type) {
            "0" -> now.toLocalDate().atStartOfDay()
            "1" -> now.toLocalDate().with(DayOfWeek.MONDAY).atStartOfDay()
            "2" -> now.toLocalDate().withDayOfMonth(1).atStartOfDay()
            else -> now.truncatedTo(ChronoUnit.HOURS)
        }
    }
    fun ms(t: LocalDateTime) = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    /** The room gifts of the period that [type] names, and the ms left until the next one. */
    fun period(type: String?): Pair<List<Pair<Room, RoomGift>>, Long> {
        val from = since(type)
        val next = when (type) { "0" -> from.plusDays(1); "1" -> from.plusWeeks(1); "2" -> from.plusMonths(1); else -> from.plusHours(1) }
        val gifts = s.rooms.rooms.values.flatMap { r -> r.gifts.filter { it.at >= ms(from) }.map { r to it } }
        return gifts to (ms(next) - System.currentTimeMillis())
    }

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
            "cert" to emptyList<Any>(), "guildInfo" to mapOf("guild_id" to "0"), "now_room" to (s.roomOf(uid(u))?.let {
                mapOf("room_id" to it.id, "room_name" to txt(it.info["room_name"]), "room_pic" to txt(it.info["room_img"])) } ?: mapOf("room_id" to "0")),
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
    // The friend square: dating_id "0" the newest page (oldest first), else the page before that message (newest first,
    // as the app puts each at the top; none before "" or an unknown id); dating_id answers the oldest message sent so
    // far ("" while there is none).
    route("/v1.dating/datinglist") { f, c ->
        me(c)
        val first = f["dating_id"] == "0"
        val before = f["dating_id"]?.toIntOrNull()
        val page = when {
            first -> datings.takeLast(DATING_PAGE)
            before == null -> emptyList()
            else -> datings.filter { it.id < before }.takeLast(DATING_PAGE).reversed()
        }
        mapOf("channel_name" to DATING_CHANNEL, "datinglist" to page.map(::datingInfo), "stick_info" to stick(),
            "dating_id" to (page.minOfOrNull { it.id }?.toString() ?: if (first) "" else f["dating_id"]),
            "stick_word" to "勾选置顶, 你的广播会停留在最上方", "rule_url" to s.page("dating_rule"), "token" to "")
    }
    // type 1: put on top.
    route("/v1.dating/adddating") { f, c ->
        val my = me(c)
        val content = f["content"]?.trim() ?: ""
        if (content.isEmpty()) throw Fail(0, "请输入内容")
        datings.add(Dating((datings.lastOrNull()?.id ?: 0) + 1, my, content, f["type"] == "1", s.roomOf(uid(my))?.id ?: ""))
        Reply(null, "发送成功")
    }
    // Search: hot users (ulike: users I do not follow) and my history of users (usearch) and rooms (roomsearch).
    route("/v1.index/searchList") { _, c ->
        val my = me(c)
        fun userItem(u: Map<String, Any?>) = mapOf("nickname" to txt(u["nickname"]), "seller_id" to uid(u), "user_id" to uid(u),
            "perfect_number" to txt(u["perfect_number"]))
        mapOf("ulike" to s.users.values.filter { it !== my && uid(it) !in follows(my) && txt(it["nickname"]).isNotEmpty() }.take(6).map(::userItem),
            "usearch" to my.list<String>("_usearch").mapNotNull { s.userById(it) }.map(::userItem),
            "roomsearch" to my.list<String>("_roomsearch").mapNotNull { s.rooms.rooms[it] }.map(::roomItem))
    }
    // type 0: rooms whose name has keywords or whose number is keywords; 1: users, by nickname or id.
    route("/v1.index/searchUserList") { f, c ->
        me(c)
        val k = f["keywords"]?.trim() ?: ""
        if (k.isEmpty()) throw Fail(0, "请输入搜索内容")
        if (f["type"] == "0") return@route s.rooms.rooms.values.filter { txt(it.info["room_name"]).contains(k) || txt(it.info["room_number"]) == k }
            .map { mapOf("id" to it.id, "name" to txt(it.info["room_name"]), "roomNum" to txt(it.info["room_number"]),
                "head_pic" to txt(it.info["room_img"]), "type" to "1") }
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
    // The home square: banners (the server's pages), the friend square's last messages, people to look at (most viewed
    // first), the open rooms of each category (type_id: the room list's cid; two groups above the second banner, the
    // rest below it) and today's most popular rooms.
    route("/v1.index/index") { _, c ->
        val my = me(c)
        val groups = CATEGORIES.filter { it.first > 0 }.map { (cid, name) -> sellerList(cid.toString(), name, popular().filter { it.info["cat_name"] == name }) }
            .filter { (it["list"] as List<*>).isNotEmpty() }
        fun banner(id: Int, page: String) = mapOf("ad_id" to id, "ad_name" to LocalServer.PAGES[page], "ad_link" to s.page(page), "ad_code" to "")
        mapOf("banner_one_list" to listOf(banner(1, "level"), banner(2, "shop")), "banner_two_list" to listOf(banner(3, "regist")),
            "dating_square" to mapOf("datinglist" to datings.takeLast(10).map(::datingInfo), "stick_info" to stick()),
            "look_list" to s.users.values.filter { it !== my && txt(it["nickname"]).isNotEmpty() }
                .sortedByDescending { views(it) }.take(10).map {
                    mapOf("user_id" to uid(it).toInt(), "nickname" to txt(it["nickname"]), "head_pic" to txt(it["head_pic"]),
                        "remark" to txt(it["remark"]), "views_num" to views(it))
                },
            "seller_one_list" to groups.take(2), "seller_two_list" to groups.drop(2),
            "today_list" to popular().take(4).map {
                mapOf("room_id" to it.id.toInt(), "room_name" to txt(it.info["room_name"]), "room_icon" to txt(it.info["room_img"]),
                    "popularity" to (txt(it.info["popularity"]).toIntOrNull() ?: 0), "type_name" to txt(it.info["cat_name"]),
                    "city" to txt(it.info["city"]), "cat_img" to txt(it.info["cat_img"]))
            })
    }
    // Rankings of the gifts given in rooms. classtype 1: givers (wealth), 2: receivers (charm); type 0 today,
    // 1 this week, 2 this month. countdown: ms until the period ends.
    route("/v1.ranking/ranklist") { f, _ ->
        val (gifts, left) = period(f["type"] ?: "0")
        val by: (RoomGift) -> String = if (f["classtype"] == "2") { g -> g.to } else { g -> g.from }
        mapOf("countdown" to left.toString(), "list" to gifts.map { it.second }.groupBy(by).mapValues { (_, g) -> g.sumOf { it.value } }
            .entries.sortedByDescending { it.value }.mapIndexed { i, (id, total) ->
                val u = s.userById(id) ?: emptyMap()
                mapOf("user_id" to id, "nickname" to txt(u["nickname"]), "head_pic" to txt(u["head_pic"]), "level_img" to txt(u["level_img"]),
                    "rank" to (i + 1).toString(), "total_money" to total.toString())
            })
    }
    // Rooms by the gifts given in them this hour.
    route("/v1.ranking/chatRankList") { _, _ ->
        val (gifts, left) = period("hour")
        mapOf("countdown" to left.toString(), "list" to gifts.groupBy { it.first }.mapValues { (_, g) -> g.sumOf { it.second.value } }
            .entries.sortedByDescending { it.value }.map { (r, total) -> roomItem(r) + ("rank_money" to total.toString()) })
    }
    // The gift broadcast: gifts worth 520 or more, newest first (type 0), ten a page; info: today's biggest (an empty
    // head while there is none).
    route("/v1.ranking/giftRankList") { f, _ ->
        fun item(p: Pair<Room, RoomGift>, type: Int): Map<String, Any?> {
            val (r, g) = p
            val from = s.userById(g.from) ?: emptyMap()
            val to = s.userById(g.to) ?: emptyMap()
            return mapOf("type" to type, "room_id" to r.id.toInt(), "from_head_pic" to txt(from["head_pic"]), "from_nickname" to txt(from["nickname"]),
                "to_head_pic" to txt(to["head_pic"]), "to_nickname" to txt(to["nickname"]), "icon" to "", "num" to g.num.toString())
        }
        val big = s.rooms.rooms.values.flatMap { r -> r.gifts.filter { it.value >= 520 }.map { r to it } }.sortedByDescending { it.second.at }
        val page = maxOf(1, f["page"]?.toIntOrNull() ?: 1)
        Reply(mapOf("info" to (period("0").first.maxByOrNull { it.second.value }?.let { item(it, 1) } ?: mapOf("type" to 1, "num" to "0")),
            "list" to big.drop((page - 1) * 10).take(10).map { item(it, 0) }), meta = mapOf("perPage" to 10))
    }
}
