// Part of the local server that stands in for the app's own API server: dynamics (feed posts) with their
// images and videos, likes, comments, reports, the messages their authors get, and the Aliyun VOD upload
// endpoint that the VOD stand-in posts to (system property vod.upload.url = baseUrl + VOD_PATH).
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/** Where the VOD stand-in uploads (a plain JSON service, not the app's API). */
const val VOD_PATH = "/vod/upload"
private const val PER_PAGE = 10
private val REPORT_TYPES = listOf("色情低俗", "政治敏感", "广告骚扰", "辱骂攻击", "诈骗", "其他")

private class Comment(val user: Map<String, Any?>, val toUser: Map<String, Any?>?, val content: String, val time: Long)

private class Record(val id: Int, val owner: Map<String, Any?>, val content: String, val pics: List<String>,
                     val videoUrl: String, val videoImage: String, val time: Long) {
    val likes = LinkedHashMap<String, Long>()          // user_id -> time, in order of liking
    val comments = ArrayList<Comment>()               // newest first
}

/** A notice to an author: someone (from) liked (comment == null) or commented on [record]. */
private class Notice(val to: String, val from: Map<String, Any?>, val record: Record, val comment: Comment?, val time: Long)

private fun id(u: Map<String, Any?>) = u["user_id"].toString()
private fun num(v: Any?) = v?.toString()?.toIntOrNull() ?: 0
private fun str(v: Any?) = v?.toString() ?: ""
private fun date(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t))

internal fun dynamicArea(s: LocalServer) {
    val records = ArrayList<Record>()                 // newest first
    val notices = ArrayList<Notice>()
    val videos = HashMap<String, Pair<String, String>>() // videoId -> (video url, cover url)
    val sts = HashMap<String, Long>()                  // security token -> expiry (s)
    val reports = ArrayList<Map<String, String>>()
    var nextId = 0

    fun me(c: Session) = c.user ?: throw Fail(0, "请先登录")
    fun record(f: Map<String, String>) = records.find { it.id.toString() == f["record_id"] } ?: throw Fail(0, "动态不存在")
    fun user(id: String) = s.userById(id)
    fun page(f: Map<String, String>, list: List<Any?>, per: Int = PER_PAGE): Reply {
        val p = maxOf(1, num(f["page"]))
        return Reply(list.drop((p - 1) * per).take(per), meta = mapOf("perPage" to per))
    }
    fun cover(r: Record) = r.pics.firstOrNull() ?: r.videoImage
    fun info(r: Record, me: Map<String, Any?>) = mapOf(
        "record_id" to r.id, "user_id" to num(id(r.owner)), "nickname" to str(r.owner["nickname"]), "head_pic" to str(r.owner["head_pic"]),
        "age" to num(r.owner["age"]), "sex" to num(r.owner["sex"]), "level_img" to str(r.owner["level_img"]),
        "official_icon" to str(r.owner["official_icon"]), "guild_level_img" to str(r.owner["guild_level_img"]),
        "guild_name" to str(r.owner["guild_name"]), "room_id" to num(r.owner["room_id"]), "add_time" to date(r.time),
        "content" to r.content, "pic_url" to r.pics, "video_url" to r.videoUrl, "video_image" to r.videoImage, "juli" to "",
        "if_like" to (if (r.likes.containsKey(id(me))) 1 else 0), "like_count" to r.likes.size, "comment_count" to r.comments.size,
        "like_user" to r.likes.keys.mapNotNull { user(it) }.map { mapOf("head_pic" to str(it["head_pic"]), "nickname" to str(it["nickname"])) },
        "record_comment" to r.comments.map {
            mapOf("user_id" to num(id(it.user)), "nickname" to str(it.user["nickname"]), "head_pic" to str(it.user["head_pic"]),
                "age" to num(it.user["age"]), "sex" to num(it.user["sex"]), "content" to it.content, "add_time" to it.time / 1000,
                "to_user_id" to (it.toUser?.let { u -> num(id(u)) } ?: 0), "reply_name" to it.toUser?.get("nickname"))
        })
    fun route(path: String, h: Handler) { s.routes[path] = { f, c -> synchronized(records) { h(f, c) } } }

    // The feed: type 0 all (newest first), 1 hot (most liked and commented first), 2 of the users I follow
    // (Home.kt's follows); sex 0 all, 1 boys, 2 girls.
    route("/v1.record/recordlist") { f, c ->
        val me = me(c)
        val follows = follows(me)
        var list = records.filter { f["sex"] == null || f["sex"] == "0" || str(it.owner["sex"]) == f["sex"] }
        if (f["type"] == "1") list = list.sortedByDescending { it.likes.size + it.comments.size }
        if (f["type"] == "2") list = list.filter { id(it.owner) in follows }
        page(f, list.map { info(it, me) })
    }
    route("/v1.record/userDynamic") { f, c ->
        val me = me(c)
        page(f, records.filter { id(it.owner) == f["see_id"] }.map { info(it, me) })
    }
    route("/v1.record/recordinfo") { f, c -> info(record(f), me(c)) }
    route("/v1.record/likeuser") { f, c ->
        page(f, record(f).likes.keys.mapNotNull { user(it) }.map {
            mapOf("age" to num(it["age"]), "head_pic" to str(it["head_pic"]), "nickname" to str(it["nickname"]),
                "remark" to str(it["autograph"]), "room_id" to num(it["room_id"]), "sex" to num(it["sex"]))
        }, 20)
    }
    // Like again = unlike. The author is told of a like by someone else.
    route("/v1.record/likerecord") { f, c ->
        val me = me(c)
        val r = record(f)
        if (r.likes.remove(id(me)) == null) {
            r.likes[id(me)] = System.currentTimeMillis()
            if (id(me) != id(r.owner)) notices.add(0, Notice(id(r.owner), me, r, null, System.currentTimeMillis()))
        } else notices.removeAll { it.comment == null && it.record == r && id(it.from) == id(me) }
        Reply(mapOf("like_count" to r.likes.size), if (r.likes.containsKey(id(me))) "点赞成功" else "已取消点赞")
    }
    // to_user_id 0 = a comment on the record, else a reply to that user. The author is told of others' comments.
    route("/v1.record/addcomment") { f, c ->
        val me = me(c)
        val r = record(f)
        val text = f["content"]?.trim() ?: ""
        if (text.isEmpty()) throw Fail(0, "请输入评论内容")
        val to = f["to_user_id"]?.takeIf { it != "0" && it != "" }?.let { user(it) ?: throw Fail(0, "用户不存在") }
        val comment = Comment(me, to, text, System.currentTimeMillis())
        r.comments.add(0, comment)
        if (id(me) != id(r.owner)) notices.add(0, Notice(id(r.owner), me, r, comment, comment.time))
        Reply(mapOf("like_count" to r.likes.size), "评论成功")
    }
    route("/v1.record/delrecord") { f, c ->
        val r = record(f)
        if (id(r.owner) != id(me(c))) throw Fail(0, "只能删除自己的动态")
        records.remove(r)
        notices.removeAll { it.record == r }
        Reply(null, "删除成功")
    }
    // img_url: image urls joined by ","; videoid: an id the VOD upload gave.
    route("/v1.record/addrecord") { f, c ->
        val me = me(c)
        val pics = (f["img_url"] ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val video = f["videoid"]?.takeIf { it.isNotEmpty() }?.let { videos[it] ?: throw Fail(0, "视频不存在") }
        val content = f["content"] ?: ""
        if (content.isBlank() && pics.isEmpty() && video == null) throw Fail(0, "请填写你要发布的内容")
        records.add(0, Record(++nextId, me, content, pics, video?.first ?: "", video?.second ?: "", System.currentTimeMillis()))
        Reply(null, "发布成功")
    }
    // Short-lived upload credentials for the VOD upload (Expiration in seconds since the epoch).
    route("/v1.record/uploadVideoToken") { _, c ->
        me(c)
        val token = UUID.randomUUID().toString()
        val expires = System.currentTimeMillis() / 1000 + 3600
        sts[token] = expires
        mapOf("RequestId" to UUID.randomUUID().toString(), "AssumedRoleUser" to mapOf("Arn" to "local", "AssumedRoleId" to "local"),
            "Credentials" to mapOf("SecurityToken" to token, "Expiration" to expires.toString(), "Expiration_time" to expires.toString(),
                "AccessKeySecret" to UUID.randomUUID().toString(), "AccessKeyId" to "local"))
    }
    // The VOD upload: multipart video + image with the STS token as header X-Security-Token; answers
    // {"videoId", "imageUrl"}, 403 for an unknown or expired token.
    s.rawRoutes[VOD_PATH] = { f, headers ->
        synchronized(records) {
            val expires = sts[headers.getFirst("X-Security-Token") ?: ""]
            if (expires == null || expires < System.currentTimeMillis() / 1000) throw Fail(403, "STS token invalid or expired")
            val video = f["video"] ?: throw Fail(400, "no video")
            val image = f["image"] ?: throw Fail(400, "no image")
            val videoId = UUID.randomUUID().toString().replace("-", "")
            videos[videoId] = (s.baseUrl + video) to (s.baseUrl + image)
            mapOf("videoId" to videoId, "imageUrl" to s.baseUrl + image)
        }
    }
    route("/v1.report/reportList") { _, _ -> REPORT_TYPES.mapIndexed { i, t -> mapOf("type" to i + 1, "content" to t, "isSelect" to 0) } }
    route("/v1.report/addreport") { f, c ->
        val me = me(c)
        if (f["type"].isNullOrEmpty()) throw Fail(0, "请选择举报类型")
        reports.add(f.filterKeys { it in setOf("report_uid", "type", "content", "img_url", "type_id", "source") } + ("user_id" to id(me)))
        Reply(null, "举报成功")
    }
    // My notices: comments (type 0) and likes (other types) others left on my dynamics, newest first.
    fun notice(n: Notice) = mapOf("add_time" to date(n.time), "head_pic" to str(n.from["head_pic"]), "nickname" to str(n.from["nickname"]),
        "user_id" to id(n.from), "record_id" to n.record.id.toString(), "record_content" to n.record.content, "img_url" to cover(n.record),
        "video_image" to n.record.videoImage, "video_url" to n.record.videoUrl) +
        (n.comment?.let { mapOf("content" to it.content) } ?: emptyMap())
    route("/v1.message/commentmsglist") { f, c ->
        val me = id(me(c))
        page(f, notices.filter { it.to == me && it.comment != null }.map(::notice))
    }
    route("/v1.message/recordlikelist") { f, c ->
        val me = id(me(c))
        page(f, notices.filter { it.to == me && it.comment == null }.map(::notice))
    }
    route("/v1.message/clearlikemsg") { f, c ->
        val me = id(me(c))
        notices.removeAll { it.to == me && (it.comment != null) == (f["type"] == "0") }
        Reply(null, "已清空")
    }
}
