// Part of the local server that stands in for the app's own API server: configuration, system info, uploads.
package server

/** The public screen's word filter (info sensitive_words: the app splits it at the two characters "/n"). */
internal val SENSITIVE_WORDS = listOf("傻瓜", "骗子", "加微信")

/** getURL (the config address of Api.kt, path "/"), /v1.system/info and the uploads of UpLoadUtil. */
internal fun systemArea(s: LocalServer) {
    s.routes["/"] = { _, c ->
        val base = c.server.baseUrl
        mapOf("api_url" to base, "api_url_ssl" to base, "api_url_ssl_ios" to base,
            "user_agreement_url" to c.server.page("user_agreement"), "conduct_url" to c.server.page("conduct"),
            "stealth_policy_url" to c.server.page("privacy"))
    }
    s.routes["/v1.system/info"] = { _, c ->
        val srv = c.server
        val mq = mapOf("instanceid" to "local", "host" to srv.host, "port" to srv.mqttPort.toString(), "GroupId" to "GID_local",
            "AccessKeyId" to "local", "AccessKeySecret" to "local", "barrage_topic" to "mmw_barrage")
        mapOf("account_list" to mapOf("agora" to mapOf("appid" to "local", "agora_rtm_token" to "")),
            "MQ" to mq, "MQ_Online" to mq + mapOf("GroupId" to "GID_online", "barrage_topic" to "online_barrage", "topic" to "online"),
            "article" to mapOf("regist" to srv.page("regist"), "privacy" to srv.page("privacy"),
                "level_url" to srv.page("level"), "shop_url" to srv.page("shop")),
            "wchat" to mapOf("partnerId" to "", "key" to ""), "sensitive_words" to SENSITIVE_WORDS.joinToString("/n"),
            "sys_time" to System.currentTimeMillis().toString(), "is_can_send" to "0", "conver_time" to "0")
    }
    // UpLoadUtil.uploadBgImg: UpdateImage(host, path)
    s.routes["/v1.uploads/uploadImg"] = { f, c -> mapOf("host" to c.server.baseUrl, "path" to listOf(f["bgImg"] ?: throw Fail(0, "请选择图片"))) }
    // UpLoadUtil.uploadPhotoWall: a list of Picture, the new photo of my photo wall
    s.routes["/v1.uploads/uploadUserPhoto"] = { f, c ->
        val path = f["bgImg"] ?: throw Fail(0, "请选择图片")
        val picture = mapOf("photo_id" to path.substringAfterLast('/').substringBefore('_'), "url" to c.server.baseUrl + path, "path" to path, "status" to "0")
        photos(c.user ?: throw Fail(0, "请先登录")).add(picture)
        listOf(picture)
    }
    // UpLoadUtil.upLoadVoice: VoiceEntity(path)
    s.routes["/v1.skill/uploadmp3"] = { f, c -> mapOf("path" to c.server.baseUrl + (f["voice_file"] ?: throw Fail(0, "请选择音频"))) }
}
