/*
 * Tests the book screens against a local FeedServer serving an OPDS catalogue, and tests
 * searchAcrossOrThrow directly. One test adds the catalogue by URL, opens a category and downloads
 * a book, checking its chapters. Another adds the source through the store and shelves a book
 * found by network search. The last checks that a search fails as a whole only when no source
 * answers, and otherwise returns hits together with per-source failures. waitText polls with real
 * sleeps because the fetching runs on other threads.
 */
package app.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.searchAcrossOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.FeedServer
import stubs.KeystoreStub

/** OPDS catalogues the user adds, browsed and downloaded from; network search across them. */
@RunWith(RobolectricTestRunner::class)
class BooksOpdsTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var server: FeedServer
    private lateinit var store: AppStore

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
        server = FeedServer().start()
    }

    @After fun down() = server.stop()

    /** Waits in real time, idling the main looper between looks, for work the app hands to other threads. */
    private fun waitText(t: String) {
        // 200 looks spaced 100 ms apart give the 20 s limit named in the error.
        repeat(200) {
            rule.waitForIdle()
            // Matches substrings, so waiting for 已加入书架 also finds 已加入书架：山居笔记.
            if (rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        throw AssertionError("no text \"$t\" after 20 s")
    }

    @Test fun catalogueAddedBrowsedAndBookDownloaded() {
        rule.setContent { OpdsScreen(store.data, store) {} }
        rule.onNodeWithText("还没有书库").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("${server.base}/opds")
        rule.onNodeWithContentDescription("添加书库").performClick()
        waitText("古典小说")
        // Adding stores the catalogue URL exactly as typed, as the only source.
        assertEquals(listOf("${server.base}/opds"), store.data.bookSources)
        rule.onNodeWithText("本地小书库").assertExists()
        rule.onNodeWithText("古典小说").performClick()
        waitText("江湖夜雨")
        rule.onNodeWithText("江湖夜雨").performClick()
        waitText("已加入书架：江湖夜雨")
        val book = store.data.books.single { it.title == "江湖夜雨" }
        // The chapters come from the downloaded book, in feed order.
        assertEquals(listOf("第一回 渡口", "第二回 夜雨"), book.chapters.map { it.title })
        rule.onNodeWithText("返回书库").performClick()
        rule.onNodeWithText("我的书库").assertExists()
    }

    @Test fun networkSearchFindsBooksInTheSelectedSourcesAndShelvesOne() {
        store.addBookSource("${server.base}/opds")
        rule.setContent { BooksScreen(store.data, store, {}, null) }
        rule.onNodeWithText("网搜").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("山居")
        rule.onNodeWithText("搜索").performClick()
        waitText("山居笔记")
        // Each hit shows author and source as host:port; the port is the text after the last colon
        // of the server base.
        rule.onNodeWithText("林清 · 127.0.0.1:${server.base.substringAfterLast(':')}").assertExists()
        rule.onNodeWithText("山居笔记").performClick()
        waitText("已加入书架")
        assertTrue(store.data.books.any { it.title == "山居笔记" })
    }

    @Test fun searchFailsOnlyWhenNoSourceAnswers() {
        // Nothing is expected to answer on loopback port 1, so this source fails.
        val down = "http://127.0.0.1:1/opds"
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // With its only source down, the search throws instead of returning an empty result.
        assertThrows(Exception::class.java) { runBlocking { listOf(down).searchAcrossOrThrow("山居", ctx) } }
        // An empty query over one dead and one live source returns the live source's single hit
        // and exactly one failure.
        val (hits, failures) = runBlocking { listOf(down, "${server.base}/opds").searchAcrossOrThrow("", ctx) }
        assertEquals(listOf("山居笔记"), hits.map { it.book.title })
        assertEquals(1, failures.size)
    }
}
