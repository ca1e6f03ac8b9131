package app.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.KeystoreStub

/** Todo (add, tick, edit category/priority/repeat, repeat roll-over, clear done) and notes (write, colour, pin, delete). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class TodoScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var store: AppStore

    /**
     * Matches clickable nodes that carry no text, content description or editable text.
     */
    private val iconButton = SemanticsMatcher("icon-only button") {
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config &&
            SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.EditableText !in it.config
    }

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
    }

    @Test fun todoAddedTickedEditedAndCleared() {
        rule.setContent { TodoScreen(store.data, store::addTodo, StoreUpdateAction(store, 8), StoreUpdateAction(store, 9), ClearDataAction(store, 2)) }
        rule.onNode(hasSetTextAction()).performTextInput("买菜")
        rule.onNodeWithText("添加").performClick()
        // In the editor, 工作, 重要 and the ⟳ 不重复 chip are tapped, and the chip moves the repeat
        // setting from none to daily.
        rule.onNodeWithText("买菜").performClick()  // opens the editor
        rule.onNodeWithText("工作").performClick()
        rule.onNodeWithText("重要").performClick()
        rule.onNodeWithText("⟳ 不重复").performClick()
        rule.onNodeWithText("保存").performClick()
        val t = store.data.todos.single()
        // Stored values differ from the labels: 工作 is kept as work, 重要 as priority 2, and the
        // repeat as daily.
        assertEquals(listOf("买菜", "work", "2", "daily"), listOf(t.title, t.cat, t.priority.toString(), t.repeat))

        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)).performClick()
        // A daily todo done today comes back as the next one.
        assertEquals(listOf(false, true), store.data.todos.map { it.done })
        rule.onNodeWithText("清空已完成").performClick()
        rule.onNodeWithText("清空").performClick()
        rule.waitForIdle()
        assertEquals(listOf(false), store.data.todos.map { it.done })
    }

    @Test fun noteWrittenColouredPinnedAndDeleted() {
        rule.setContent { NotesScreen(store.data, StoreUpdateAction(store, 10), StoreUpdateAction(store, 11), StoreUpdateAction(store, 12)) }
        rule.onNodeWithContentDescription("新建便签").performClick()
        // Field 0 is the note's title and field 1 its body.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("灵感")
        fields[1].performTextInput("周末去爬山")
        rule.onNodeWithText("保存").performClick()
        val n = store.data.notes.single()
        assertEquals("灵感" to "周末去爬山", n.title to n.body)
        rule.onNodeWithText("周末去爬山").assertExists()

        // Editing keeps the note and changes its colour.
        rule.onNodeWithText("灵感").performClick()
        // Limiting the match to nodes inside the dialog skips the icons on the cards behind it;
        // the second icon-only button there sets colour 1.
        rule.onAllNodes(iconButton and hasAnyAncestor(isDialog()))[1].performClick()
        rule.onNodeWithText("保存").performClick()
        // Editing keeps a single note, so single() still succeeds.
        assertEquals(1, store.data.notes.single().color)
        // The card's two icon buttons: pin, then delete (after confirming).
        rule.onAllNodes(iconButton)[0].performClick()
        assertTrue(store.data.notes.single().pinned)
        // After the pin, icon 1 is the card's delete, and 删除 confirms it.
        rule.onAllNodes(iconButton)[1].performClick()
        rule.onNodeWithText("删除").performClick()
        rule.waitForIdle()
        assertTrue(store.data.notes.isEmpty())
    }
}
