/*
 * Exercises the Social facade, its SocialDb and Session against a local SocialServer started for
 * each test. The app side signs in through Social, while a second account is driven with raw
 * OkHttp calls through call(), which returns each JSON reply's data object. Data reaches the app
 * only through Social.syncOnce once the background poll is stopped, so each step syncs explicitly
 * before reading the DAO. The second test checks that an UNAUTHORIZED reply clears the stored
 * session.
 */
package com.dalvanix.wanxiang.data.social

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.SocialServer

/** The app's Social facade (one signed-in user) against the stand-in server; the second user talks HTTP directly. */
@RunWith(RobolectricTestRunner::class)
class SocialSyncTest {
    private lateinit var server: SocialServer
    private lateinit var http: OkHttpClient
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        LocalTls.trustLocal()
        server = SocialServer(invites = setOf("T-INVITE")).start()
        http = OkHttpClient()
    }

    @After fun down() = server.stop()

    /**
     * A null json sends no body, which is how the GET calls go; a missing body or data object
     * throws.
     */
    private fun call(method: String, path: String, token: String? = null, json: String? = null): JsonObject {
        val b = Request.Builder().url(server.base + path).method(method, json?.toRequestBody("application/json".toMediaType()))
        token?.let { b.header("Authorization", "Bearer $it") }
        // use closes the response even when parsing throws.
        http.newCall(b.build()).execute().use { return Json.parseToJsonElement(it.body!!.string()).jsonObject.o("data")!! }
    }

    @Test fun friendMessagesAndRevokeTravelThroughSync() = runBlocking {
        Social.init(app)
        // Only the app's client gets the http form of the base; call() keeps using server.base
        // unchanged.
        Api.setBase(app, server.base.replace("https://", "http://"))
        assertTrue(Social.register("13800000001", null, "Alice", "pw-alice-1", "T-INVITE")!!.isNotEmpty())
        // Background polling is stopped, so each sync below happens only at an explicit syncOnce.
        Social.stopPoll()
        // The second account registers by email, while the app account registered with a phone
        // number.
        val bob = call("POST", "/api/auth/register", null, """{"email":"bob@example.org","nickname":"Bob","pw_hash":"h","invite":"T-INVITE"}""")
        val bobToken = bob.s("token"); val bobId = bob.o("user")!!.s("id")

        assertTrue(Social.addFriend(bobId, "hi"))
        // The other account's incoming list holds exactly this one request.
        val req = call("GET", "/api/friends/requests", bobToken).a("incoming").single().jsonObject.s("id")
        call("POST", "/api/friends/requests/$req/accept", bobToken, "{}")
        // Syncing pulls in the acceptance so the friend appears in the local database.
        Social.syncOnce()
        val dao = SocialDb.get(app).dao()
        // friends() is a Flow; first() takes its current value.
        assertEquals(listOf("Bob"), dao.friends().first().map { it.nickname })

        val conv = Social.createConv(listOf(bobId), group = false)
        Social.sendText(conv, "在吗")
        // since=0 asks for every event; the sent text shows up as a msg event with the message
        // under payload.m.
        val bobSees = call("GET", "/api/sync?since=0", bobToken).a("events").map { it.jsonObject }
        assertTrue(bobSees.any { it.s("type") == "msg" && it.o("payload")!!.o("m")!!.s("body") == "在吗" })

        // The m.id in the reply is the server id under which the local database must store the
        // message.
        val sent = call("POST", "/api/convs/$conv/messages", bobToken, """{"type":"text","body":"你好","client_msg_id":"b1"}""").o("m")!!.s("id")
        Social.syncOnce()
        val got = dao.msgById(sent)!!
        assertEquals(bobId to "你好", got.sender to got.body)

        call("POST", "/api/messages/$sent/revoke", bobToken, "{}")
        Social.syncOnce()
        val revoked = dao.msgById(sent)!!
        // A revoked message keeps its row, with a positive revoked stamp and an emptied body.
        assertTrue(revoked.revoked > 0 && revoked.body.isEmpty())
        Social.logout()
    }

    @Test fun expiredTokenClearsTheSession() = runBlocking {
        // This test keeps the server's base unchanged.
        Api.setBase(app, server.base)
        val r = call("POST", "/api/auth/register", null, """{"phone":"13900000002","nickname":"Carol","pw_hash":"h","invite":"T-INVITE"}""")
        val uid = r.o("user")!!.s("id")
        // The session is saved directly instead of through Social.register, so refreshMe runs on a
        // token the server issued.
        Session.save(app, r.s("token"), r.s("deviceId"), uid)
        Social.refreshMe()
        assertEquals("Carol", Social.me.value?.nickname)

        // Expiring the user's tokens makes the next authorised call come back UNAUTHORIZED.
        server.expireTokens(uid)
        // The cast fails the test if anything other than ApiException is thrown.
        val e = runCatching { Social.refreshMe() }.exceptionOrNull() as ApiException
        assertEquals("UNAUTHORIZED", e.code)
        assertFalse(Session.loggedIn)
        // The token is cleared from the wanxiang_social prefs as well as from the in-memory
        // session.
        assertEquals("", app.getSharedPreferences("wanxiang_social", Context.MODE_PRIVATE).getString("token", ""))
    }
}
