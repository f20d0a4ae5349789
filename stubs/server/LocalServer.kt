// Stands in for the app's own HTTP API server (not available): a small local server on 127.0.0.1 with
// in-memory state, speaking the app's wire format (ParamsInterceptor), plus an MQTT broker (moquette).
package server

import com.beltalia.momo.common.http.SecurityUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.moquette.broker.config.MemoryConfig
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.nio.file.Files
import java.util.Base64
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A handler's answer for another status than 1 (the app shows [text]). */
class Fail(val status: Int, val text: String) : Exception(text)

/** A handler's answer when it needs a text or a meta (page size) beside the result. */
class Reply(val result: Any?, val text: String = "", val meta: Any? = null)

/** The caller of a request: its token (header `token`, "" before login). */
class Session(val server: LocalServer, val token: String) {
    val user: MutableMap<String, Any?>? get() = server.users[token]
}

typealias Handler = (fields: Map<String, String>, session: Session) -> Any?

/**
 * POST path -> handler(fields, session) -> result, answered as `{"data": cipher of {status,text,result,meta}}`
 * keyed by the token. A form POST brings `data=<cipher of the JSON fields>`; a multipart POST brings plain
 * parts and/or a `data` part (cipher), each file part is stored and its field is its path (/upload/NAME),
 * served back by GET. Each area registers its routes in its own file (see [areas]).
 */
class LocalServer private constructor(port: Int) {
    val routes = HashMap<String, Handler>()
    /** POST path -> handler(plain fields, headers) -> plain JSON (a [Fail] answers its status as the HTTP code):
     *  services other than the app's API (the Aliyun VOD upload). */
    val rawRoutes = HashMap<String, (Map<String, String>, Headers) -> Any?>()
    /** users by token */
    val users = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** verification codes by mobile (sendCode) */
    val codes = ConcurrentHashMap<String, String>()
    /** voice rooms (Room.kt) */
    val rooms = RoomStore(this)
    val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val pool: ExecutorService = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    val broker = io.moquette.broker.Server()
    val files: File = Files.createTempDirectory("momo-server").toFile()
    private val fileNo = AtomicInteger()
    val host: String get() = http.address.address.hostAddress
    val baseUrl: String get() = "http://$host:${http.address.port}"
    val mqttPort: Int get() = broker.port

    private fun areas() {
        systemArea(this)
        userArea(this)
        dynamicArea(this)
        msgArea(this)
        roomArea(this)
        roomSetArea(this)
        roomListArea(this)
        giftArea(this)
        walletArea(this)
        settingArea(this)
        signInArea(this)
        homeArea(this)
        mineArea(this)
        musicArea(this)
    }

    private fun run(): LocalServer {
        areas()
        broker.startServer(MemoryConfig(Properties().apply {
            put("host", host); put("port", "0"); put("websocket_port", "disabled")
            put("allow_anonymous", "false"); put("persistence_enabled", "false"); put("telemetry_enabled", "false")
        }), null, null, ::mqttLogin, null)
        http.executor = pool
        http.createContext("/") { ex ->
            try {
                if (ex.requestMethod == "GET") get(ex) else post(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                send(ex, 500, "text/plain", e.toString().toByteArray())
            }
        }
        http.start()
        return this
    }

    /** MQTT accounts that info hands out: AccessKeyId -> AccessKeySecret. */
    val mqttKeys = mapOf("local" to "local")

    /** Aliyun MQTT sign-in: user "Signature|AccessKeyId|instance" with password Base64(HmacSHA1(clientId, secret)),
     *  or (the online client) user AccessKeyId with the secret as password. */
    private fun mqttLogin(clientId: String?, user: String?, password: ByteArray?): Boolean {
        val parts = (user ?: "").split('|')
        val secret = mqttKeys[if (parts.size == 3 && parts[0] == "Signature") parts[1] else user] ?: return false
        val expected = if (parts.size == 3) Base64.getEncoder().encodeToString(Mac.getInstance("HmacSHA1")
            .apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }.doFinal((clientId ?: "").toByteArray())) else secret
        return password != null && String(password) == expected
    }

    /** Publishes [payload] as JSON on [topic] (QoS 0), as the server's own client. */
    fun publish(topic: String, payload: Any) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
            .payload(Unpooled.copiedBuffer(gson.toJson(payload).toByteArray())).build(), "server")
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
        broker.stopServer()
        files.deleteRecursively()
    }

    private fun post(ex: HttpExchange) {
        val path = "/" + ex.requestURI.path.trim().trimStart('/')
        val token = ex.requestHeaders.getFirst("token") ?: ""
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body = ex.requestBody.readBytes()
        val fields = HashMap<String, String>()
        val plain = if (type.startsWith("multipart/")) multipart(body, type) else form(String(body, Charsets.UTF_8))
        rawRoutes[path]?.let { h ->
            val (code, answer) = try { 200 to h(plain, ex.requestHeaders) } catch (e: Fail) { e.status to mapOf("message" to e.text) }
            return send(ex, code, "application/json", gson.toJson(answer).toByteArray())
        }
        for ((k, v) in plain) {
            if (k == "data") fields.putAll(gson.fromJson<Map<String, String>>(SecurityUtil.java_openssl_decrypt(v, token),
                object : TypeToken<Map<String, String>>() {}.type)) else fields[k] = v
        }
        val answer = try {
            val r = (routes[path] ?: throw Fail(0, "接口未实现: $path")).invoke(fields, Session(this, token))
            val reply = r as? Reply ?: Reply(if (r == Unit) null else r)
            mapOf("status" to 1, "text" to reply.text, "result" to reply.result, "meta" to reply.meta)
        } catch (e: Fail) {
            mapOf("status" to e.status, "text" to e.text)
        }
        println("server: POST $path -> ${answer["status"]} ${answer["text"]}")
        val cipher = SecurityUtil.java_openssl_encrypt(gson.toJson(answer), token)
        send(ex, 200, "application/json", gson.toJson(mapOf("data" to cipher)).toByteArray())
    }

    /** `a=b&data=...`: the data value is Base64 sent as it is (not URL-encoded), so it is not decoded. */
    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
        val v = it.substringAfter('=', "")
        k to (if (k == "data") v else URLDecoder.decode(v, "UTF-8"))
    }

    private fun multipart(body: ByteArray, type: String): Map<String, String> {
        val boundary = "--" + type.substringAfter("boundary=").substringBefore(';').trim('"')
        val out = HashMap<String, String>()
        for (part in String(body, Charsets.ISO_8859_1).split(boundary).drop(1)) {
            if (part.startsWith("--")) break
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            out[name] = if (fileName == null) String(content, Charsets.UTF_8) else {
                val stored = "${fileNo.incrementAndGet()}_" + fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
                File(files, stored).writeBytes(content)
                "/upload/$stored"
            }
        }
        return out
    }

    private fun get(ex: HttpExchange) {
        val path = ex.requestURI.path
        val file = File(files, path.removePrefix("/upload/"))
        when {
            path.startsWith("/upload/") && file.parentFile == files && file.isFile ->
                send(ex, 200, URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream", file.readBytes())
            path.startsWith("/page/") && PAGES.containsKey(path.removePrefix("/page/")) -> send(ex, 200, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>${PAGES[path.removePrefix("/page/")]}</title></head><body><h3>${PAGES[path.removePrefix("/page/")]}</h3></body></html>".toByteArray())
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** A page this server serves: GET /page/NAME. */
    fun page(name: String) = "$baseUrl/page/$name"

    companion object {
        /** The web pages (agreements, articles) the app opens, by name: their titles. */
        val PAGES = mapOf("user_agreement" to "用户协议", "privacy" to "隐私政策", "conduct" to "行为规范",
            "regist" to "注册协议", "level" to "等级说明", "shop" to "商城",
            "sign_rule" to "签到规则", "lucky" to "幸运鲤鱼", "dating_rule" to "交友广播规则",
            "activity_newbie" to "新人有礼", "activity_carp" to "幸运锦鲤", "accost_rule" to "自动搭讪说明")

        /** Starts a server on 127.0.0.1:[port] (0 = a free port) with its MQTT broker on a free port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): LocalServer = LocalServer(port).run()

        /** Port: the first argument, else -Dserver.port, else 8090. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = start((args.firstOrNull() ?: System.getProperty("server.port") ?: "8090").toInt())
            println("server: ${s.baseUrl} (MQTT 127.0.0.1:${s.mqttPort}); the app's config address: -Dmomo.config_url=${s.baseUrl}/" +
                " -Dvod.upload.url=${s.baseUrl}$VOD_PATH")
        }
    }
}
