/*
 * Runs the chat screen and the conversation list against the test SocialServer. The first user
 * signs in through Social, and the peer is driven by plain OkHttp calls. The call helper sends
 * JSON with an optional bearer token and returns the response's data object. A mutable page state
 * swaps the two screens inside one composition, so the test moves between them by plain
 * assignment.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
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

/** The chat page and the Messages tab against the stand-in server; Bob talks HTTP directly. */
@RunWith(RobolectricTestRunner::class)
class ChatPagesTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var server: SocialServer
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        LocalTls.trustLocal()
        server = SocialServer(invites = setOf("T-INVITE")).start()
    }

    /**
     * Teardown here only stops the server and does not log out.
     */
    @After fun down() = server.stop()

    private fun call(method: String, path: String, token: String?, json: String?): JsonObject {
        // A null json gives a request without a body, which the GET calls below rely on.
        val b = Request.Builder().url(server.base + path).method(method, json?.toRequestBody("application/json".toMediaType()))
        token?.let { b.header("Authorization", "Bearer $it") }
        OkHttpClient().newCall(b.build()).execute().use { return Json.parseToJsonElement(it.body!!.string()).jsonObject["data"]!!.jsonObject }
    }

    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun sentMessageShowsInTheListAndRevokedTextCanBeReedited() {
        val conv = runBlocking {
            Social.init(app)
            Api.setBase(app, server.base)
            Social.register("13800000001", null, "Alice", "pw-alice-1", "T-INVITE")
            Social.stopPoll()
            // The peer only ever uses the returned bearer token afterwards, so its pw_hash is
            // never exercised.
            val bob = call("POST", "/api/auth/register", null, """{"email":"bob@example.org","nickname":"Bob","pw_hash":"h","invite":"T-INVITE"}""")
            val bobToken = bob["token"]!!.jsonPrimitive.content
            // The app sends the friend request, the peer accepts its single incoming request over
            // HTTP, and only then is the direct conversation created.
            Social.addFriend(bob["user"]!!.jsonObject["id"]!!.jsonPrimitive.content, "hi")
            val req = call("GET", "/api/friends/requests", bobToken, null)["incoming"]!!.jsonArray.single().jsonObject["id"]!!.jsonPrimitive.content
            call("POST", "/api/friends/requests/$req/accept", bobToken, "{}")
            Social.createConv(listOf(bob["user"]!!.jsonObject["id"]!!.jsonPrimitive.content), group = false)
        }
        // Changing page recomposes into the other screen without calling setContent again.
        var page by mutableStateOf("chat")
        var opened = ""
        rule.setContent {
            if (page == "chat") ChatScreen(conv, "Bob", {}, {})
            else chatsScreen({ id, title -> opened = "$id|$title" }, {}, {}, {}, {})
        }
        // onNode requires a single match, so the composer must be the only text field on the chat
        // screen.
        rule.onNode(hasSetTextAction()).performTextInput("晚上吃什么")
        rule.onNodeWithContentDescription("发送").performClick()
        val dao = SocialDb.get(app).dao()
        // Waits until the sent text, with state 0, is among the five latest messages in the local
        // DAO.
        rule.waitUntil(30_000) { runBlocking { dao.recentMessages(conv, 5) }.any { it.body == "晚上吃什么" && it.state == 0 } }

        page = "list"
        waitFor("Bob")
        waitFor("晚上吃什么")
        // A local pin and mute (the list menu's actions) outlive the next refresh from the server.
        runBlocking {
            // Each action is invoked with the current coroutine scope and run in turn. Each reads
            // the conversation fresh, so the second acts on the row the first updated.
            TogglePinConvCoroutine(app, dao.convOnce(conv)!!, SocialDb.get(app))(this)
            ToggleMuteAction(app, dao.convOnce(conv)!!, SocialDb.get(app))(this)
            Social.refreshConvs()
        }
        assertEquals(true to true, runBlocking { dao.convOnce(conv)!!.let { it.pinned to it.muted } })
        rule.onNodeWithText("Bob").performClick()
        // The list's open callback receives the conversation id and title, joined here as id|title
        // for one comparison.
        assertEquals("$conv|Bob", opened)

        // The message menu adds a reaction.
        page = "chat"
        waitFor("晚上吃什么")
        rule.onNodeWithText("晚上吃什么").performTouchInput { longClick() }
        rule.onNodeWithText("😄").performClick()
        // The reaction is checked in storage: the emoji must appear in the extra field of one of
        // the five latest messages.
        rule.waitUntil(30_000) { runBlocking { dao.recentMessages(conv, 5) }.any { "😄" in it.extra } }
        // Revoking clears the stored body; re-editing still brings the sent text back.
        rule.onNodeWithText("晚上吃什么").performTouchInput { longClick() }
        rule.onNodeWithText("撤回").performClick()
        waitFor("重新编辑")
        rule.onNodeWithText("重新编辑").performClick()
        // assertTextEquals compares the field's whole text, so leftover or extra characters fail
        // the check.
        rule.onNode(hasSetTextAction()).assertTextEquals("晚上吃什么")
    }
}
