// Part of the local server that stands in for the app's own API server: users (login, profile).
package server

import java.security.MessageDigest
import java.time.LocalDate
import java.time.Period
import java.util.Base64
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/** The tags (getTags): tag_id = place in the list + 1. */
private val DESC_TAGS = listOf("阳光", "幽默", "温柔", "宅", "吃货", "运动", "音乐", "游戏", "旅行", "电影", "二次元", "高冷")
private val MEET_TAGS = listOf("有趣的灵魂", "聊得来", "声音好听", "一起开黑", "一起唱歌", "安静倾听", "同城", "早睡早起")
private const val TAGS_MAX = 8
private val NICK_A = listOf("快乐的", "安静的", "爱笑的", "温柔的", "勇敢的", "迷糊的", "害羞的", "酷酷的")
private val NICK_B = listOf("小猫", "星星", "月亮", "柠檬", "海风", "白云", "橘子", "小鹿")
private val nextId = AtomicInteger(100000)

/** The account whose [key] (mobile, or a private "_weixin"/"_qq" id) is [value]. */
internal fun LocalServer.account(key: String, value: String) = users.values.find { it[key] == value }

/** A new account with its token; sex "" until the profile is completed. */
internal fun LocalServer.newAccount(vararg kv: Pair<String, Any?>): MutableMap<String, Any?> {
    val id = nextId.incrementAndGet().toString()
    val token = UUID.randomUUID().toString().replace("-", "")
    val u = mutableMapOf<String, Any?>("user_id" to id, "perfect_number" to id, "token" to token, "user_sig" to "sig_$id",
        "mobile" to "", "diamond_money" to "0", "wages_money" to "0", "nickname" to "", "head_pic" to "", "sex" to "", "birthday" to "", "age" to "",
        "descTags" to listOf<String>(), "meetTags" to listOf<String>(), "is_pwd" to "0", "is_paypwd" to "0", "new_user_icon" to "1",
        "user_type" to "1", "join_guild" to "0", "guild_show" to "1")
    u.putAll(kv)
    users[token] = u
    return u
}

/** What the app sees of an account: all but the private "_" keys (password hash, third-party ids). */
internal fun profile(u: Map<String, Any?>) = u.filterKeys { !it.startsWith("_") }

internal fun hash(password: String) =
    MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

/** The code sendCode made for [mobile] must be [code]; [use] spends it. */
internal fun LocalServer.checkCode(mobile: String, code: String?, use: Boolean) {
    if (code.isNullOrEmpty() || codes[mobile] != code) throw Fail(0, "验证码错误")
    if (use) codes.remove(mobile)
}

private fun tagNames(ids: String, tags: List<String>): List<String> {
    val names = ids.split('|').mapNotNull { it.trim().toIntOrNull()?.let { i -> tags.getOrNull(i - 1) } }.distinct()
    if (names.size > TAGS_MAX) throw Fail(0, "最多选${TAGS_MAX}个")
    return names
}

internal fun userArea(s: LocalServer) {
    // A code for the mobile, logged on the server's output so that the user can type it. Type 2 (forgotten
    // password) only for a registered mobile.
    s.routes["/v1.user/sendCode"] = { f, c ->
        val mobile = f["mobile"] ?: ""
        if (!mobile.matches(Regex("\\d{5,15}"))) throw Fail(0, "请输入正确的手机号")
        if (f["type"] == "2" && c.server.account("mobile", mobile) == null) throw Fail(0, "该手机号未注册")
        val code = (1000 + Random.nextInt(9000)).toString()
        c.server.codes[mobile] = code
        println("server: sendCode +${f["country_code"]} $mobile: $code")
        Reply(emptyMap<String, String>(), "验证码已发送")
    }
    // Log in by SMS code; an unknown mobile gets a new account.
    s.routes["/v1.user/loginCode"] = { f, c ->
        val mobile = f["mobile"] ?: ""
        c.server.checkCode(mobile, f["code"], true)
        Reply(profile(c.server.account("mobile", mobile) ?: c.server.newAccount("mobile" to mobile)), "登录成功")
    }
    s.routes["/v1.user/login"] = { f, c ->
        val u = c.server.account("mobile", f["username"] ?: "")
        if (u == null || u["_password"] != hash(f["password"] ?: "")) throw Fail(0, "账号或密码错误")
        Reply(profile(u), "登录成功")
    }
    // One-key (mobile): data is the sign-in service's token, Base64 of {"phone", "nonce"} with + / = sent as - _ *.
    // WeChat/QQ: data is the platform's account as ShareSDK exports it (JSON with userID, nickname, icon).
    s.routes["/v1.user/otherLogin"] = r@{ f, c ->
        val type = f["type"] ?: ""
        if (type == "mobile") {
            val phone = try {
                val t = (f["data"] ?: "").replace('-', '+').replace('_', '/').replace('*', '=')
                c.server.gson.fromJson(String(Base64.getDecoder().decode(t)), Map::class.java)["phone"] as? String
            } catch (e: Exception) { null }
            if (phone.isNullOrEmpty()) throw Fail(0, "一键登录失败, 请使用其他登录方式")
            return@r Reply(profile(c.server.account("mobile", phone) ?: c.server.newAccount("mobile" to phone)), "登录成功")
        }
        if (type != "weixin" && type != "qq") throw Fail(0, "不支持的登录方式")
        val db = try { c.server.gson.fromJson(f["data"], Map::class.java) } catch (e: Exception) { null }
        val id = db?.get("userID") as? String ?: throw Fail(0, "授权失败")
        val u = c.server.account("_$type", id) ?: c.server.newAccount("_$type" to id,
            "nickname" to (db["nickname"] ?: ""), "head_pic" to (db["icon"] ?: ""))
        Reply(profile(u), "登录成功")
    }
    s.routes["/v1.user/checkCode"] = { f, c -> c.server.checkCode(f["mobile"] ?: "", f["code"], false); Reply(null, "验证成功") }
    s.routes["/v1.user/forgetPassword"] = { f, c ->
        val mobile = f["mobile"] ?: ""
        val u = c.server.account("mobile", mobile) ?: throw Fail(0, "该手机号未注册")
        val password = f["new_password"] ?: ""
        if (password.length !in 6..20) throw Fail(0, "密码为6-20位")
        c.server.checkCode(mobile, f["code"], true)
        u["_password"] = hash(password)
        u["is_pwd"] = "1"
        Reply(null, "密码已重置, 请登录")
    }
    s.routes["/v1.user/getRandNickName"] = { _, _ -> List(10) { NICK_A.random() + NICK_B.random() } }
    s.routes["/v1.user/getTags"] = { _, _ ->
        mapOf("descTags" to DESC_TAGS.mapIndexed { i, n -> mapOf("tag_id" to i + 1, "tag_name" to n) }, "descTagsMax" to TAGS_MAX,
            "meetTags" to MEET_TAGS.mapIndexed { i, n -> mapOf("tag_id" to i + 1, "tag_name" to n) }, "meetTagsMax" to TAGS_MAX)
    }
    // Fields left out, "-1" (sex "0") keep their value; tags come as tag ids joined by "|".
    s.routes["/v1.user/editUserProfile"] = { f, c ->
        val u = c.user ?: throw Fail(0, "请先登录")
        fun given(k: String) = f[k]?.takeIf { it != "-1" }
        given("nickname")?.let { if (it.isBlank()) throw Fail(0, "请输入昵称"); u["nickname"] = it }
        given("avatar")?.let { u["head_pic"] = it }
        given("birthday")?.let {
            val age = try { Period.between(LocalDate.parse(it), LocalDate.now()).years } catch (e: Exception) { throw Fail(0, "请选择生日") }
            u["birthday"] = it; u["age"] = age.toString()
        }
        f["sex"]?.takeIf { it == "1" || it == "2" }?.let { u["sex"] = it }
        given("descTags")?.let { u["descTags"] = tagNames(it, DESC_TAGS) }
        given("meetTags")?.let { u["meetTags"] = tagNames(it, MEET_TAGS) }
        for (k in listOf("remark", "province", "city")) given(k)?.let { u[k] = it }
        profile(u)
    }
}
