// Part of the local server that stands in for the app's own API server: the daily sign-in (a 7-day cycle of coins,
// one sign-in a day) and the lucky carp: each sign-in and the first share of the day give a code for the next draw,
// which happens daily at DRAW_HOUR (or when [luckyDraw] is called); winners claim their prize in coins.
package server

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.random.Random

private const val DRAW_HOUR = 21
/** Coins for day 1..7 of the cycle; day 7 adds a bonus. */
private val DAY_COINS = listOf(10, 20, 30, 40, 50, 60, 70)
private const val DAY7_BONUS = 50
/** The prize levels, in the order the app places them (third slot, second right, second left, first). */
private val LEVELS = listOf(Triple("幸运奖", 20, 5), Triple("三等奖", 50, 2), Triple("二等奖", 100, 2), Triple("一等奖", 300, 1))
private const val PER_PAGE = 20

private class Win(val user: MutableMap<String, Any?>, val level: Int, val num: String, val date: String, var taken: Boolean = false)

private fun nextDraw(after: LocalDateTime): LocalDateTime =
    after.toLocalDate().atTime(DRAW_HOUR, 0).let { if (it.isAfter(after)) it else it.plusDays(1) }

private fun millis(t: LocalDateTime) = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** The draw's time passed: the codes held for it are drawn now. */
fun LocalServer.luckyDraw() = luckyDraws[this]?.invoke()

private val luckyDraws = java.util.WeakHashMap<LocalServer, () -> Unit>()

internal fun signInArea(s: LocalServer) {
    val codes = LinkedHashMap<String, Pair<MutableMap<String, Any?>, String>>()  // code -> (holder, how: sign/share)
    var draw = nextDraw(LocalDateTime.now())
    var last = emptyList<Win>()
    val history = ArrayList<Win>()                                            // newest first

    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun code(u: MutableMap<String, Any?>, how: String): String {
        codes.entries.find { it.value.first === u && it.value.second == how }?.let { return it.key }
        var n: String
        do n = (100000 + Random.nextInt(900000)).toString() while (codes.containsKey(n))
        codes[n] = u to how
        return n
    }
    fun drawNow() {
        val pool = codes.entries.shuffled().distinctBy { System.identityHashCode(it.value.first) }.toMutableList()
        val date = draw.toLocalDate().toString()
        last = LEVELS.indices.reversed().flatMap { level ->
            List(minOf(LEVELS[level].third, pool.size)) { pool.removeAt(0).let { Win(it.value.first, level, it.key, date) } }
        }
        history.addAll(0, last)
        codes.clear()
        draw = nextDraw(maxOf(LocalDateTime.now(), draw))
    }
    fun route(path: String, h: Handler) {
        s.routes[path] = { f, c -> synchronized(codes) { while (!LocalDateTime.now().isBefore(draw)) drawNow(); h(f, c) } }
    }
    luckyDraws[s] = { synchronized(codes) { drawNow() } }

    // The cycle day: days signed in a row (signed today or yesterday), 1..7.
    fun streak(u: Map<String, Any?>): Int {
        val lastDay = (u["_sign_last"] as? String)?.let { LocalDate.parse(it) } ?: return 0
        return if (lastDay >= LocalDate.now().minusDays(1)) u["_sign_days"] as Int else 0
    }
    fun reward(day: Int) = listOf(mapOf("name" to "钻石", "data" to "x${DAY_COINS[day]}", "image_url" to "")) +
        (if (day == 6) listOf(mapOf("name" to "连签奖励", "data" to "x$DAY7_BONUS", "image_url" to "")) else emptyList())

    route("/v1.activity/newdaysign") { _, c ->
        val u = me(c)
        val signed = u["_sign_last"] == LocalDate.now().toString()
        val days = streak(u)
        val done = if (days == 7 && !signed) 0 else days
        mapOf("days" to days.toString(), "sign_state" to signed, "url" to c.server.page("sign_rule"), "activity_info" to null,
            "gift_list" to List(7) { i -> mapOf("is_sign" to (if (i < done) "1" else "0"), "list" to reward(i).map { it - "name" }) })
    }
    route("/v1.activity/daySignIn") { _, c ->
        val u = me(c)
        if (u["_sign_last"] == LocalDate.now().toString()) throw Fail(0, "今天已经签到过了")
        val day = streak(u) % 7
        u["_sign_last"] = LocalDate.now().toString()
        u["_sign_days"] = day + 1
        val got = reward(day)
        coins(u, DAY_COINS[day].toDouble(), "签到第${day + 1}天")
        if (day == 6) coins(u, DAY7_BONUS.toDouble(), "连续签到7天奖励")
        Reply(mapOf("content" to "签到成功! 今日幸运鲤鱼码: ${code(u, "sign")}", "room_id" to "0", "success_info" to got), "签到成功")
    }
    route("/v1.activity/luck_carp") { _, c ->
        val u = me(c)
        fun mine(how: String) = codes.entries.find { it.value.first === u && it.value.second == how }?.key
        val first = last.find { it.level == LEVELS.size - 1 }
        mapOf("luck_carp" to mapOf("now_num" to (mine("sign") ?: "签到获得"), "share_num" to (mine("share") ?: "分享获得"),
            "open_time" to (millis(draw) - System.currentTimeMillis()).toString(),
            "pre_gift_state" to last.any { it.user === u && !it.taken }, "pre_num" to (first?.num ?: ""),
            "pre_win_name" to (first?.user?.get("nickname") ?: "暂无"),
            "share_info" to mapOf("title" to "幸运鲤鱼", "content" to "每天签到领鲤鱼码, 赢钻石大奖", "url" to c.server.page("lucky"),
                "image" to "", "share_type" to 1)),
            "luck_carp_data" to LEVELS.mapIndexed { i, (name, prize, _) ->
                mapOf("id" to (i + 1).toString(), "level_name" to name, "money" to prize.toString(),
                    "user_list" to last.filter { it.level == i }.map {
                        mapOf("head_pic" to (it.user["head_pic"] ?: ""), "nickname" to (it.user["nickname"] ?: ""),
                            "perfect_number" to (it.user["perfect_number"]?.toString()?.toIntOrNull() ?: 0))
                    })
            })
    }
    route("/v1.activity/luck_carp_take") { _, c ->
        val win = last.find { it.user === me(c) && !it.taken } ?: throw Fail(0, "暂无可领取的奖励")
        win.taken = true
        coins(win.user, LEVELS[win.level].second.toDouble(), "幸运鲤鱼${LEVELS[win.level].first}")
        mapOf("money" to LEVELS[win.level].second.toString())
    }
    route("/v1.activity/luck_carp_data") { f, _ ->
        val p = maxOf(1, f["page"]?.toIntOrNull() ?: 1)
        Reply(mapOf("user_list" to history.drop((p - 1) * PER_PAGE).take(PER_PAGE).map {
            mapOf("date" to it.date, "num" to it.num, "money" to LEVELS[it.level].second.toString(), "nickname" to (it.user["nickname"] ?: ""))
        }), meta = mapOf("perPage" to PER_PAGE))
    }
    // A share; the lucky carp's (share_type 1) gives a code for the next draw.
    route("/v1.share/sharecallback") { f, c ->
        val u = me(c)
        val code = if (f["share_type"] == "1") code(u, "share") else ""
        Reply(mapOf("share_type" to (f["share_type"] ?: ""), "code" to code), "分享成功")
    }
}
