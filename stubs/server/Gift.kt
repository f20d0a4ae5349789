// Part of the local server that stands in for the app's own API server: gifts (the gift panel, giving in a room or
// a private chat, backpack boxes, bosom-friend gems). Coins fall, receivers' charm rises; a room's seats are published.
package server

/** The free gift the app counts itself (is_send 1, App.giftTime) and the bosom-friend gem (is_gem 1): gift_id -> name, price. */
private val FREE = "7" to ("小心心" to 0)
private val GEM = "8" to ("挚友之戒" to 1314)
/** An account holding this many coins or more must verify its real name before giving (status -1). */
private const val AUTH_ABOVE = 10000

/** [u]'s backpack: gift_id -> how many. */
@Suppress("UNCHECKED_CAST")
internal fun bag(u: MutableMap<String, Any?>) = u.getOrPut("_bag") { LinkedHashMap<String, Int>() } as MutableMap<String, Int>

/** A bosom-friend request: [from] offers [gift] to [to]. */
private class Gem(val id: String, val from: MutableMap<String, Any?>, val to: MutableMap<String, Any?>)

internal fun giftArea(s: LocalServer) {
    val gems = LinkedHashMap<String, Gem>()
    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun uid(u: Map<String, Any?>) = u["user_id"].toString()
    fun coinsOf(u: Map<String, Any?>) = u["diamond_money"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
    fun gift(id: String?) = when (id) { FREE.first -> FREE.second; GEM.first -> GEM.second; else -> GIFTS[id] } ?: throw Fail(0, "礼物不存在")
    fun item(id: String, my: Int?, gem: Boolean = false) = gift(id).let { (name, price) ->
        mapOf("gift_id" to id, "name" to name, "money" to price.toString(), "gold" to "0", "type" to "1", "icon" to "", "yicon" to "",
            "image_file" to "", "image_gray" to "", "is_whole_wheat" to "0", "is_gem" to if (gem) "1" else "0",
            "is_send" to if (id == FREE.first) "1" else "0", "my_num" to (my?.toString() ?: ""), "firepower" to "0", "time" to "",
            "default_num" to "1", "giftNum" to listOf("1", "10", "66", "99", "520"))
    }
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(s.rooms) { h(f, c) } } }
    /** [to] gets [num] of [id] from [from]: gift wall, room rankings and seat charm, charm earnings (1 point per 10 coins). */
    fun give(from: MutableMap<String, Any?>, to: MutableMap<String, Any?>, id: String, num: Int, room: Room?) {
        val value = gift(id).second * num
        if (id in GIFTS) s.giveGift(uid(from), uid(to), id, num, room) else receive(to, id, num)
        room?.seatOf(uid(to))?.let { it.charm += value }
        if (value > 0) earnings(to, value / 10.0, "收到${gift(id).first}x$num")
    }
    fun bestFriend(to: Map<String, Any?>, type: String, g: Gem, nick: Map<String, Any?>) {
        // MqttRecvDemo listens to no topic of one user's own: the room the receiver is in, else the barrage topic all hear
        s.publish(s.roomOf(uid(to))?.topic ?: "mmw_barrage", mapOf("type_cat" to "bestFriend", "best_friend" to mapOf(
            "send_type" to type, "send_id" to g.id, "send_user_id" to uid(nick), "send_nickname" to nick["nickname"],
            "send_perfect_number" to nick["perfect_number"], "gift_id" to GEM.first, "gift_name" to GEM.second.first, "now_gift_num" to "1")))
    }

    // cid 1 gifts, 2 bosom friend, 3 my backpack.
    route("/v1.gift/giftlist") { _, c ->
        val u = me(c)
        mapOf("userMoney" to (u["diamond_money"] ?: "0"), "gold" to (u["gold"] ?: "0"), "giftList" to listOf(
            mapOf("cid" to "1", "cat_name" to "礼物", "list" to (GIFTS.keys + FREE.first).map { item(it, null) }),
            mapOf("cid" to "2", "cat_name" to "挚友", "list" to listOf(item(GEM.first, null, true))),
            mapOf("cid" to "3", "cat_name" to "背包", "list" to bag(u).filterValues { it > 0 }.map { (id, n) -> item(id, n) })))
    }
    route("/v1.gift/getmydiamond") { f, c ->
        val u = me(c)
        if (u["is_auth"] != "true" && coinsOf(u) >= AUTH_ABOVE) throw Fail(-1, "请先进行实人认证")
        mapOf("diamond" to coinsOf(u).toString(), "gold" to (u["gold"] ?: "0"), "my_num" to (bag(u)[f["gift_id"]] ?: 0).toString())
    }
    // seller_ids: ids joined by ",", or -1 for everyone on a seat but me; room_id 0 in a private chat; cid 3 from the backpack.
    route("/v1.gift/givingGift") { f, c ->
        val u = me(c)
        val id = f["gift_id"] ?: ""
        val (name, price) = gift(id)
        val num = f["num"]?.toIntOrNull()?.takeIf { it > 0 } ?: throw Fail(0, "请选择礼物数量")
        val room = s.rooms.rooms[f["room_id"]]
        val ids = if (f["seller_ids"] == "-1") room?.seats?.map { it.user }?.filter { it != "" && it != uid(u) } ?: emptyList()
            else (f["seller_ids"] ?: "").split(',').filter { it != "" }
        if (ids.isEmpty()) throw Fail(0, "请选择赠送人")
        val to = ids.map { s.userById(it) ?: throw Fail(0, "用户不存在") }
        val total = num * to.size
        if (f["cid"] == "3") {
            if ((bag(u)[id] ?: 0) < total) throw Fail(0, "背包中数量不足")
            bag(u).merge(id, -total, Int::plus)
        } else if (price > 0) coins(u, -(price * total).toDouble(), "赠送${name}x$total")
        to.forEach { give(u, it, id, num, room) }
        room?.let { s.rooms.publish(it, "2") }
        Reply(mapOf("gift_id" to id, "name" to name, "num" to num.toString(), "icon" to "", "image_file" to "",
            "userMoney" to u["diamond_money"], "my_num" to (bag(u)[id] ?: 0).toString()), "赠送成功")
    }
    // The chosen backpack gifts (ids joined by ","), all I hold of each, to one seat user.
    route("/v1.gift/sendBoxGift") { f, c ->
        val u = me(c)
        val room = s.rooms.rooms[f["room_id"]] ?: throw Fail(0, "房间不存在")
        val to = room.seatOf(f["to_send_user"] ?: "")?.let { s.userById(it.user) } ?: throw Fail(0, "该用户不在麦上")
        val given = (f["gift_id"] ?: "").split(',').filter { it != "" }.map { id ->
            val n = bag(u).remove(id)?.takeIf { it > 0 } ?: throw Fail(0, "背包中数量不足")
            give(u, to, id, n, room)
            item(id, n)
        }
        if (given.isEmpty()) throw Fail(0, "请选择你要送的礼物")
        s.rooms.publish(room, "2")
        given
    }
    // The gem is paid when the receiver accepts (handleGem type 1); type 2 refuses.
    route("/v1.gift/sendGem") { f, c ->
        val u = me(c)
        val to = s.userById(f["member_id"]) ?: throw Fail(0, "用户不存在")
        if (to === u) throw Fail(0, "不能送给自己")
        if (bonds(u).any { it["user_id"] == uid(to) && it["unbind"] == null }) throw Fail(0, "你们已是挚友")
        if (coinsOf(u) < GEM.second.second) throw Fail(0, "钻石余额不足")
        val g = Gem((gems.size + 1).toString(), u, to)
        gems[g.id] = g
        bestFriend(to, "1", g, u)
        Reply(null, "已发送挚友申请, 等待对方回应")
    }
    route("/v1.gift/handleGem") { f, c ->
        val g = gems[f["send_id"]]?.takeIf { it.to === me(c) } ?: throw Fail(0, "申请不存在")
        gems.remove(g.id)
        if (f["type"] == "1") {
            coins(g.from, -GEM.second.second.toDouble(), "赠送${GEM.second.first}")
            give(g.from, g.to, GEM.first, 1, null)
            bind(g.from, g.to)
        }
        bestFriend(g.from, if (f["type"] == "1") "2" else "3", g, g.to)
        null
    }
}
