/*
 * Tests friend requests and moments through their screens. The first user is registered and signed
 * in before each test, and a second user is driven by direct HTTP calls. Setup also initialises
 * Social, points Api at the server and stops polling; teardown logs out, ignoring errors, and
 * stops the server. Assertions check both the server's view, through the peer's token, and the
 * local SocialDb.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.SocialServer

/** Friend requests and moments through their pages; Alice is signed in, Bob talks HTTP directly. */
@RunWith(RobolectricTestRunner::class)
class ContactsMomentsTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var server: SocialServer
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        LocalTls.trustLocal()
        server = SocialServer(invites = setOf("T-INVITE")).start()
        runBlocking {
            Social.init(app)
            Api.setBase(app, server.base)
            Social.register("+8613800000001", "alice@example.org", "Alice", "alice-pass-1", "T-INVITE")
            Social.stopPoll()
        }
    }

    @After fun down() {
        runBlocking { runCatching { Social.logout() } }
        server.stop()
    }

    private fun call(method: String, path: String, token: String?, json: String?): JsonObject {
        val b = Request.Builder().url(server.base + path).method(method, json?.toRequestBody("application/json".toMediaType()))
        token?.let { b.header("Authorization", "Bearer $it") }
        OkHttpClient().newCall(b.build()).execute().use { return Json.parseToJsonElement(it.body!!.string()).jsonObject["data"]!!.jsonObject }
    }

    /**
     * Polls for any node with the text, giving up after 30 seconds.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun acceptingAFriendRequestMakesFriends() {
        // The peer registers with a literal pw_hash and only uses its token. Its request targets
        // the signed-in user through Session.userId.
        val bob = call("POST", "/api/auth/register", null, """{"email":"bob@example.org","nickname":"Bob","pw_hash":"h","invite":"T-INVITE"}""")
        val bobToken = bob["token"]!!.jsonPrimitive.content
        call("POST", "/api/friends/request", bobToken, """{"to_id":"${Session.userId}","message":"我是 Bob"}""")
        var visit by mutableStateOf(0)
        // key(visit) recreates the screen whenever visit changes, so each bump triggers a fresh
        // load.
        rule.setContent { key(visit) { friendRequestsScreen {} } }
        // The page loads its lists once per visit. Under the test rule that load resumes off the main
        // thread and now and then misses the first frame, so the page is left and opened again.
        var opened = System.currentTimeMillis()
        // The wait ends only when the request text shows. Otherwise, once 3 s pass since the last
        // opening, visit is bumped and the timer reset. The trailing && false keeps that branch
        // from ending the wait itself.
        rule.waitUntil(30_000) {
            rule.onAllNodesWithText("我是 Bob").fetchSemanticsNodes().isNotEmpty() ||
                (System.currentTimeMillis() - opened > 3_000).also { if (it) { visit++; opened = System.currentTimeMillis() } } && false
        }
        // Accepting should remove the request from the list, so the wait below checks that its
        // message is gone.
        rule.onNodeWithText("同意").performClick()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("我是 Bob").fetchSemanticsNodes().isEmpty() }
        // Both the peer's server-side friend list and the local friend list must hold exactly the
        // other user.
        val bobFriends = call("GET", "/api/friends", bobToken, null)["friends"]!!.jsonArray
        assertEquals(listOf("Alice"), bobFriends.map { it.jsonObject["nickname"]!!.jsonPrimitive.content })
        assertEquals(listOf("Bob"), runBlocking { SocialDb.get(app).dao().friends().first().map { it.nickname } })
    }

    @Test fun postedMomentShowsAndCanBeLiked() {
        var page by mutableStateOf("new")
        // Publishing calls the second callback, which switches this state to the moments list.
        rule.setContent { if (page == "new") NewMomentPage({}, { page = "list" }) else MomentsPage({}, {}) }
        rule.onNode(hasSetTextAction()).performTextInput("今天天气不错")
        rule.onNodeWithText("发布").performClick()
        // Posting returns to the list, where the moment shows with its like button.
        waitFor("赞")
        rule.onNodeWithText("今天天气不错").assertExists()
        // Liking flips the label to 取消赞. The wait below then requires the single stored moment to
        // be liked, with the signed-in nickname as its likes text.
        rule.onNodeWithText("赞").performClick()
        waitFor("取消赞")
        // The label turns before the like is stored.
        rule.waitUntil(30_000) { runBlocking { SocialDb.get(app).dao().moments().first().single() }.let { it.liked && it.likes == "Alice" } }
    }
}
