package app.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Note
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub

/** 全局搜索: a note found by its body, a destination found by its keywords and remembered in history. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    @get:Rule val rule = createComposeRule()

    @Before fun up() = KeystoreStub.install()

    @Test fun findsNoteByBodyAndToolByKeyword() {
        val store = AppStore.of(ApplicationProvider.getApplicationContext())
        store.clearAll()
        store.setWebEngine(1)
        store.saveNote(Note("n1", "买菜清单", "鸡蛋 牛奶"))
        val opened = mutableListOf<String>()
        rule.setContent { SearchScreen(store.data, store, { opened += "go:$it" }, { opened += "book:$it" }) { n, q -> opened += "note:${n.id}:$q" } }

        rule.onNode(hasSetTextAction()).performTextInput("牛奶")
        rule.onNodeWithText("买菜清单").performClick()
        // "tianqi" is only in the weather tool's keywords, not its title or hint.
        rule.onNode(hasSetTextAction()).performTextReplacement("tianqi")
        rule.onNodeWithText("天气").performClick()
        // The query also goes to the web engine chosen in 我的, as an in-app web: link.
        rule.onNodeWithText("用 百度 搜索「tianqi」").performClick()
        assertEquals(listOf("note:n1:牛奶", "go:weather", "go:web:https%3A%2F%2Fwww.baidu.com%2Fs%3Fwd%3Dtianqi"), opened)
        assertEquals(listOf("tianqi"), store.data.searchHistory)
    }
}
