// Part of the local server that stands in for the app's own API server: the room lists (categories, hot, local,
// followed rooms and footprints, today's recommendations), read from the rooms of the room area.
package server

/** The tabs of the room list: cid 0 hot, -1 followed, -2 local, then one per room category (Room.info cat_name). */
internal val CATEGORIES = listOf(0 to "热门", -1 to "关注", -2 to "附近", 1 to "交友", 2 to "电台", 3 to "情感", 4 to "唱歌")
private const val PER_PAGE = 20

internal fun roomListArea(s: LocalServer) {
    val st = s.rooms
    /** Room ids each user entered, newest first (footprints). */
    val visits = HashMap<String, ArrayList<String>>()
    fun me(c: Session) = c.user?.get("user_id")?.toString() ?: throw Fail(0, "请先登录")
    fun num(v: Any?) = v?.toString()?.toIntOrNull() ?: 0
    fun popularity(r: Room) = num(r.info["popularity"])
    fun open() = st.rooms.values.filter { it.info["status"] == "1" }
    fun hot() = open().sortedByDescending { popularity(it) }
    fun <T> page(list: List<T>, f: Map<String, String>): Reply {
        val p = f["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return Reply(list.drop((p - 1) * PER_PAGE).take(PER_PAGE), meta = mapOf("perPage" to PER_PAGE))
    }
    fun card(r: Room) = mapOf("room_id" to num(r.id), "room_name" to r.name, "room_icon" to r.info["room_img"],
        "popularity" to popularity(r), "type_name" to r.info["cat_name"], "cat_img" to r.info["cat_img"], "city" to r.info["city"],
        "room_number" to num(r.info["room_number"]))
    fun owner(r: Room) = st.user(r.owner)

    // Entering a room (the room area's joinchat) leaves a footprint.
    val join = s.routes.getValue("/v1.chat/joinchat")
    s.routes["/v1.chat/joinchat"] = { f, c ->
        join(f, c).also { data ->
            val id = ((data as Map<*, *>)["room_main_info"] as Map<*, *>).let { (it["chat_info"] as Map<*, *>)["room_id"].toString() }
            synchronized(visits) { visits.getOrPut(me(c)) { ArrayList() }.apply { remove(id); add(0, id) } }
        }
    }
    // cid 0 hot, -2 rooms in my city, else the rooms of that category; the first page also carries the tabs.
    s.routes["/v1.chat/chatlist"] = { f, c ->
        val rooms = when (val cid = f["cid"]?.toIntOrNull() ?: 0) {
            0 -> hot()
            -2 -> c.user?.get("city")?.toString().orEmpty().let { city -> hot().filter { city == "" || it.info["city"] == city } }
            else -> CATEGORIES.find { it.first == cid }?.second.let { name -> hot().filter { it.info["cat_name"] == name } }
        }
        val p = page(rooms.map { card(it) }, f)
        Reply(mapOf("adlist" to emptyList<Any>(), "category" to CATEGORIES.map { mapOf("cid" to it.first, "name" to it.second) },
            "list" to p.result), meta = p.meta)
    }
    // Followed rooms, live rooms of the users I follow, my footprints and today's recommendations.
    s.routes["/v1.chat/collectionlist"] = { _, c ->
        val id = me(c)
        val follows = (c.user?.get("_follows") as? Collection<*>)?.map { it.toString() } ?: emptyList()
        val footprints = synchronized(visits) { visits[id]?.toList() ?: emptyList() }.mapNotNull { st.rooms[it] }
        mapOf("collect_list" to open().filter { id in it.collectors }.map { card(it) },
            "browse_list" to footprints.map { card(it) },
            "today_list" to hot().take(4).map { card(it) },
            "wait_roomlist" to open().filter { it.owner in follows && it.online.isNotEmpty() }.map {
                val u = owner(it)
                mapOf("room_id" to num(it.id), "user_id" to num(it.owner), "nickname" to (u?.get("nickname") ?: ""),
                    "head_pic" to (u?.get("head_pic") ?: ""),
                    "fans_num" to s.users.values.count { f -> (f["_follows"] as? Collection<*>)?.contains(it.owner) == true })
            })
    }
    s.routes["/v1.index/clearroom"] = { _, c -> synchronized(visits) { visits.remove(me(c)) }; Reply(null, "已清空") }
    s.routes["/v1.index/todaylist"] = { f, _ -> page(hot().map { card(it) }, f) }
    // The owners of the rooms of a category (type_id = cid).
    s.routes["/v1.index/catList"] = { f, _ ->
        val name = CATEGORIES.find { it.first.toString() == f["type_id"] }?.second
        page(hot().filter { name == null || it.info["cat_name"] == name }.map {
            val u = owner(it)
            mapOf("room_id" to it.id, "user_id" to it.owner, "nickname" to u?.get("nickname"), "head_pic" to u?.get("head_pic"),
                "fans_num" to s.users.values.count { f -> (f["_follows"] as? Collection<*>)?.contains(it.owner) == true }.toString(),
                "juli" to "")
        }, f)
    }
}
