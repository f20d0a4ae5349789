// Part of the local server that stands in for the app's own API server: users (login, profile).
package server

import kotlin.random.Random

internal fun userArea(s: LocalServer) {
    // A code for the mobile, logged on the server's output so that the user can type it.
    s.routes["/v1.user/sendCode"] = { f, c ->
        val mobile = f["mobile"] ?: ""
        if (!mobile.matches(Regex("\\d{5,15}"))) throw Fail(0, "请输入正确的手机号")
        val code = (1000 + Random.nextInt(9000)).toString()
        c.server.codes[mobile] = code
        println("server: sendCode +${f["country_code"]} $mobile: $code")
        Reply(emptyMap<String, String>(), "验证码已发送")
    }
}
