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
import androidx.test.core.app.ApplicationProvider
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
            Social.register("+8613800000001", "alice@example.org", "Alice", "alice-pass-1", "T-INVITE")
            Social.stopPoll()
        }
        rule.setContent { AccountSecurityPage({}, {}) }
        rule.onAllNodesWithText("修改密码")[0].performClick()
        rule.onNodeWithText("当前密码").performTextInput("alice-pass-1")
        rule.onNodeWithText("新密码").performTextInput("alice-pass-2")
        rule.onNodeWithText("确认新密码").performTextInput("alice-pass-2")
        rule.onNodeWithText("保存").performClick()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("我已抄好并妥善保存").fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(isToggleable() and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("完成").performClick()
        rule.onNodeWithText("完成").assertDoesNotExist()

        runBlocking {
            Social.logout()
            val old = runCatching { Social.login("alice@example.org", "alice-pass-1") }.exceptionOrNull() as ApiException
            assertEquals("BAD_LOGIN", old.code)
            Social.login("alice@example.org", "alice-pass-2")
        }
        assertEquals("Alice", Social.me.value?.nickname)
    }
}
