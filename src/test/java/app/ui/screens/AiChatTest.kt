/*
 * Drives AiScreen end to end under Robolectric against a local AiServer that accepts one API key.
 * The first test fills in the bot dialog and checks that the bot list saved in the wanxiang_bots
 * preferences holds the key only in sealed form. It then remounts the screen, sends a message,
 * waits for the streamed reply and clears the chat. The second test writes a bot with a different
 * key straight into the same preferences and expects the endpoint's 401 to land in the chat.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.ClearDataAction
import app.ui.actions.ItemAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AiServer
import stubs.KeystoreStub

/** YAI against the OpenAI-compatible stand-in: a bot set up in the dialog, its key sealed, a streamed reply. */
@RunWith(RobolectricTestRunner::class)
class AiChatTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var server: AiServer
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs before each test: the keystore stub is installed before anything seals a key, and a
     * fresh server is started that down stops again.
     */
    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        server = AiServer(key = "sk-local-42").start()
    }

    @After fun down() = server.stop()

    @Test fun botWithSealedKeyGetsStreamedReplyIntoTheChat() {
        val store = AppStore.of(app)
        store.clearChat()
        var shown by mutableStateOf(true)
        rule.setContent {
            if (shown) AiScreen(store.data, StoreUpdateAction(store, 23), StoreUpdateAction(store, 24), ClearDataAction(store, 4), ItemAction(store, 1))
        }
        rule.onNodeWithText("还没配置机器人，点这里添加 ▾").performClick()
        rule.onNodeWithText("＋ 添加").performClick()
        // The fields are looked up after the dialog opens; indexes 1 to 3 are name, base address
        // and key in the order they appear.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[1].performTextInput("本地")  // [0] is the chat input under the dialog
        fields[2].performTextInput(server.base)
        fields[3].performTextInput("sk-local-42")
        rule.onNodeWithText("保存").performClick()

        // The key is kept sealed in the bot list, and a fresh screen reads it back.
        val saved = app.getSharedPreferences("wanxiang_bots", 0).getString("bots_v1", "")!!
        // The stored JSON must carry an enc: value and never the plain key; on failure the assert
        // message prints the saved string.
        assertTrue(saved, saved.contains("\"enc:"))
        assertFalse(saved.contains("sk-local-42"))
        // Taking AiScreen out of composition and back makes it start from scratch, so the reply
        // below only comes if the sealed key is read back from preferences.
        shown = false
        rule.waitForIdle()
        shown = true
        rule.waitForIdle()

        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("你好万象")
        // The last clickable node is taken as the send button.
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        // The expected reply names the message, its four characters and one context entry,
        // matching a chat that holds only this message.
        val reply = "你说的是「你好万象」，共 4 个字；上下文 1 条。"
        rule.waitUntil(30_000) { rule.onAllNodesWithText(reply).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("user", "assistant"), store.data.chat.map { it.role })

        rule.onNodeWithText("清空").performClick()
        // The first 清空 opens a confirmation; the last node with that text is its confirm button.
        rule.onAllNodesWithText("清空").onLast().performClick()
        rule.waitForIdle()
        assertTrue(store.data.chat.isEmpty())
    }

    @Test fun endpointErrorShowsInTheChat() {
        val store = AppStore.of(app)
        store.clearChat()
        app.getSharedPreferences("wanxiang_bots", 0).edit()
            .putString("bots_v1", """[{"id":"b1","name":"错钥","base":"${server.base}","model":"","key":"sk-wrong","systemPrompt":"","think":false}]""")
            .putString("active_id", "b1").commit()
        rule.setContent { AiScreen(store.data, StoreUpdateAction(store, 23), StoreUpdateAction(store, 24), ClearDataAction(store, 4), ItemAction(store, 1)) }
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("在吗")
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        // Waits on the store, not the UI: the last chat entry must start with the 401 error text
        // while the user's message stays first.
        rule.waitUntil(30_000) { store.data.chat.lastOrNull()?.content?.startsWith("接口返回 401") == true }
        assertEquals("user", store.data.chat.first().role)
    }
}
