// Part of the local server that stands in for the app's own API server: voice rooms (seats, queue, rights, mutes,
// online users, charm, followers), each change published on the room's MQTT topic in the form MqttRecvDemo reads.
package server

/** A mic seat: status 1 open, 3 locked; user "" when empty. */
class Seat(val position: Int, var status: Int = 1, var user: String = "", var charm: Long = 0)

/** A gift given in a room (charm for [to], contribution of [from]); the gift area adds them ([giveGift]). */
class RoomGift(val from: String, val to: String, val value: Long, val at: Long = System.currentTimeMillis(), val gift: String = "", val num: Int = 1)

class Room(val id: String, val owner: String, var name: String) {
    val info = linkedMapOf<String, Any?>("room_id" to id, "owner" to owner, "permission" to "0", "room_img" to "", "room_name" to name,
        "cat_name" to "交友", "cat_img" to "", "room_number" to id, "status" to "1", "announcement" to "", "notice" to "",
        "back_image" to "", "popularity" to "0", "rank_msg" to listOf<String>(), "is_row_wheat" to "1", "is_close_screen" to "0",
        "is_block" to "0", "is_close_charm" to "0", "city" to "")
    var password = ""
    val seats = List(9) { Seat(it) }
    val queue = ArrayList<String>()
    val admins = LinkedHashSet<String>()
    val hosts = LinkedHashSet<String>()
    val gags = LinkedHashSet<String>()
    val kicked = LinkedHashSet<String>()
    val online = LinkedHashSet<String>()
    val collectors = HashSet<String>()
    val gifts = ArrayList<RoomGift>()
    val topic get() = "chat_room/$id"
    val channel get() = "room_$id"
    fun seatOf(user: String) = seats.find { it.user == user }
}

/** The rooms, by id; every change to a room is made while holding this store. */
class RoomStore(private val s: LocalServer) {
    val rooms = LinkedHashMap<String, Room>()
    private var nextId = 1000

    /** A new room for [owner] (a user id). */
    fun create(owner: String, name: String): Room = synchronized(this) {
        val r = Room((++nextId).toString(), owner, name)
        rooms[r.id] = r
        r
    }

    fun user(id: String) = s.users.values.find { it["user_id"]?.toString() == id }

    /** A user by the id the app shows (perfect_number) or by user_id. */
    fun userByShownId(id: String) = s.users.values.find { it["perfect_number"]?.toString() == id } ?: user(id)

    /** Owner, room admin, host or platform admin. */
    fun manager(r: Room, id: String) = id == r.owner || id in r.admins || id in r.hosts || user(id)?.get("admin_type") == "1"

    private fun num(v: Any?) = v?.toString()?.toIntOrNull() ?: 0
    private fun ids(c: Collection<String>) = c.map { num(it) }

    fun waitList(r: Room) = r.seats.map { seat ->
        val u = user(seat.user)
        linkedMapOf("user_id" to num(seat.user), "perfect_number" to num(u?.get("perfect_number")), "nickname" to (u?.get("nickname") ?: ""),
            "head_pic" to (u?.get("head_pic") ?: ""), "user_type" to num(u?.get("user_type")), "position" to seat.position,
            "status" to seat.status, "wait_charm" to seat.charm.toString(), "is_host" to if (seat.user in r.hosts) "1" else "0",
            "crown_name" to "", "best_friend_icon" to "", "head_avatar" to "")
    }

    fun rowList(r: Room) = r.queue.map { id ->
        val u = user(id)
        mapOf("user_id" to num(id), "perfect_number" to num(u?.get("perfect_number")), "nickname" to (u?.get("nickname") ?: ""),
            "head_pic" to (u?.get("head_pic") ?: ""))
    }

    fun powerList(r: Room) = mapOf("admin_list" to ids(r.admins), "host_list" to ids(r.hosts), "gag_list" to ids(r.gags),
        "delete_list" to ids(r.kicked))

    /** MQTT: data.type 1 chat_info (the given fields), 2 wait_list, 3 power_user_list, 4 row_wheat_list. */
    fun publish(r: Room, vararg types: String, info: Map<String, Any?> = emptyMap()) {
        for (t in types) {
            val data = linkedMapOf<String, Any?>("type" to t)
            when (t) {
                "1" -> data["chat_info"] = info
                "2" -> data["wait_list"] = waitList(r)
                "3" -> data["power_user_list"] = powerList(r)
                "4" -> data["row_wheat_list"] = rowList(r)
            }
            s.publish(r.topic, mapOf("type_cat" to "chat_room", "data" to data))
        }
    }

    fun roomData(r: Room, me: String, isJoin: Int): Map<String, Any?> {
        val u = user(r.owner)
        return mapOf("room_main_info" to mapOf("chat_info" to r.info, "power_user_list" to powerList(r), "wait_list" to waitList(r),
            "row_wheat_list" to rowList(r)),
            "room_topic" to r.topic, "activity_list" to listOf<Any>(),
            "agora_info" to mapOf("agora_token" to "token_${r.channel}_$me", "agora_rtm_token" to "", "agora_channel" to r.channel),
            "is_collect" to if (me in r.collectors) 1 else 0, "is_person_room" to "0", "is_join" to isJoin, "office_notice" to "",
            "share_info" to mapOf("title" to r.name, "content" to "快来${u?.get("nickname") ?: ""}的房间一起聊天吧",
                "image" to (r.info["room_img"] ?: ""), "url" to s.baseUrl),
            "driver_info" to mapOf("driver_name" to "", "alias_name" to "", "image" to ""))
    }

    /** [id] leaves [r]: off its seat, out of the queue and the online list; the changes are published. */
    fun leave(r: Room, id: String) {
        val seat = r.seatOf(id)
        seat?.user = ""
        val queued = r.queue.remove(id)
        r.online.remove(id)
        if (seat != null) publish(r, "2")
        if (queued) publish(r, "4")
    }

    /** Puts [id] on [seat] (leaving the one they had and the queue). */
    fun sit(r: Room, id: String, seat: Seat) {
        if (seat.status == 3) throw Fail(0, "麦位已锁")
        if (seat.user != "" && seat.user != id) throw Fail(0, "该麦位已有人")
        r.seatOf(id)?.user = ""
        seat.user = id
        publish(r, "2")
        if (r.queue.remove(id)) publish(r, "4")
    }
}

/** Top of a ranking: [by] (giver or receiver) summed over the gifts of the last [type] (0 day, 1 week, 2 month). */
private fun RoomStore.rank(r: Room, type: String?, by: (RoomGift) -> String): List<Map<String, Any?>> {
    val days = when (type) { "1" -> 7L; "2" -> 30L; else -> 1L }
    val since = System.currentTimeMillis() - days * 86_400_000L
    return r.gifts.filter { it.at >= since }.groupBy(by).mapValues { (_, g) -> g.sumOf { it.value } }
        .entries.sortedByDescending { it.value }.mapIndexed { i, (id, total) ->
            val u = user(id)
            mapOf("user_id" to (id.toIntOrNull() ?: 0), "nickname" to (u?.get("nickname") ?: ""), "head_pic" to (u?.get("head_pic") ?: ""),
                "perfect_number" to (u?.get("perfect_number")?.toString()?.toIntOrNull() ?: 0), "user_type" to 0,
                "level_img" to (u?.get("level_img") ?: ""), "total_money" to total.toInt(), "rank_money" to total.toString(), "rank" to i + 1)
        }
}

internal fun roomArea(s: LocalServer) {
    val st = s.rooms
    fun me(c: Session) = c.user?.get("user_id")?.toString() ?: throw Fail(0, "请先登录")
    fun room(f: Map<String, String>) = st.rooms[f["room_id"]] ?: throw Fail(0, "房间不存在")
    /** The caller, who must be in the room. */
    fun inRoom(r: Room, c: Session) = me(c).also { if (it !in r.online) throw Fail(0, "您不在该房间") }
    fun managing(r: Room, c: Session) = me(c).also { if (!st.manager(r, it)) throw Fail(0, "暂无权限") }
    fun seat(r: Room, pos: String?) = r.seats.getOrNull(pos?.toIntOrNull() ?: -1) ?: throw Fail(0, "麦位不存在")
    /** A target user, who must be in the room and may not be its owner. */
    fun target(r: Room, id: String?): String {
        val t = id ?: ""
        if (t !in r.online) throw Fail(0, "该用户不在房间")
        if (t == r.owner) throw Fail(0, "不能对房主操作")
        return t
    }
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(st) { h(f, c) } } }

    // room_id -1: my own room (made on first entry). Status 3 asks for the password, unless I am already in the room
    // (coming back from the floating window) or manage it. Entering a room leaves the one I was in.
    route("/v1.chat/joinchat") { f, c ->
        val id = me(c)
        val r = if (f["room_id"] == "-1") st.rooms.values.find { it.owner == id }
            ?: st.create(id, "${c.user?.get("nickname") ?: ""}的房间") else room(f)
        if (id in r.kicked) throw Fail(0, "您已被踢出该房间")
        val back = id in r.online
        if (r.password != "" && !back && !st.manager(r, id) && f["password"] != r.password)
            throw Fail(3, if (f["password"].isNullOrEmpty()) "该房间需要密码" else "密码错误")
        st.rooms.values.filter { it !== r && id in it.online }.forEach { st.leave(it, id) }
        if (!back) {
            r.online.add(id)
            r.info["popularity"] = ((r.info["popularity"] as String).toInt() + 1).toString()
        }
        st.roomData(r, id, if (back) 1 else 0)
    }
    route("/v1.chat/leavechat") { f, c -> st.leave(room(f), me(c)); Reply(null, "已退出房间") }
    // After MQTT reconnects the app says it is still here.
    route("/v1.chat/reconnectroom") { f, c ->
        val r = room(f)
        val id = me(c)
        if (id in r.kicked) throw Fail(0, "您已被踢出该房间")
        r.online.add(id)
        null
    }
    // position -1: the first free open seat after the host's seat 0, which only managers take.
    route("/v1.chat/gowheat") { f, c ->
        val r = room(f)
        val id = inRoom(r, c)
        val seat = if (f["position"] == "-1") r.seats.find { it.position != 0 && it.status == 1 && it.user == "" }
            ?: throw Fail(0, "暂无空麦位") else seat(r, f["position"])
        if (seat.position == 0 && !st.manager(r, id)) throw Fail(0, "暂无权限")
        st.sit(r, id, seat)
        Reply(null, "上麦成功")
    }
    route("/v1.chat/leavewheat") { f, c ->
        val r = room(f)
        (r.seatOf(me(c)) ?: throw Fail(0, "您不在麦上")).user = ""
        st.publish(r, "2")
        Reply(null, "已下麦")
    }
    // type 0 lock, 1 unlock; position -1: every empty seat but the host's.
    route("/v1.chat/lockwheat") { f, c ->
        val r = room(f)
        managing(r, c)
        val status = if (f["type"] == "0") 3 else 1
        val seats = if (f["position"] == "-1") r.seats.filter { it.position != 0 && it.user == "" } else listOf(seat(r, f["position"]))
        for (seat in seats) {
            if (status == 3 && seat.user != "") throw Fail(0, "麦上有人, 不能上锁")
            seat.status = status
        }
        st.publish(r, "2")
        null
    }
    route("/v1.chat/clearcharm") { f, c ->
        val r = room(f)
        managing(r, c)
        (if (f["position"] == "-1") r.seats else listOf(seat(r, f["position"]))).forEach { it.charm = 0 }
        st.publish(r, "2")
        Reply(null, "魅力值已清除")
    }
    // A manager puts a user of the room on a seat: from the online list (member_id) or by the id typed (uid).
    route("/v1.chat/holdwheat") { f, c ->
        val r = room(f)
        managing(r, c)
        st.sit(r, target(r, f["member_id"]), seat(r, f["position"]))
        Reply(null, "抱麦成功")
    }
    route("/v1.chat/searchholdWheat") { f, c ->
        val r = room(f)
        managing(r, c)
        val u = st.userByShownId(f["uid"] ?: "") ?: throw Fail(0, "用户不存在")
        st.sit(r, target(r, u["user_id"].toString()), seat(r, f["position"]))
        Reply(null, "抱麦成功")
    }
    route("/v1.chat/delwait") { f, c ->
        val r = room(f)
        managing(r, c)
        (r.seatOf(target(r, f["member_id"])) ?: throw Fail(0, "该用户不在麦上")).user = ""
        st.publish(r, "2")
        Reply(null, "已抱下麦")
    }
    // Kicked users leave and may not come back (the room's blacklist).
    route("/v1.chat/delusers") { f, c ->
        val r = room(f)
        managing(r, c)
        val t = target(r, f["member_id"])
        st.leave(r, t)
        r.kicked.add(t)
        st.publish(r, "3")
        Reply(null, "已踢出房间")
    }
    // type 0 mute, 1 unmute.
    route("/v1.chat/chatMute") { f, c ->
        val r = room(f)
        managing(r, c)
        val t = target(r, f["member_id"])
        if (f["type"] == "0") r.gags.add(t) else r.gags.remove(t)
        st.publish(r, "3")
        Reply(null, if (f["type"] == "0") "已禁麦" else "已取消禁麦")
    }
    // The queue for the mic: type 0 join, 1 leave; open while chat_info.is_row_wheat is "1".
    route("/v1.chat/rowwheat") { f, c ->
        val r = room(f)
        val id = inRoom(r, c)
        if (f["type"] == "0") {
            if (r.info["is_row_wheat"] != "1") throw Fail(0, "排麦已关闭")
            if (r.seatOf(id) != null) throw Fail(0, "您已在麦上")
            if (id !in r.queue) r.queue.add(id)
        } else if (!r.queue.remove(id)) throw Fail(0, "您不在排麦中")
        st.publish(r, "4")
        null
    }
    route("/v1.chat/closerow") { f, c ->
        val r = room(f)
        managing(r, c)
        val v = if (f["is_row_wheat"] == "1") "1" else "0"
        r.info["is_row_wheat"] = v
        st.publish(r, "1", info = mapOf("is_row_wheat" to v))
        null
    }
    // The room function menu: hide (1) or show (0) the seats' charm; my own big-gift effects on (1) or off (0).
    route("/v1.chat/closecharm") { f, c ->
        val r = room(f)
        managing(r, c)
        val v = if (f["is_close_charm"] == "1") "1" else "0"
        r.info["is_close_charm"] = v
        st.publish(r, "1", info = mapOf("is_close_charm" to v))
        null
    }
    route("/v1.chat/closeeffects") { f, c ->
        (c.user ?: throw Fail(0, "请先登录"))["show_gift_effects"] = if (f["show_gift_effects"] == "1") "1" else "0"
        null
    }
    // row_user_id -1: everyone.
    route("/v1.chat/closerowuser") { f, c ->
        val r = room(f)
        managing(r, c)
        if (f["row_user_id"] == "-1") r.queue.clear() else if (!r.queue.remove(f["row_user_id"])) throw Fail(0, "该用户不在排麦中")
        st.publish(r, "4")
        null
    }
    route("/v1.chat/holdrow") { f, c ->
        val r = room(f)
        managing(r, c)
        val u = st.userByShownId(f["uid"] ?: "") ?: throw Fail(0, "用户不存在")
        val t = target(r, u["user_id"].toString())
        if (r.seatOf(t) != null) throw Fail(0, "该用户已在麦上")
        if (t !in r.queue) r.queue.add(t)
        st.publish(r, "4")
        null
    }
    route("/v1.chat/toprow") { f, c ->
        val r = room(f)
        managing(r, c)
        val t = f["row_user_id"] ?: ""
        if (!r.queue.remove(t)) throw Fail(0, "该用户不在排麦中")
        r.queue.add(0, t)
        st.publish(r, "4")
        null
    }
    route("/v1.chat/onlineUserList") { f, c ->
        val r = room(f)
        val page = (f["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val list = r.online.drop((page - 1) * 20).take(20).map { id ->
            val u = st.user(id)
            mapOf("user_id" to (id.toIntOrNull() ?: 0), "nickname" to (u?.get("nickname") ?: ""), "head_pic" to (u?.get("head_pic") ?: ""),
                "perfect_number" to (u?.get("perfect_number")?.toString()?.toIntOrNull() ?: 0), "level_img" to (u?.get("level_img") ?: ""),
                "room_owner_img" to if (id == r.owner) "owner" else "", "room_admin_img" to if (id in r.admins) "admin" else "",
                "official_icon" to "")
        }
        Reply(list, meta = mapOf("perPage" to 20))
    }
    // room_id "" outside a room (the card of the dynamics screens).
    route("/v1.chat/userInfo") { f, c ->
        val r = st.rooms[f["room_id"]]
        val my = c.user ?: throw Fail(0, "请先登录")
        val id = f["member_id"] ?: ""
        val u = st.user(id) ?: throw Fail(0, "用户不存在")
        val fans = s.users.values.count { (it["_follows"] as? Collection<*>)?.contains(id) == true }
        val inRoom = st.rooms.values.find { id in it.online }
        mapOf("user_id" to (id.toIntOrNull() ?: 0), "user_type" to 0, "nickname" to (u["nickname"] ?: ""), "head_pic" to (u["head_pic"] ?: ""),
            "perfect_number" to (u["perfect_number"]?.toString()?.toIntOrNull() ?: 0), "level_img" to (u["level_img"] ?: ""),
            "sex" to (u["sex"]?.toString()?.toIntOrNull() ?: 0), "age" to (u["age"]?.toString()?.toIntOrNull() ?: 0), "fans_count" to fans,
            "is_follow" to if ((my["_follows"] as? Collection<*>)?.contains(id) == true) 1 else 0, "is_auth" to 0, "is_liang" to 0,
            "is_wait" to if (r?.seatOf(id) != null) 1 else 0, "is_gag" to if (r != null && id in r.gags) 1 else 0,
            "is_inroom" to if (r != null && id in r.online) 1 else 0,
            "taglist" to ((u["descTags"] as? Collection<*>)?.map { it.toString() } ?: listOf<String>()), "guild_name" to "", "guild_level_img" to "", "seller_img" to "", "official_icon" to "", "juli" to "",
            "room_id" to (inRoom?.id?.toIntOrNull() ?: 0), "remark" to (u["remark"] ?: ""))
    }
    // type 0 today, 1 this week, 2 this month.
    route("/v1.ranking/getcharmRank") { f, _ -> st.rank(room(f), f["type"]) { it.to } }
    route("/v1.ranking/getroomrankList") { f, _ -> st.rank(room(f), f["type"]) { it.from } }
    // type 1 follow, 0 unfollow.
    route("/v1.chat/collectRoom") { f, c ->
        val r = room(f)
        if (f["type"] == "1") r.collectors.add(me(c)) else r.collectors.remove(me(c))
        Reply(null, if (f["type"] == "1") "关注成功" else "已取消关注")
    }
    // Following a user (seller_id): type 1 follow, 0 unfollow; kept in my "_follows".
    route("/v1.user/followcancel") { f, c ->
        val me = c.user ?: throw Fail(0, "请先登录")
        val t = f["seller_id"] ?: ""
        if (st.user(t) == null) throw Fail(0, "用户不存在")
        if (t == me["user_id"]?.toString()) throw Fail(0, "不能关注自己")
        @Suppress("UNCHECKED_CAST")
        val follows = (me["_follows"] as? MutableSet<String>) ?: LinkedHashSet<String>().also { set ->
            (me["_follows"] as? Collection<*>)?.forEach { set.add(it.toString()) }; me["_follows"] = set }
        if (f["type"] == "1") follows.add(t) else follows.remove(t)
        Reply(null, if (f["type"] == "1") "关注成功" else "已取消关注")
    }
}
