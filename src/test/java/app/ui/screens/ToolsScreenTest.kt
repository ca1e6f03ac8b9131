/*
 * Drives ToolsScreen on an emptied store and records every id passed to its open callback. A long
 * press on 便签灵感 adds notes to favTools, and an 已收藏 section then shows a second 便签灵感 tile. Entering
 * 排序 and pressing 完成 writes toolOrder, and 彻底重置 followed by its confirm empties both lists.
 */
package app.ui.screens

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub

/** 全部功能: a long press favourites a tool, the order is saved on 完成, 彻底重置 clears both. */
@RunWith(RobolectricTestRunner::class)
class ToolsScreenTest {
    @get:Rule val rule = createComposeRule()

    @Before fun up() = KeystoreStub.install()

    @Test fun favouriteSaveOrderAndReset() {
        val store = AppStore.of(ApplicationProvider.getApplicationContext())
        store.clearAll()
        val opened = mutableListOf<String>()
        rule.setContent { ToolsScreen(store.data, store) { opened += it } }

        // The list is scrolled until the 便签灵感 tile exists on screen before the long press.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("便签灵感"))
        rule.onNodeWithText("便签灵感").performTouchInput { longClick() }
        rule.waitForIdle()
        assertEquals(listOf("notes"), store.data.favTools)
        rule.onNode(hasScrollAction()).performScrollToIndex(0)
        rule.onNodeWithText("已收藏").assertExists()
        // After scrolling back to the top, onFirst picks the tile in the 已收藏 section.
        rule.onAllNodesWithText("便签灵感").onFirst().performClick()
        assertEquals(listOf("notes"), opened)

        rule.onNodeWithText("排序").performClick()
        rule.onNodeWithText("完成").performClick()
        rule.waitForIdle()
        // Saving stores the full order, so tools that were not moved, such as weather and ai, are
        // included as well.
        assertTrue(store.data.toolOrder.containsAll(listOf("notes", "weather", "ai")))

        rule.onNodeWithText("排序").performClick()
        rule.onNodeWithText("彻底重置").performClick()
        // The last 彻底重置 node is the dialog's confirm button, not the button that opened the
        // dialog.
        rule.onAllNodesWithText("彻底重置").onLast().performClick()
        rule.waitForIdle()
        assertTrue(store.data.favTools.isEmpty() && store.data.toolOrder.isEmpty())
    }
}
