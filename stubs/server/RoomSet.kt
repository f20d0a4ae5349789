// Part of the local server that stands in for the app's own API server: what a room's owner and admins set
// (name, password, notices, public screen, open/closed, managers and hosts, the room blacklist, the wallpaper) and
// the incomes they read; each change the room must hear is published on its MQTT topic as Room.kt does.
package server

import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.imageio.ImageIO

/** The wallpapers a room may choose: wallpaper_id -> name and the colour of its (placeholder) picture. */
private val WALLPAPERS = linkedMapOf("1" to ("默认" to 0x37474F), "2" to ("星空" to 0x1A237E), "3" to ("海边" to 0x0277BD),
    "4" to ("森林" to 0x2E7D32))
private const val MAX_MANAGERS = 10
private const val PAGE = 20

private fun time(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t))

internal fun roomSetArea(s: LocalServer) {
    val st = s.rooms
    val chosen = HashMap<String, String>()   // room id -> wallpaper id
    for ((id, w) in WALLPAPERS) ImageIO.write(BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().apply { color = java.awt.Color(w.second); fillRect(0, 0, 72, 128) } }, "png", File(s.files, "wallpaper_$id.png"))
    fun wallpaper(id: String) = "${s.baseUrl}/upload/wallpaper_$id.png"
    fun me(c: Session) = c.user?.get("user_id")?.toString() ?: throw Fail(0, "请先登录")
    fun room(f: Map<String, String>) = st.rooms[f["room_id"]] ?: throw Fail(0, "房间不存在")
    fun managing(r: Room, c: Session) = me(c).also { if (!st.manager(r, it)) throw Fail(0, "暂无权限") }
    /** Owner, room admin or platform admin (hosts may not name others). */
    fun ruling(r: Room, c: Session) = managing(r, c).also { if (it != r.owner && it !in r.admins && st.user(it)?.get("admin_type") != "1") throw Fail(0, "暂无权限") }
    fun short(id: String): Map<String, Any?> {
        val u = st.user(id)
        return mapOf("user_id" to (id.toIntOrNull() ?: 0), "nickname" to (u?.get("nickname") ?: ""), "head_pic" to (u?.get("head_pic") ?: ""),
            "perfect_number" to (u?.get("perfect_number")?.toString()?.toIntOrNull() ?: 0))
    }
    fun <T> page(f: Map<String, String>, list: List<T>) = list.drop(((f["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * PAGE).take(PAGE)
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(st) { h(f, c) } } }

    route("/v1.chat/chatsetinfo") { f, c ->
        val r = room(f)
        managing(r, c)
        mapOf("room_name" to r.name, "announcement" to r.info["announcement"], "notice" to r.info["notice"], "password" to r.password,
            "permission" to (r.info["permission"].toString().toIntOrNull() ?: 0), "is_close_screen" to (r.info["is_close_screen"].toString().toIntOrNull() ?: 0))
    }
    // permission 1: entry asks for the password; status 0 closes the room (its guests are sent out by the app).
    route("/v1.chat/updatechatinfo") { f, c ->
        val r = room(f)
        managing(r, c)
        val name = f["room_name"]?.trim() ?: ""
        if (name.isEmpty()) throw Fail(0, "请输入房间名称")
        val locked = f["permission"] == "1"
        if (locked && f["password"].isNullOrEmpty()) throw Fail(0, "请输入密码")
        r.name = name
        r.password = if (locked) f["password"]!! else ""
        val changed = mapOf("room_name" to name, "announcement" to (f["announcement"] ?: ""), "notice" to (f["notice"] ?: ""),
            "permission" to if (locked) "1" else "0", "is_close_screen" to if (f["is_close_screen"] == "1") "1" else "0",
            "status" to if (f["status"] == "0") "0" else "1")
        r.info.putAll(changed)
        st.publish(r, "1", info = changed)
        Reply(null, "保存成功")
    }
    // type 0 the admins, 1 the hosts; online_list: the room's other online users, a page at a time.
    route("/v1.chat/managerlist") { f, c ->
        val r = room(f)
        managing(r, c)
        val set = if (f["type"] == "0") r.admins else r.hosts
        val others = r.online.filter { it != r.owner && it !in set }
        Reply(mapOf("list" to set.map { short(it) }, "online_list" to page(f, others).map { short(it) + ("is_follow" to 0) + ("status" to "1") },
            "max_num" to MAX_MANAGERS, "num" to set.size, "online_num" to r.online.size), meta = mapOf("perPage" to PAGE))
    }
    // type 0 adds, 1 removes; the room hears the new power list.
    fun name(r: Room, f: Map<String, String>, set: MutableSet<String>, what: String): Reply {
        val t = f["room_user_id"] ?: ""
        if (f["type"] == "0") {
            if (st.user(t) == null) throw Fail(0, "用户不存在")
            if (t == r.owner) throw Fail(0, "不能对房主操作")
            if (t !in set && set.size >= MAX_MANAGERS) throw Fail(0, "${what}已满")
            set.add(t)
        } else if (!set.remove(t)) throw Fail(0, "该用户不是$what")
        st.publish(r, "3")
        return Reply(null, if (f["type"] == "0") "添加成功" else "删除成功")
    }
    route("/v1.chat/setchatmanager") { f, c ->
        val r = room(f)
        if (me(c) != r.owner && st.user(me(c))?.get("admin_type") != "1") throw Fail(0, "暂无权限")
        name(r, f, r.admins, "管理员")
    }
    route("/v1.chat/setchatHost") { f, c -> val r = room(f); ruling(r, c); name(r, f, r.hosts, "主持人") }
    // The room blacklist is its kicked users: they cannot enter until lifted.
    route("/v1.chat/blackuser") { f, c ->
        val r = room(f)
        managing(r, c)
        Reply(page(f, r.kicked.toList()).map { short(it) }, meta = mapOf("perPage" to PAGE))
    }
    // type 1 blacklists (and sends out) a user, 0 lifts it.
    route("/v1.chat/liftedUser") { f, c ->
        val r = room(f)
        managing(r, c)
        val t = f["room_user_id"] ?: ""
        if (f["type"] == "1") {
            if (st.user(t) == null) throw Fail(0, "用户不存在")
            if (t == r.owner) throw Fail(0, "不能对房主操作")
            st.leave(r, t)
            r.kicked.add(t)
        } else if (!r.kicked.remove(t)) throw Fail(0, "该用户不在黑名单")
        st.publish(r, "3")
        null
    }
    // Whoever received gifts in the room: charm in all, the charm on their seat now, the last gift's time.
    route("/v1.chat/wait_income") { f, c ->
        val r = room(f)
        managing(r, c)
        r.gifts.groupBy { it.to }.entries.sortedByDescending { (_, g) -> g.sumOf { it.value } }.map { (id, g) ->
            val u = st.user(id)
            mapOf("user_id" to (id.toIntOrNull() ?: 0), "nickname" to (u?.get("nickname") ?: ""), "head_pic" to (u?.get("head_pic") ?: ""),
                "perfect_number" to (u?.get("perfect_number")?.toString() ?: ""), "charm" to g.sumOf { it.value }.toInt(),
                "wait_charm" to (r.seatOf(id)?.charm ?: 0L).toInt(), "update_time" to time(g.maxOf { it.at }))
        }
    }
    route("/v1.chat/wallpaperlist") { f, _ ->
        val r = room(f)
        val list = WALLPAPERS.map { (id, w) ->
            mapOf("wallpaper_id" to id, "name" to w.first, "img_url" to wallpaper(id), "end_time" to "", "tag_name" to "",
                "is_default" to if (id == "1") "1" else "0", "is_lasting" to "1", "status" to if ((chosen[r.id] ?: "1") == id) "1" else "0",
                "is_open" to "1")
        }
        Reply(page(f, list), meta = mapOf("perPage" to PAGE))
    }
    // The room hears its new background.
    route("/v1.chat/selectWallpaper") { f, c ->
        val r = room(f)
        managing(r, c)
        val id = f["wallpaper_id"] ?: ""
        if (id !in WALLPAPERS) throw Fail(0, "壁纸不存在")
        chosen[r.id] = id
        r.info["back_image"] = wallpaper(id)
        st.publish(r, "1", info = mapOf("back_image" to wallpaper(id)))
        Reply(null, "设置成功")
    }
    // My gift log in the rooms: type 0 what I received (charm), 1 what I gave (coins), newest first.
    route("/v1.chat/giftlog") { f, c ->
        val id = me(c)
        val got = f["type"] != "1"
        val list = st.rooms.values.flatMap { it.gifts }.filter { (if (got) it.to else it.from) == id }.sortedByDescending { it.at }.map {
            short(if (got) it.from else it.to).mapValues { e -> e.value.toString() } + mapOf("num" to it.num.toString(),
                "gift_money" to it.value.toString(), "gift_icon" to "", "add_time" to time(it.at))
        }
        Reply(page(f, list), meta = mapOf("perPage" to PAGE))
    }
}
