/*
 * Keeps every account, session, conversation, message, moment, event and upload in maps on one
 * object, and runs each API call while holding that object's lock. `handle` serves stored uploads
 * under `/img/` and `/file/` directly. Every other request goes to `route`, whose result is
 * wrapped in the success envelope; a `Fail` becomes the error envelope with its own status, and
 * any other exception becomes a 500 response. `route` answers health, the picture of the day,
 * register, login and reset before it checks for a session, then passes the remaining paths to
 * `convRoute`, `messageRoute`, `momentRoute` or `upload`. Changes are queued per user by `emit`
 * under one increasing `seq`, which `/api/sync` reads back. `start` stores the picture-of-the-day
 * image, so the picture's link returns 404 until `start` has run.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/**
 * Stands in for the social server (`Api.DEFAULT_BASE`, changed in 我的 → 服务器地址 / `Api.setBase`):
 * the HTTPS JSON API that `com.dalvanix.wanxiang.data.social` calls, kept in memory. Envelope
 * `{ok:true,data}` / `{ok:false,code,error}`; Bearer tokens; accounts with invite codes, optional
 * TOTP, devices, profile and privacy; friends and requests; single and group conversations with
 * members, owner, announcement and pinned message; messages with revoke, edit, reactions, forward
 * and search; `/api/sync` events with increasing `seq`; moments with likes, comments and
 * favourites; uploads served under `/img/` and `/file/`; `/api/health`; `/api/nasa/apod` with an
 * image it serves; report; export.
 *
 * Invite codes it accepts: [invites], by default the comma list in the system property
 * `stubs.social.invites` (default `LOCAL-INVITE`). Verification codes (phone/email binding) are
 * printed to stdout and readable through [lastCode], standing in for SMS and mail.
 * Start: `java -cp <test classpath> stubs.SocialServerKt [port]`, or [start]/[stop] from tests;
 * the certificate comes from [LocalTls].
 */
class SocialServer(
    val invites: Set<String> = (System.getProperty("stubs.social.invites") ?: "LOCAL-INVITE")
        .split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet(),
    private val port: Int = 0,
) {
    private class Fail(val status: Int, val code: String, msg: String) : Exception(msg)
    private class User(val id: String, val wxid: String, var nickname: String, var phone: String, var email: String,
                       var pwHash: String, var recovery: String) {
        var avatar = ""; var bio = ""; var pendingDelete = 0L; var totp: ByteArray? = null; var fcm = ""
        val privacy = linkedMapOf("discover_phone" to 0, "discover_email" to 0, "discover_wxid" to 1, "friend_verify" to 1, "read_receipt" to 1)
        val friends = linkedMapOf<String, Pair<String, String>>() // uid -> (remark, group)
        val favorites = mutableSetOf<String>()
    }
    private class Device(val id: String, val userId: String, val name: String, val platform: String, var lastAt: Long)
    private class FriendReq(val id: String, val from: String, val to: String, val message: String, val at: Long)
    private class Conv(val id: String, val type: String, var name: String, var owner: String, val members: MutableList<String>) {
        var announcement = ""; var pinned = ""; val read = mutableMapOf<String, Long>()
    }
    private class Msg(val id: String, val conv: String, val sender: String, val type: String, var body: String,
                      val extra: MutableMap<String, JsonElement>, val at: Long, val reply: String, val clientId: String) {
        var revoked = 0L
    }
    private class Moment(val id: String, val user: String, val text: String, val images: JsonArray, val at: Long,
                         val visibility: String, val type: String, val video: String) {
        val likes = mutableListOf<String>(); val comments = mutableListOf<Triple<String, String, Long>>()
    }
    private class Event(val seq: Long, val type: String, val payload: JsonObject)
    private class Session(val userId: String, val deviceId: String)

    private val rnd = SecureRandom()
    private var nextId = 1000L
    private var seq = 0L
    private val users = linkedMapOf<String, User>()
    private val sessions = mutableMapOf<String, Session>()
    private val devices = linkedMapOf<String, Device>()
    private val requests = linkedMapOf<String, FriendReq>()
    private val convs = linkedMapOf<String, Conv>()
    private val msgs = linkedMapOf<String, Msg>()
    private val moments = linkedMapOf<String, Moment>()
    private val events = mutableMapOf<String, MutableList<Event>>()
    private val blobs = mutableMapOf<String, Pair<String, ByteArray>>()
    private val codes = mutableMapOf<String, String>()
    private val reports = mutableListOf<JsonObject>()
    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val base: String get() = "https://127.0.0.1:${server.address.port}"

    fun start(): SocialServer {
        blobs["apod/apod.png"] = "image/png" to png(Color(30, 60, 140))
        server.httpsConfigurator = HttpsConfigurator(LocalTls.serverContext())
        server.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "social-stub").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Ends every session of [userId], as when tokens expire. */
    @Synchronized fun expireTokens(userId: String) { sessions.values.removeIf { it.userId == userId } }

    /** Turns on two-step login for [userId]; returns the TOTP secret (HMAC-SHA1, 30 s, 6 digits). */
    @Synchronized fun enableTotp(userId: String): ByteArray = ByteArray(20).also { rnd.nextBytes(it); users.getValue(userId).totp = it }

    /** The last verification code sent to [target] (phone number or email). */
    @Synchronized fun lastCode(target: String): String? = codes[target]

    /** The push token [userId] last reported (`POST /api/me/fcm`), "" when none. */
    @Synchronized fun fcmToken(userId: String): String = users[userId]?.fcm.orEmpty()

    private fun id(prefix: String) = prefix + (++nextId)
    /** Recovery codes compare without case or the dashes the app groups them with. */
    private fun sameCode(typed: String, code: String) =
        typed.replace("-", "").replace(" ", "").equals(code, ignoreCase = true)

    private fun secret(n: Int) = ByteArray(n).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun now() = System.currentTimeMillis()

    private fun png(c: Color): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = c; fillRect(0, 0, 64, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    // ───── HTTP plumbing ─────
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            if (ex.requestMethod == "GET" && (path.startsWith("/img/") || path.startsWith("/file/"))) {
                val blob = synchronized(this) { blobs[path.substringAfter('/').substringAfter('/')] }
                if (blob == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, blob.first, blob.second)
                return
            }
            val raw = ex.requestBody.readBytes()
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val out = try {
                val data = synchronized(this) { route(ex, path, query, raw) }
                200 to buildJsonObject { put("ok", true); put("data", data) }
            } catch (f: Fail) {
                f.status to buildJsonObject { put("ok", false); put("code", f.code); put("error", f.message) }
            }
            send(ex, out.first, "application/json; charset=utf-8", out.second.toString().toByteArray())
        } catch (t: Throwable) {
            send(ex, 500, "application/json", """{"ok":false,"code":"INTERNAL","error":"${t.javaClass.simpleName}"}""".toByteArray())
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) = respond(ex, status, type, bytes)

    private fun JsonObject.t(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull ?: ""
    private fun JsonObject.ids(k: String) = (this[k] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()
    private fun bad(msg: String): Nothing = throw Fail(400, "BAD_REQUEST", msg)
    private fun notFound(): Nothing = throw Fail(404, "NOT_FOUND", "不存在")
    private fun forbidden(): Nothing = throw Fail(403, "FORBIDDEN", "无权操作")

    private fun session(ex: HttpExchange): Session {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim() ?: ""
        val s = sessions[token] ?: throw Fail(401, "UNAUTHORIZED", "登录已过期")
        devices[s.deviceId]?.lastAt = now()
        return s
    }

    private fun emit(uids: Collection<String>, type: String, payload: JsonObject) {
        for (u in uids.toSet()) events.getOrPut(u) { mutableListOf() }.add(Event(++seq, type, payload))
    }

    // ───── JSON views ─────
    private fun userJson(u: User) = buildJsonObject {
        put("id", u.id); put("wxid", u.wxid); put("nickname", u.nickname); put("avatar", u.avatar); put("bio", u.bio)
        put("phone", u.phone); put("email", u.email)
        put("privacy", buildJsonObject { u.privacy.forEach { (k, v) -> put(k, v) } })
        put("pendingDelete", u.pendingDelete)
    }
    private fun brief(u: User) = buildJsonObject {
        put("id", u.id); put("nickname", u.nickname); put("wxid", u.wxid); put("avatar", u.avatar); put("bio", u.bio)
    }
    private fun msgJson(m: Msg) = buildJsonObject {
        put("id", m.id); put("conv", m.conv); put("sender", m.sender); put("type", m.type); put("body", m.body)
        put("extra", JsonObject(m.extra)); put("at", m.at); put("revoked", m.revoked); put("reply", m.reply); put("clientId", m.clientId)
    }
    private fun preview(m: Msg) = when {
        m.revoked != 0L -> "[已撤回]"
        m.type == "text" -> if (m.body.startsWith("E2EE1:")) "[私密消息]" else m.body.take(60)
        else -> mapOf("image" to "[图片]", "audio" to "[语音]", "file" to "[文件]", "location" to "[位置]", "video" to "[视频]")[m.type] ?: "[消息]"
    }
    private fun convJson(c: Conv, me: String): JsonObject {
        val list = msgs.values.filter { it.conv == c.id }
        val last = list.maxByOrNull { it.at }
        return buildJsonObject {
            put("id", c.id); put("type", c.type); put("name", c.name); put("avatar", ""); put("owner", c.owner)
            put("lastAt", last?.at ?: 0L); put("lastMsg", last?.let { preview(it) } ?: "")
            put("unread", list.count { it.sender != me && it.revoked == 0L && it.at > (c.read[me] ?: 0L) })
            put("muted", false); put("pinned", false)
            put("members", JsonArray(c.members.mapNotNull { users[it] }.map { brief(it) }))
        }
    }
    private fun momentJson(m: Moment, me: String) = buildJsonObject {
        val u = users[m.user]
        put("id", m.id); put("user", buildJsonObject { put("id", m.user); put("nickname", u?.nickname ?: ""); put("avatar", u?.avatar ?: "") })
        put("text", m.text); put("images", m.images); put("at", m.at); put("visibility", m.visibility); put("type", m.type); put("video", m.video)
        put("likes", JsonArray(m.likes.map { id -> buildJsonObject { put("id", id); put("nickname", users[id]?.nickname ?: "") } }))
        put("comments", JsonArray(m.comments.map { (uid, text, at) ->
            buildJsonObject { put("user", buildJsonObject { put("id", uid); put("nickname", users[uid]?.nickname ?: "") }); put("text", text); put("at", at) } }))
        put("favorite", m.id in (users[me]?.favorites ?: emptySet<String>()))
    }

    // ───── routes ─────
    private fun route(ex: HttpExchange, path: String, q: Map<String, String>, raw: ByteArray): JsonElement {
        val method = ex.requestMethod
        val p = path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        if (p.getOrNull(0) != "api") notFound()
        val isJson = ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/json") == true
        val body = if (isJson && raw.isNotEmpty()) runCatching { Json.parseToJsonElement(raw.decodeToString()).jsonObject }.getOrNull() ?: bad("JSON 格式错误")
                   else JsonObject(emptyMap())
        val r = p.drop(1)
        fun at(vararg parts: String) = r.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == r[it] }
        when {
            method == "GET" && at("health") -> return buildJsonObject { put("status", "ok"); put("time", now()) }
            method == "GET" && at("nasa", "apod") -> {
                val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${server.address.port}"
                return buildJsonObject {
                    put("title", "本地测试图"); put("copyright", "WanXiang stand-in"); put("date", java.time.LocalDate.now().toString())
                    put("explanation", "A picture served by the local stand-in server."); put("media_type", "image")
                    put("url", "https://$host/img/apod/apod.png"); put("hdurl", "https://$host/img/apod/apod.png")
                }
            }
            method == "POST" && at("auth", "register") -> return register(body)
            method == "POST" && at("auth", "login") -> return login(body)
            method == "POST" && at("auth", "reset") -> {
                val u = findAccount(body.t("account")) ?: notFound()
                if (body.t("recovery_code").isEmpty() || !sameCode(body.t("recovery_code"), u.recovery)) throw Fail(403, "BAD_RECOVERY", "恢复码不正确")
                if (body.t("new_pw_hash").isEmpty()) bad("缺少新密码")
                u.pwHash = body.t("new_pw_hash"); u.recovery = secret(8)
                sessions.values.removeIf { it.userId == u.id }
                return buildJsonObject { put("recoveryCode", u.recovery) }
            }
        }
        val s = session(ex)
        val me = users.getValue(s.userId)
        return when {
            method == "POST" && at("auth", "logout") -> { sessions.values.removeIf { it === s }; JsonObject(emptyMap()) }
            at("me") && method == "GET" -> buildJsonObject { put("user", userJson(me)) }
            at("me") && method == "PATCH" -> {
                if (body.containsKey("nickname")) me.nickname = body.t("nickname").ifBlank { bad("昵称不能为空") }
                if (body.containsKey("bio")) me.bio = body.t("bio")
                if (body.containsKey("avatar_key")) me.avatar = body.t("avatar_key")
                for (k in me.privacy.keys.toList()) (body[k] as? JsonPrimitive)?.let { v ->
                    me.privacy[k] = if (v.booleanOrNull ?: (v.longOrNull != 0L)) 1 else 0 }
                buildJsonObject { put("user", userJson(me)) }
            }
            at("me") && method == "DELETE" -> {
                if (body.t("pw_hash") != me.pwHash) throw Fail(403, "BAD_PASSWORD", "密码不正确")
                if (body.t("confirm") != me.wxid) bad("确认信息不符")
                me.pendingDelete = now() + 7L * 24 * 3600 * 1000
                buildJsonObject { put("purgeAt", me.pendingDelete) }
            }
            method == "POST" && at("me", "delete", "cancel") -> { me.pendingDelete = 0; JsonObject(emptyMap()) }
            method == "POST" && at("me", "password") -> {
                if (body.t("old_pw_hash") != me.pwHash) throw Fail(403, "BAD_PASSWORD", "原密码不正确")
                if (body.t("new_pw_hash").isEmpty()) bad("缺少新密码")
                me.pwHash = body.t("new_pw_hash"); me.recovery = secret(8)
                sessions.values.removeIf { it.userId == me.id }
                val token = secret(24); sessions[token] = Session(me.id, s.deviceId)
                buildJsonObject { put("token", token); put("recoveryCode", me.recovery) }
            }
            method == "POST" && at("me", "code") -> {
                val target = body.t("target").ifBlank { bad("缺少目标") }
                val code = (100000 + rnd.nextInt(900000)).toString()
                codes[target] = code
                println("[social-stub] code for ${body.t("scene")} $target: $code")
                buildJsonObject { put("sent", true) }
            }
            method == "POST" && at("me", "phone") -> {
                val phone = body.t("phone")
                checkCode(phone, body.t("code")); if (body.t("pw_hash") != me.pwHash) throw Fail(403, "BAD_PASSWORD", "密码不正确")
                if (me.phone.isNotEmpty() && !sameCode(body.t("recovery_code"), me.recovery)) throw Fail(403, "BAD_RECOVERY", "恢复码不正确")
                if (users.values.any { it !== me && it.phone == phone }) throw Fail(409, "TAKEN", "该手机号已被使用")
                me.phone = phone; buildJsonObject { put("user", userJson(me)) }
            }
            method == "POST" && at("me", "email") -> {
                val email = body.t("email")
                checkCode(email, body.t("code")); if (body.t("pw_hash") != me.pwHash) throw Fail(403, "BAD_PASSWORD", "密码不正确")
                if (users.values.any { it !== me && it.email.equals(email, true) }) throw Fail(409, "TAKEN", "该邮箱已被使用")
                me.email = email; buildJsonObject { put("user", userJson(me)) }
            }
            method == "GET" && at("me", "devices") -> buildJsonObject {
                put("devices", JsonArray(devices.values.filter { it.userId == me.id }.map { d -> buildJsonObject {
                    put("id", d.id); put("name", d.name); put("platform", d.platform); put("lastAt", d.lastAt); put("current", d.id == s.deviceId) } }))
            }
            method == "DELETE" && at("me", "devices", "*") -> {
                val d = devices[r[2]]?.takeIf { it.userId == me.id } ?: notFound()
                devices.remove(d.id); sessions.values.removeIf { it.deviceId == d.id }; JsonObject(emptyMap())
            }
            method == "POST" && at("me", "fcm") -> { me.fcm = body.t("fcm_token"); JsonObject(emptyMap()) }
            method == "GET" && at("users", "search") -> {
                val k = (q["q"] ?: "").trim()
                val hits = users.values.filter { u -> u !== me && k.isNotEmpty() && u.pendingDelete == 0L &&
                    (u.id == k || (u.wxid.equals(k, true) && u.privacy["discover_wxid"] == 1) ||
                     (u.phone == k && u.privacy["discover_phone"] == 1) || (u.email.equals(k, true) && u.privacy["discover_email"] == 1)) }
                buildJsonObject { put("users", JsonArray(hits.map { brief(it) })) }
            }
            method == "GET" && at("users", "*") -> brief(users[r[1]] ?: notFound())
            method == "GET" && at("friends") -> buildJsonObject {
                put("friends", JsonArray(me.friends.mapNotNull { (uid, rg) -> users[uid]?.let { u -> buildJsonObject {
                    put("id", u.id); put("nickname", u.nickname); put("wxid", u.wxid); put("avatar", u.avatar)
                    put("remark", rg.first); put("group", rg.second); put("bio", u.bio) } } }))
            }
            method == "PATCH" && at("friends", "*") -> {
                val old = me.friends[r[1]] ?: notFound()
                me.friends[r[1]] = (if (body.containsKey("remark")) body.t("remark") else old.first) to
                    (if (body.containsKey("group_name")) body.t("group_name") else old.second)
                JsonObject(emptyMap())
            }
            method == "POST" && at("friends", "request") -> {
                val to = users[body.t("to_id")] ?: notFound()
                if (to === me) bad("不能添加自己")
                if (to.id in me.friends) throw Fail(409, "ALREADY_FRIENDS", "已经是好友")
                if (to.privacy["friend_verify"] == 0) befriend(me, to)
                else if (requests.values.none { it.from == me.id && it.to == to.id }) {
                    val req = FriendReq(id("r"), me.id, to.id, body.t("message"), now())
                    requests[req.id] = req
                    emit(listOf(to.id), "friend_req", buildJsonObject { put("id", req.id); put("from", me.id) })
                }
                JsonObject(emptyMap())
            }
            method == "GET" && at("friends", "requests") -> {
                fun view(x: FriendReq, other: String) = buildJsonObject {
                    put("id", x.id); put("user", users[other]?.let { brief(it) } ?: JsonNull); put("message", x.message); put("at", x.at) }
                buildJsonObject {
                    put("incoming", JsonArray(requests.values.filter { it.to == me.id }.map { view(it, it.from) }))
                    put("outgoing", JsonArray(requests.values.filter { it.from == me.id }.map { view(it, it.to) }))
                }
            }
            method == "POST" && (at("friends", "requests", "*", "accept") || at("friends", "requests", "*", "reject")) -> {
                val req = requests[r[2]]?.takeIf { it.to == me.id } ?: notFound()
                requests.remove(req.id)
                if (r[3] == "accept") users[req.from]?.let { befriend(it, me) }
                JsonObject(emptyMap())
            }
            method == "GET" && at("convs") -> buildJsonObject {
                put("convs", JsonArray(convs.values.filter { me.id in it.members }.map { convJson(it, me.id) }
                    .sortedByDescending { (it["lastAt"] as JsonPrimitive).longOrNull ?: 0L }))
            }
            method == "POST" && at("convs") -> {
                val ids = body.ids("member_ids").filter { it != me.id && it in users }.distinct()
                val c = if (body.t("type") == "group") {
                    if (ids.isEmpty()) bad("至少选择一位成员")
                    Conv(id("c"), "group", body.t("name").ifBlank { (listOf(me.id) + ids).take(3).joinToString("、") { users.getValue(it).nickname } }, me.id, (listOf(me.id) + ids).toMutableList())
                } else {
                    val peer = ids.singleOrNull() ?: bad("单聊需要一位成员")
                    if (peer !in me.friends) throw Fail(403, "NOT_FRIENDS", "对方还不是你的好友")
                    convs.values.firstOrNull { it.type == "single" && it.members.toSet() == setOf(me.id, peer) }
                        ?: Conv(id("c"), "single", "", me.id, mutableListOf(me.id, peer))
                }
                if (c.id !in convs) { convs[c.id] = c; emit(c.members, "conv_new", buildJsonObject { put("conv", c.id) }) }
                buildJsonObject { put("id", c.id) }
            }
            at("convs", "*") || (r.size >= 3 && r[0] == "convs") -> convRoute(method, r, q, body, me)
            r.size == 3 && r[0] == "messages" -> messageRoute(method, r, body, me)
            method == "POST" && at("messages", "forward") -> {
                val list = body.ids("ids").mapNotNull { msgs[it] }.filter { m -> convs[m.conv]?.members?.contains(me.id) == true && m.revoked == 0L }
                buildJsonObject { put("messages", JsonArray(list.map { m -> buildJsonObject { put("id", m.id); put("type", m.type); put("body", m.body); put("extra", JsonObject(m.extra)) } })) }
            }
            method == "GET" && at("messages", "search") -> {
                val k = q["q"] ?: ""; val conv = q["conv"] ?: ""
                val hits = msgs.values.filter { m -> k.isNotEmpty() && m.revoked == 0L && m.type == "text" && m.body.contains(k, true) &&
                    (conv.isEmpty() || m.conv == conv) && convs[m.conv]?.members?.contains(me.id) == true }.sortedByDescending { it.at }.take(50)
                buildJsonObject { put("hits", JsonArray(hits.map { msgJson(it) })) }
            }
            method == "GET" && at("sync") -> {
                val since = q["since"]?.toLongOrNull() ?: 0L
                val limit = (q["limit"]?.toIntOrNull() ?: 200).coerceIn(1, 500)
                val pending = events[me.id].orEmpty().filter { it.seq > since }
                buildJsonObject {
                    put("events", JsonArray(pending.take(limit).map { e -> buildJsonObject { put("seq", e.seq); put("type", e.type); put("payload", e.payload) } }))
                    put("hasMore", pending.size > limit)
                }
            }
            method == "GET" && at("moments") -> {
                val visible = moments.values.filter { m -> m.user == me.id || m.visibility == "public" || (m.visibility == "friends" && m.user in me.friends) }
                    .sortedByDescending { it.at }
                val from = (q["cursor"] ?: "").toIntOrNull() ?: 0
                val limit = (q["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 100)
                val page = visible.drop(from).take(limit)
                buildJsonObject {
                    put("moments", JsonArray(page.map { momentJson(it, me.id) }))
                    put("nextCursor", if (from + page.size < visible.size) (from + page.size).toString() else "")
                }
            }
            method == "POST" && at("moments") -> {
                val vis = body.t("visibility").takeIf { it in setOf("public", "friends", "private") } ?: "friends"
                val images = (body["images"] as? JsonArray) ?: JsonArray(emptyList())
                if (body.t("text").isBlank() && images.isEmpty() && body.t("video").isBlank()) bad("内容不能为空")
                val m = Moment(id("m"), me.id, body.t("text"), images, now(), vis, body.t("type").ifBlank { "text" }, body.t("video"))
                moments[m.id] = m
                emit(if (vis == "private") listOf(me.id) else me.friends.keys + me.id, "moment", buildJsonObject { put("id", m.id) })
                buildJsonObject { put("id", m.id) }
            }
            r.size >= 2 && r[0] == "moments" -> momentRoute(method, r, body, me)
            method == "POST" && at("report") -> {
                if (body.t("targetId").isBlank()) bad("缺少举报对象")
                val rep = buildJsonObject { put("id", id("rp")); put("by", me.id); put("targetType", body.t("targetType")); put("targetId", body.t("targetId")); put("reason", body.t("reason")); put("at", now()) }
                reports += rep; buildJsonObject { put("id", rep["id"]!!) }
            }
            method == "GET" && at("export") -> buildJsonObject {
                put("user", userJson(me))
                put("friends", JsonArray(me.friends.keys.mapNotNull { users[it] }.map { brief(it) }))
                put("convs", JsonArray(convs.values.filter { me.id in it.members }.map { convJson(it, me.id) }))
                put("messages", JsonArray(msgs.values.filter { it.sender == me.id }.map { msgJson(it) }))
                put("moments", JsonArray(moments.values.filter { it.user == me.id }.map { momentJson(it, me.id) }))
                put("exportedAt", now())
            }
            method == "POST" && at("upload") -> upload(ex, q["kind"] ?: "file", raw)
            else -> notFound()
        }
    }

    private fun register(b: JsonObject): JsonObject {
        if (b.t("invite") !in invites) throw Fail(403, "BAD_INVITE", "邀请码无效")
        val phone = b.t("phone").trim(); val email = b.t("email").trim()
        if (phone.isEmpty() && email.isEmpty()) bad("请填写手机号或邮箱")
        if (b.t("nickname").isBlank() || b.t("pw_hash").isEmpty()) bad("昵称和密码不能为空")
        if (users.values.any { (phone.isNotEmpty() && it.phone == phone) || (email.isNotEmpty() && it.email.equals(email, true)) })
            throw Fail(409, "TAKEN", "该账号已注册")
        val u = User(id("u"), "wx_" + secret(4), b.t("nickname").trim(), phone, email, b.t("pw_hash"), secret(8))
        users[u.id] = u
        return JsonObject(newSession(u, b).apply { put("recoveryCode", JsonPrimitive(u.recovery)) })
    }

    private fun login(b: JsonObject): JsonObject {
        val u = findAccount(b.t("account"))
        if (u == null || b.t("pw_hash") != u.pwHash) throw Fail(401, "BAD_LOGIN", "账号或密码错误")
        u.totp?.let { key ->
            val code = b.t("totp_code")
            if (code.isEmpty()) throw Fail(401, "TOTP", "请输入两步验证码")
            val step = now() / 30_000
            if ((-1..1).none { totp(key, step + it) == code }) throw Fail(401, "TOTP_BAD", "验证码不正确")
        }
        return JsonObject(newSession(u, b))
    }

    private fun newSession(u: User, b: JsonObject): MutableMap<String, JsonElement> {
        val devId = b.t("device_id").ifBlank { secret(12) }
        devices[devId] = Device(devId, u.id, b.t("device_name").ifBlank { "device" }, b.t("platform").ifBlank { "android" }, now())
        val token = secret(24)
        sessions[token] = Session(u.id, devId)
        return linkedMapOf("token" to JsonPrimitive(token), "deviceId" to JsonPrimitive(devId), "user" to userJson(u))
    }

    private fun findAccount(a: String): User? = a.trim().takeIf { it.isNotEmpty() }?.let { k ->
        users.values.firstOrNull { it.phone == k || it.email.equals(k, true) || it.wxid == k } }

    private fun checkCode(target: String, code: String) {
        if (target.isBlank() || code.isEmpty() || codes[target] != code) throw Fail(403, "BAD_CODE", "验证码不正确")
        codes.remove(target)
    }

    private fun befriend(a: User, b: User) {
        a.friends.putIfAbsent(b.id, "" to ""); b.friends.putIfAbsent(a.id, "" to "")
        requests.values.removeIf { (it.from == a.id && it.to == b.id) || (it.from == b.id && it.to == a.id) }
        emit(listOf(a.id, b.id), "friend_ok", buildJsonObject { put("a", a.id); put("b", b.id) })
    }

    private fun convRoute(method: String, r: List<String>, q: Map<String, String>, b: JsonObject, me: User): JsonElement {
        val c = convs[r[1]]?.takeIf { me.id in it.members } ?: notFound()
        val sub = r.drop(2)
        val changed = buildJsonObject { put("conv", c.id) }
        return when {
            sub.isEmpty() && method == "GET" -> JsonObject(convJson(c, me.id) + mapOf(
                "announcement" to JsonPrimitive(c.announcement),
                "pinnedMsg" to (msgs[c.pinned]?.let { msgJson(it) } ?: JsonNull),
                "members" to JsonArray(c.members.mapNotNull { users[it] }.map { brief(it) })))
            sub.isEmpty() && method == "PATCH" -> {
                if (b.containsKey("owner_id")) {
                    if (c.owner != me.id) forbidden()
                    c.owner = b.t("owner_id").takeIf { it in c.members } ?: bad("新群主必须是群成员")
                }
                if (b.containsKey("name")) { if (c.type != "group") bad("单聊不能改名"); c.name = b.t("name").trim() }
                emit(c.members, "conv_new", changed); JsonObject(emptyMap())
            }
            sub == listOf("members") && method == "POST" -> {
                if (c.type != "group") bad("单聊不能加人")
                val add = b.ids("member_ids").filter { it in users && it !in c.members }.distinct()
                c.members += add; emit(c.members, "conv_new", changed); JsonObject(emptyMap())
            }
            sub.size == 2 && sub[0] == "members" && method == "DELETE" -> {
                val uid = sub[1]
                if (uid !in c.members) notFound()
                if (uid != me.id && c.owner != me.id) forbidden()
                if (c.type == "group" && uid == c.owner && c.members.size > 1) throw Fail(403, "OWNER", "请先转让群主")
                emit(listOf(uid), "conv_removed", changed)
                c.members.remove(uid)
                if (c.members.isEmpty()) convs.remove(c.id) else emit(c.members, "conv_new", changed)
                JsonObject(emptyMap())
            }
            sub == listOf("announcement") && method == "POST" -> {
                if (c.type == "group" && c.owner != me.id) forbidden()
                c.announcement = b.t("text").trim(); emit(c.members, "conv_new", changed)
                buildJsonObject { put("announcement", c.announcement); put("at", now()) }
            }
            sub == listOf("read") && method == "POST" -> {
                c.read[me.id] = maxOf(c.read[me.id] ?: 0L, (b["at"] as? JsonPrimitive)?.longOrNull ?: now())
                if (me.privacy["read_receipt"] == 1) emit(c.members - me.id, "read", buildJsonObject { put("conv", c.id); put("user", me.id); put("at", c.read[me.id]!!) })
                JsonObject(emptyMap())
            }
            sub == listOf("pin") && method == "POST" -> {
                c.pinned = msgs[b.t("messageId")]?.takeIf { it.conv == c.id }?.id ?: notFound()
                emit(c.members, "conv_new", changed); JsonObject(emptyMap())
            }
            sub == listOf("pin") && method == "DELETE" -> { c.pinned = ""; emit(c.members, "conv_new", changed); JsonObject(emptyMap()) }
            sub == listOf("messages") && method == "GET" -> {
                val before = q["before"]?.toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
                val limit = (q["limit"]?.toIntOrNull() ?: 30).coerceIn(1, 100)
                val older = msgs.values.filter { it.conv == c.id && it.at < before }.sortedByDescending { it.at }
                buildJsonObject { put("messages", JsonArray(older.take(limit).map { msgJson(it) })); put("hasMore", older.size > limit) }
            }
            sub == listOf("messages") && method == "POST" -> {
                val type = b.t("type").ifBlank { "text" }
                if (type !in setOf("text", "image", "audio", "file", "location", "video")) bad("不支持的消息类型")
                if (b.t("body").isEmpty()) bad("消息内容为空")
                if (c.type == "single" && c.members.any { it != me.id && it !in me.friends }) throw Fail(403, "NOT_FRIENDS", "对方还不是你的好友")
                val cid = b.t("client_msg_id")
                msgs.values.firstOrNull { cid.isNotEmpty() && it.sender == me.id && it.clientId == cid }?.let { return buildJsonObject { put("m", msgJson(it)) } }
                val extra = ((b["extra"] as? JsonObject) ?: JsonObject(emptyMap())).toMutableMap()
                val m = Msg(id("g"), c.id, me.id, type, b.t("body"), extra, maxOf(now(), (msgs.values.maxOfOrNull { it.at } ?: 0L) + 1), b.t("reply_to"), cid)
                msgs[m.id] = m
                emit(c.members, "msg", buildJsonObject { put("m", msgJson(m)) })
                buildJsonObject { put("m", msgJson(m)) }
            }
            else -> notFound()
        }
    }

    private fun messageRoute(method: String, r: List<String>, b: JsonObject, me: User): JsonElement {
        val m = msgs[r[1]] ?: notFound()
        val c = convs[m.conv]?.takeIf { me.id in it.members } ?: notFound()
        when {
            r[2] == "revoke" && method == "POST" -> {
                if (m.sender != me.id) forbidden()
                if (m.revoked == 0L) {
                    m.revoked = now(); m.body = ""; m.extra.clear()
                    emit(c.members, "revoke", buildJsonObject { put("msg", m.id); put("at", m.revoked) })
                }
                return JsonObject(emptyMap())
            }
            r[2] == "edit" && method == "POST" -> {
                if (m.sender != me.id) forbidden()
                if (m.revoked != 0L || m.type != "text") bad("该消息不能编辑")
                m.body = b.t("body").ifEmpty { bad("消息内容为空") }
                m.extra["edited"] = JsonPrimitive(true); m.extra["editedAt"] = JsonPrimitive(now())
            }
            r[2] == "reaction" && (method == "POST" || method == "DELETE") -> {
                val emoji = b.t("emoji").ifEmpty { bad("缺少表情") }
                val all = ((m.extra["reactions"] as? JsonObject) ?: JsonObject(emptyMap())).toMutableMap()
                val who = (all[emoji] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty().toMutableList()
                if (method == "POST") { if (me.id !in who) who += me.id } else who -= me.id
                if (who.isEmpty()) all.remove(emoji) else all[emoji] = JsonArray(who.map { JsonPrimitive(it) })
                m.extra["reactions"] = JsonObject(all)
            }
            else -> notFound()
        }
        emit(c.members, "msg", buildJsonObject { put("m", msgJson(m)) })
        return JsonObject(emptyMap())
    }

    private fun momentRoute(method: String, r: List<String>, b: JsonObject, me: User): JsonElement {
        val m = moments[r[1]]?.takeIf { it.user == me.id || it.visibility == "public" || (it.visibility == "friends" && it.user in me.friends) } ?: notFound()
        val sub = r.drop(2)
        when {
            sub.isEmpty() && method == "DELETE" -> { if (m.user != me.id) forbidden(); moments.remove(m.id) }
            sub == listOf("like") && method == "POST" -> {
                if (!m.likes.remove(me.id)) m.likes += me.id
                emit(listOf(m.user, me.id), "like", buildJsonObject { put("id", m.id) })
            }
            sub == listOf("comments") && method == "POST" -> {
                m.comments += Triple(me.id, b.t("text").ifBlank { bad("评论不能为空") }, now())
                emit(listOf(m.user, me.id), "comment", buildJsonObject { put("id", m.id) })
            }
            sub == listOf("favorite") && method == "POST" -> me.favorites += m.id
            sub == listOf("favorite") && method == "DELETE" -> me.favorites -= m.id
            else -> notFound()
        }
        return JsonObject(emptyMap())
    }

    private fun upload(ex: HttpExchange, kind: String, raw: ByteArray): JsonObject {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: ""
        if (boundary.isEmpty()) bad("需要 multipart/form-data")
        val text = String(raw, Charsets.ISO_8859_1) // one char per byte, so indexes are byte offsets
        val start = text.indexOf("--$boundary").takeIf { it >= 0 } ?: bad("缺少文件")
        val headEnd = text.indexOf("\r\n\r\n", start).takeIf { it >= 0 } ?: bad("缺少文件")
        val end = text.indexOf("\r\n--$boundary", headEnd).takeIf { it >= 0 } ?: bad("缺少文件")
        val head = text.substring(start, headEnd)
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
        val type = Regex("(?i)content-type:\\s*([^\\r\\n]+)").find(head)?.groupValues?.get(1)?.trim() ?: "application/octet-stream"
        val ext = name.substringAfterLast('.', "").filter { it.isLetterOrDigit() }.take(8)
        val key = kind.filter { it.isLetterOrDigit() }.ifEmpty { "file" } + "/" + secret(8) + (if (ext.isEmpty()) "" else ".$ext")
        blobs[key] = type to raw.copyOfRange(headEnd + 4, end)
        return buildJsonObject { put("key", key); put("size", end - headEnd - 4) }
    }

    companion object {
        /** RFC 6238 code for [step] (30-second steps since the epoch). */
        fun totp(key: ByteArray, step: Long): String {
            val h = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }.doFinal(ByteBuffer.allocate(8).putLong(step).array())
            val o = h[h.size - 1].toInt() and 0xf
            val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
            return "%06d".format(bin % 1_000_000)
        }
    }
}

/** Starts the stand-in on 127.0.0.1 (port: first argument or `stubs.social.port`, default any free one). */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stubs.social.port")?.toIntOrNull() ?: 0
    val s = SocialServer(port = port).start()
    LocalTls.trustLocal() // writes the trust store file the app's JVM can be pointed at
    println("social stand-in: ${s.base}  (invites: ${s.invites.joinToString()}; trust store: ${LocalTls.trustFile})")
    Thread.currentThread().join()
}
