// Part of the local server that stands in for the app's own API server: the settings (login and pay passwords,
// binding the phone, notification switches).
package server

private val SWITCHES = listOf("message_switch", "stranger_switch", "dynamic_switch", "fans_switch")

internal fun settingArea(s: LocalServer) {
    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun payPass(u: MutableMap<String, Any?>, p: String?) {
        if (p == null || !p.matches(Regex("\\d{6}"))) throw Fail(0, "请输入六位数字密码")
        u["_paypwd"] = hash(p)
        u["is_paypwd"] = "1"
        u.remove("_paypwd_checked")
    }

    // Set (no old_password) while there is none, else change it with the old one.
    s.routes["/v1.user/updatePass"] = { f, c ->
        val u = me(c)
        val p = f["new_password"] ?: ""
        if (p != f["confirm_password"]) throw Fail(0, "两次密码不一致请重新输入")
        if (p.length !in 6..20) throw Fail(0, "密码必须为6-20位字母+数字")
        if (u["is_pwd"] == "1" && u["_password"] != hash(f["old_password"] ?: "")) throw Fail(0, "原密码错误")
        u["_password"] = hash(p)
        u["is_pwd"] = "1"
        Reply(null, "密码设置成功")
    }
    // Changing the pay password: the old one first (updateFirstPayPass), then the new one (updateTwoPayPass).
    s.routes["/v1.user/updateFirstPayPass"] = { f, c ->
        val u = me(c)
        checkPayPass(u, f["old_password"])
        u["_paypwd_checked"] = true
        Reply(null, "验证成功")
    }
    s.routes["/v1.user/updateTwoPayPass"] = { f, c ->
        val u = me(c)
        if (u["is_paypwd"] == "1" && u["_paypwd_checked"] != true) throw Fail(0, "请先验证原支付密码")
        if (f["new_password"] != f["confirm_password"]) throw Fail(0, "两次支付密码输入不一致")
        payPass(u, f["new_password"])
        Reply(null, "修改支付密码成功")
    }
    // Forgotten pay password: a new one with the code sent to the bound mobile.
    s.routes["/v1.user/setNewPayPass"] = { f, c ->
        val u = me(c)
        val mobile = f["mobile"] ?: ""
        if (mobile != u["mobile"]) throw Fail(0, "请使用绑定的手机号")
        c.server.checkCode(mobile, f["code"], true)
        payPass(u, f["new_password"])
        Reply(null, "修改支付密码成功")
    }
    s.routes["/v1.user/bindMobile"] = { f, c ->
        val u = me(c)
        val mobile = f["mobile"] ?: ""
        if (!mobile.matches(Regex("\\d{5,15}"))) throw Fail(0, "请输入正确的手机号")
        if (c.server.account("mobile", mobile)?.let { it !== u } == true) throw Fail(0, "该手机号已绑定其他账号")
        c.server.checkCode(mobile, f["code"], true)
        u["mobile"] = mobile
        Reply(null, "绑定成功")
    }
    // Switches: "1" on (the default), "0" off.
    s.routes["/v1.message/getNoticeSwitch"] = { _, c -> val u = me(c); SWITCHES.associateWith { u["_$it"] ?: "1" } }
    s.routes["/v1.message/setNoticeSwitch"] = { f, c ->
        val u = me(c)
        for (k in SWITCHES) f[k]?.let { if (it != "0" && it != "1") throw Fail(0, "参数错误"); u["_$k"] = it }
        Reply(null, "设置成功")
    }
}
