/*
 * Composes VaultScreen in up() for every test, using an emptied AppStore and four
 * StoreUpdateAction objects on it, then checks the stored entries directly. The password test
 * checks that the stored secret differs from the typed text and decrypts back to it through
 * VaultCrypto. TOTP codes are compared with Totp.codeOf for the current and the next second, so a
 * code change during the check does not fail the test. The clipboard check advances the main
 * looper's clock by 31 s, so a scheduled clear runs without a real wait.
 */
package app.ui.screens

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.Totp
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.data.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import stubs.KeystoreStub

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class VaultScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var store: AppStore

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
        // Composing here means each test starts on the screen as it first appears.
        rule.setContent {
            VaultScreen(store.data, StoreUpdateAction(store, 15), StoreUpdateAction(store, 16), StoreUpdateAction(store, 17), StoreUpdateAction(store, 18))
        }
    }

    @Test fun passwordIsSealedRevealedAndDeleted() {
        rule.onNodeWithText("新增一条").performClick()
        val fields = rule.onAllNodes(hasSetTextAction())
        // Fields 0 to 2 take the name, the account and the secret, in that order.
        fields[0].performTextInput("GitHub"); fields[1].performTextInput("alice"); fields[2].performTextInput("s3cret-pw")
        // onLast picks the later of the nodes labelled 银行卡, which the check below expects to set
        // the entry's category.
        rule.onAllNodesWithText("银行卡").onLast().performClick()
        rule.onNodeWithText("保存").performClick()
        val e = store.data.vault.single()
        assertNotEquals("s3cret-pw", e.secret)
        assertEquals("s3cret-pw", VaultCrypto.decrypt(e.secret))
        // getCategory reads the category back out of the stored entry.
        assertEquals("银行卡", getCategory(e))
        // A note without a category line keeps its first line through the editor.
        store.saveVault(e.copy(note = "备用邮箱"))
        rule.onNodeWithText("GitHub").performClick()
        rule.onNodeWithText("保存").performClick()
        assertTrue(store.data.vault.single().note.endsWith("备用邮箱"))
        // The password stays hidden until 显示 is tapped.
        rule.onNodeWithText("显示").performClick()
        rule.onNodeWithText("s3cret-pw").assertExists()
        // The icon described as 删除 opens a confirm dialog, and its 删除 text button commits.
        rule.onNodeWithContentDescription("删除").performClick()
        rule.onNodeWithText("删除").performClick()
        rule.waitForIdle()
        assertTrue(store.data.vault.isEmpty())
    }

    @Test fun totpFromUriShowsTheCurrentCodeAndBadSecretIsRefused() {
        rule.onNodeWithText("验证码").performClick()
        rule.onNodeWithText("添加").performClick()
        // The issuer and secret are taken from the otpauth URI, as the next check shows.
        rule.onNode(hasSetTextAction()).performTextInput("otpauth://totp/GitHub:alice?secret=JBFHX9CSUMMI2IFV&issuer=GitHub")
        rule.onAllNodesWithText("添加").onLast().performClick()
        val t = store.data.totp.single()
        assertEquals("GitHub" to "JBFHX9CSUMMI2IFV", t.issuer to t.secret)
        val now = System.currentTimeMillis()
        // Codes for now and for now + 1,000 ms are both accepted, since the screen may show the
        // code for a later period than the one computed here.
        val codes = listOf(now, now + 1_000).map { Totp.codeOf(t, it)!! }
        assertTrue(codes.any { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() })
        // A copied code is cleared from the clipboard again.
        rule.onNodeWithText("复制").performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        // The copied text must be exactly six digits.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.matches(Regex("\\d{6}")))
        // idleFor moves the main looper's clock ahead by 31 s and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The first 添加 reopens the add form, 手动填写 switches to manual entry, and field 2 takes the
        // secret.
        rule.onAllNodesWithText("添加")[0].performClick()
        rule.onNodeWithText("手动填写").performClick()
        rule.onAllNodes(hasSetTextAction())[2].performTextInput("not base32!")
        rule.onAllNodesWithText("添加").onLast().performClick()
        // The bad secret shows the Base32 error, and nothing new is stored: the count stays at 1.
        rule.onNodeWithText("密钥不是合法的 Base32").assertExists()
        assertEquals(1, store.data.totp.size)
    }
}
