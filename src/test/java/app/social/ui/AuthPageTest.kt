/*
 * Exercises the sign-in page under Robolectric against the test SocialServer. One test registers
 * and then signs back in; the other enters a wrong password and then completes a two-step login.
 * Setup initialises Social and points Api at the server for every test. The page's second callback
 * reports a finished sign-in, which the tests count or flag.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.core.Pwd
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub
import stubs.LocalTls
import stubs.SocialServer

/** The sign-in page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AuthPageTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var server: SocialServer
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        LocalTls.trustLocal()
        server = SocialServer(invites = setOf("T-INVITE")).start()
        Social.init(app)
        Api.setBase(app, server.base)
    }

    @After fun down() {
        runBlocking { runCatching { Social.logout() } }
        server.stop()
    }

    /**
     * Returns once any node carries the text; it does not require the text to be unique.
     */
    private fun waitFor(text: String, ms: Long = 30_000) =
        rule.waitUntil(ms) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun signUpThenSignIn() {
        var done = 0
        var round by mutableIntStateOf(0)
        // key(round) rebuilds the page from scratch whenever round changes, so the second sign-in
        // starts with fresh page state.
        rule.setContent { key(round) { AuthPage({}, { done++ }) } }
        rule.onNodeWithText("注册账号").performClick()
        rule.onNodeWithText("手机号").performTextInput("13800000001")
        rule.onNodeWithText("邮箱").performTextInput("alice@example.org")
        rule.onNodeWithText("昵称").performTextInput("Alice")
        // This password passes Pwd.ruleOk: 12 characters, with letters and a digit.
        rule.onNodeWithText("密码（至少 8 位，含字母和数字）").performTextInput("alice-pass-1")
        rule.onNodeWithText("再输一次密码").performTextInput("alice-pass-1")
        rule.onNodeWithText("邀请码").performTextInput("T-INVITE")
        // Registration waits for the server check the page starts on entry.
        rule.waitUntil(30_000) {
            val shown = rule.onAllNodesWithText("保存恢复码").fetchSemanticsNodes().isNotEmpty()
            // The click is retried on every poll until the recovery-code page shows. Attempts that
            // fail, for example because the button is not ready yet, are swallowed by runCatching.
            if (!shown) runCatching { rule.onNodeWithText("注册").performScrollTo().performClick() }
            shown
        }
        // onNode demands exactly one match, so the recovery-code confirmation must be the only
        // toggleable node at this point.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // The page turns before registration clears its busy flag, which keeps 继续 disabled until then.
        rule.waitUntil(30_000) {
            if (done == 0) runCatching { rule.onNodeWithText("继续").performScrollTo().performClick() }
            done == 1
        }
        // done counts sign-ins finished through the page: 1 after registering, 2 after the later
        // login.
        assertEquals("Alice", Social.me.value?.nickname)

        runBlocking { Social.logout() }
        assertFalse(Session.loggedIn)
        round++
        // The account just registered is filled in for the next sign-in.
        waitFor("+8613800000001")
        rule.onNodeWithText("密码").performTextInput("alice-pass-1")
        rule.onNodeWithText("登录").performClick()
        rule.waitUntil(30_000) { done == 2 }
        assertEquals("Alice", Social.me.value?.nickname)
    }

    @Test fun wrongPasswordShowsTheServersErrorAndTwoStepAsksForTheCode() {
        // Registers the second user over raw HTTP, sending the password already derived with
        // Pwd.derive. The page's later login with the plain password can then match it.
        val body = """{"email":"bob@example.org","nickname":"Bob","pw_hash":"${Pwd.derive("bob-pass-1")}","invite":"T-INVITE"}"""
        val bobId = OkHttpClient().newCall(
            Request.Builder().url(server.base + "/api/auth/register").post(body.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject["data"]!!.jsonObject["user"]!!.jsonObject["id"]!!.jsonPrimitive.content }
        var done = false
        rule.setContent { AuthPage({}, { done = true }) }
        rule.onNodeWithText("手机号（含区号）/ 邮箱 / 万象号").performTextInput("bob@example.org")
        rule.onNodeWithText("密码").performTextInput("not-his-password")
        rule.onNodeWithText("登录").performClick()
        waitFor("账号或密码错误")
        assertFalse(Session.loggedIn)

        // Turns on two-step verification for that user on the server and returns the key the test
        // uses to compute the expected code.
        val key = server.enableTotp(bobId)
        rule.onNodeWithText("密码").performTextClearance()
        rule.onNodeWithText("密码").performTextInput("bob-pass-1")
        rule.onNodeWithText("登录").performClick()
        waitFor("两步验证码")
        // A pasted code fills the six boxes and submits once they are full.
        rule.onAllNodes(hasSetTextAction())[2].performTextInput(SocialServer.totp(key, System.currentTimeMillis() / 30_000))
        rule.waitUntil(30_000) { done }
        assertEquals("Bob", Social.me.value?.nickname)
    }
}
