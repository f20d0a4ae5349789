// Part of the local server that stands in for the app's own API server: the wallet (coins and charm earnings with
// their statements), recharge orders paid through the Alipay notify, exchange and withdraw under the pay password,
// and the real-name check (ocr token / check_status) that they need.
package server

import java.security.KeyPairGenerator
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID

/** Where the Alipay stand-in sends the platform's notify of a paid order (a plain form service, not the app's API). */
const val ALIPAY_NOTIFY_PATH = "/notify/alipay"
private const val PER_PAGE = 20
/** Recharge amounts in yuan; 1 yuan buys 10 coins, and 1 charm point is worth 10 coins (ActivityConversion) or 1 yuan. */
private val PRICES = listOf("6", "30", "98", "298", "588", "998")
private const val COINS_PER_YUAN = 10

private class Order(val sn: String, val user: MutableMap<String, Any?>, val amount: String, var paid: Boolean = false)

private fun money(v: Any?) = v?.toString()?.toDoubleOrNull() ?: 0.0
private fun fmt(d: Double) = if (d == Math.floor(d)) d.toLong().toString() else "%.2f".format(d)
private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

@Suppress("UNCHECKED_CAST")
private fun log(u: MutableMap<String, Any?>, key: String) = u.getOrPut(key) { ArrayList<Map<String, String>>() } as ArrayList<Map<String, String>>

/** Adds [delta] coins (diamond_money) to [u], refused below zero, and writes it to the coin statement. */
internal fun coins(u: MutableMap<String, Any?>, delta: Double, desc: String) = synchronized(u) {
    val left = money(u["diamond_money"]) + delta
    if (left < 0) throw Fail(0, "钻石不足")
    u["diamond_money"] = fmt(left)
    log(u, "_coin_log").add(0, mapOf("change_money" to (if (delta >= 0) "+" else "") + fmt(delta), "change_time" to now(), "desc" to desc))
}

/** Adds [delta] to the charm earnings (wages_money) of [u], refused below zero; [kind]: 1 withdraw, 2 income, 3 exchange. */
internal fun earnings(u: MutableMap<String, Any?>, delta: Double, desc: String, kind: String = "2") = synchronized(u) {
    val left = money(u["wages_money"]) + delta
    if (left < 0) throw Fail(0, "魅力值不足")
    u["wages_money"] = fmt(left)
    log(u, "_wage_log").add(0, mapOf("change_money" to (if (delta >= 0) "+" else "") + fmt(delta), "change_time" to now(),
        "desc" to desc, "kind" to kind))
}

/** The pay password: set (else status [noPass]) and right. */
internal fun checkPayPass(u: Map<String, Any?>, password: String?, noPass: Int = 0) {
    if (u["is_paypwd"] != "1") throw Fail(noPass, "请先设置支付密码")
    if (u["_paypwd"] != hash(password ?: "")) throw Fail(0, "支付密码错误")
}

internal fun walletArea(s: LocalServer) {
    val orders = HashMap<String, Order>()
    val tickets = HashMap<String, String>()               // real-name ticket -> user_id
    val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun page(f: Map<String, String>, list: List<Any?>): Reply {
        val p = maxOf(1, f["page"]?.toIntOrNull() ?: 1)
        return Reply(list.drop((p - 1) * PER_PAGE).take(PER_PAGE), meta = mapOf("perPage" to PER_PAGE))
    }
    fun withdrawPage(u: Map<String, Any?>) = mapOf("rule" to "提现金额不能超过可提现收益(1魅力值=1元), 需先完成实名认证并设置支付密码。",
        "my_wage" to fmt(money(u["wages_money"])), "user_check" to (u["is_auth"] ?: ""), "real_name" to (u["realname"] ?: ""),
        "alipay" to (u["_alipay"] ?: ""))
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(orders) { h(f, c) } } }

    route("/v1.account/diamondMonelist") { _, _ ->
        mapOf("list" to PRICES.map { mapOf("amount" to it, "diamond" to (it.toInt() * COINS_PER_YUAN).toString()) },
            "pay_list" to listOf(mapOf("icon" to "", "pay_code" to "alipay", "pay_name" to "支付宝"),
                mapOf("icon" to "", "pay_code" to "weixin", "pay_name" to "微信支付")))
    }
    // An order to pay: Alipay signs it on the client (alipayconfig), WeChat gets a prepay id.
    route("/v1.account/recharge") { f, c ->
        val u = me(c)
        val amount = f["account"]?.takeIf { it in PRICES } ?: throw Fail(0, "请选择充值金额")
        val sn = "R" + System.currentTimeMillis() + (orders.size + 1)
        when (f["pay_code"]) {
            "alipay" -> { orders[sn] = Order(sn, u, amount); mapOf("pay_code" to "alipay", "account" to amount, "order_sn" to sn) }
            "weixin" -> {
                orders[sn] = Order(sn, u, amount)
                mapOf("pay_code" to "weixin", "created" to (System.currentTimeMillis() / 1000).toString(), "prepay_id" to "wx$sn")
            }
            else -> throw Fail(0, "暂不支持该支付方式")
        }
    }
    route("/v1.account/alipayconfig") { _, c ->
        me(c)
        mapOf("app_id" to "local", "notify_url" to c.server.baseUrl + ALIPAY_NOTIFY_PATH,
            "merchant_private_key" to Base64.getEncoder().encodeToString(key.private.encoded),
            "system_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
    }
    // The Alipay platform's notify: a paid order adds its coins once.
    s.rawRoutes[ALIPAY_NOTIFY_PATH] = { f, _ ->
        synchronized(orders) {
            val o = orders[f["out_trade_no"]] ?: throw Fail(404, "no such order")
            if (f["trade_status"] != "TRADE_SUCCESS" || f["app_id"] != "local" || money(f["total_amount"]) != money(o.amount))
                throw Fail(400, "bad notify")
            if (!o.paid) {
                o.paid = true
                coins(o.user, money(o.amount) * COINS_PER_YUAN, "充值 ${o.amount}元")
            }
            "success"
        }
    }
    // Statements: coins by type 1 all, 2 income, 3 expense; earnings by type 0 all, 1 withdraw, 2 income, 3 exchange.
    route("/v1.account/diamondLogAccount") { f, c ->
        val all = log(me(c), "_coin_log")
        page(f, when (f["type"]) { "2" -> all.filter { !it["change_money"]!!.startsWith("-") }
            "3" -> all.filter { it["change_money"]!!.startsWith("-") } else -> all })
    }
    route("/v1.account/wages") { f, c ->
        val all = log(me(c), "_wage_log")
        page(f, if (f["type"] in listOf("1", "2", "3")) all.filter { it["kind"] == f["type"] } else all)
    }
    // Charm points for coins: amount is in coins (10 a point); status 4 = real name needed, 6 = no pay password yet.
    route("/v1.account/wageDiamond") { f, c ->
        val u = me(c)
        if (u["is_auth"] != "true") throw Fail(4, "请先完成实名认证")
        checkPayPass(u, f["pay_password"], 6)
        val amount = money(f["amount"])
        if (amount <= 0) throw Fail(0, "请输入你要兑换的数量")
        earnings(u, -amount / COINS_PER_YUAN, "兑换${fmt(amount)}钻石", "3")
        coins(u, amount, "魅力值兑换")
        Reply(withdrawPage(u), "兑换成功")
    }
    route("/v1.account/withdrawPage") { _, c -> withdrawPage(me(c)) }
    route("/v1.account/postWithdraw") { f, c ->
        val u = me(c)
        if (u["is_auth"] != "true") throw Fail(0, "请先完成实名认证")
        checkPayPass(u, f["pay_password"])
        val amount = money(f["money"])
        val account = f["account_bank"] ?: ""
        if (account.isEmpty()) throw Fail(0, "请输入支付宝账号")
        if (amount <= 0 || amount > money(u["wages_money"])) throw Fail(0, "提现金额超出可提现收益")
        earnings(u, -amount, "提现到${f["bank_name"] ?: ""} $account", "1")
        u["_alipay"] = account
        Reply(withdrawPage(u), "提现申请已提交")
    }
    // Real name: a verified user gets code 1 with the name; else a token for the identity service and a ticket
    // whose status says whether it passed (the service reports to the app, the app then asks check_status).
    route("/v1.ocr/token") { f, c ->
        val u = me(c)
        if (u["is_auth"] == "true") return@route mapOf("code" to "1", "user" to mapOf("realname" to u["realname"], "card_id" to u["card_id"]))
        f["realname"]?.takeIf { it.isNotEmpty() }?.let { u["realname"] = it }
        f["card_id"]?.takeIf { it.isNotEmpty() }?.let { u["card_id"] = it }
        val ticket = UUID.randomUUID().toString()
        tickets[ticket] = u["user_id"].toString()
        mapOf("code" to "0", "token" to UUID.randomUUID().toString().replace("-", ""), "ticket_id" to ticket)
    }
    route("/v1.ocr/check_status") { f, c ->
        val u = me(c)
        if (tickets[f["ticketId"]] != u["user_id"].toString())
            return@route mapOf("code" to "0", "user" to mapOf("status" to "3", "msg" to "认证信息不存在, 请重新认证"))
        tickets.remove(f["ticketId"])
        u["is_auth"] = "true"
        mapOf("code" to "1", "user" to mapOf("status" to "1", "msg" to "认证成功", "realname" to u["realname"], "card_id" to u["card_id"]))
    }
}
