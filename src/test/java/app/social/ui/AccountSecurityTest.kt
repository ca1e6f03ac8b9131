/*
 * Drives the account-security page and the profile screen under Robolectric against the test
 * SocialServer. Each test registers an account through Social and stops polling, then works the
 * screen with Compose test actions. It checks the outcome through Social's state or a fresh login.
 * Setup installs KeystoreStub and local TLS trust before the server starts, and teardown logs out,
 * ignoring failures, and stops the server.
 */
package app.social.ui

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ApplicationProvider
import app.ui.screens.ProfileScreen
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.ApiException
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.runBlocking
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

/** The account page against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {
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

    @After fun down() {
        runBlocking { runCatching { Social.logout() } }
        server.stop()
    }

    @Test fun changedPasswordSignsInAndTheOldOneNoLonger() {
        runBlocking {
            Social.init(app)
            Api.setBase(app, server.base)
            // Registration needs an invite the server accepts; T-INVITE is the one configured in
            // up().
            Social.register("+8613800000001", "alice@example.org", "Alice", "alice-pass-1", "T-INVITE")
            Social.stopPoll()
        }
        rule.setContent { AccountSecurityPage({}, {}) }
        // Index 0 is used because the label appears on more than one node.
        rule.onAllNodesWithText("修改密码")[0].performClick()
        rule.onNodeWithText("当前密码").performTextInput("alice-pass-1")
        rule.onNodeWithText("新密码").performTextInput("alice-pass-2")
        rule.onNodeWithText("确认新密码").performTextInput("alice-pass-2")
        rule.onNodeWithText("保存").performClick()
        // The wait covers the network round trip after saving. The test then ticks the dialog's
        // toggle, presses 完成 and expects that button to be gone.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("我已抄好并妥善保存").fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(isToggleable() and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("完成").performClick()
        rule.onNodeWithText("完成").assertDoesNotExist()

        runBlocking {
            Social.logout()
            // The old password must now fail with the server's BAD_LOGIN code. If login succeeds
            // instead, the cast of null fails the test.
            val old = runCatching { Social.login("alice@example.org", "alice-pass-1") }.exceptionOrNull() as ApiException
            assertEquals("BAD_LOGIN", old.code)
            Social.login("alice@example.org", "alice-pass-2")
        }
        assertEquals("Alice", Social.me.value?.nickname)
    }

    @Test fun profileSavesTheServerAddressAndSendsTheNickname() {
        val store = AppStore.of(app).apply { clearAll(); setProfile("Alice", 0) }
        runBlocking {
            Social.init(app)
            Api.setBase(app, server.base)
            Social.register("+8613800000002", "alice2@example.org", "Alice", "alice-pass-1", "T-INVITE")
            Social.stopPoll()
        }
        // Moves the base away from the server, so the later connectivity check can only succeed
        // through the address typed into the dialog.
        Api.setBase(app, "http://127.0.0.1:9")
        rule.setContent { ProfileScreen(store.data, store, {}, {}) }
        val host = server.base.removePrefix("https://")
        rule.onNodeWithText("服务器地址").performScrollTo().performClick()
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(host)
        rule.onNodeWithText("保存").performClick()
        rule.onNodeWithText(host).assertExists()
        rule.onNodeWithText("服务器地址").performScrollTo().performClick()
        // Reopening the dialog runs a connectivity check, and 服务器连通 appears only when the saved
        // address reaches the server.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("服务器连通").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("取消").performClick()

        // Scrolls the first scrollable container until the nickname row is composed, since it may
        // lie off screen.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Alice"))
        rule.onNodeWithText("Alice").performClick()
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("Alicia")
        rule.onNodeWithText("保存").performClick()
        // Passes once the renamed nickname comes back through Social.me.
        rule.waitUntil(30_000) { Social.me.value?.nickname == "Alicia" }
    }
}
