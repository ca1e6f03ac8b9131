/*
 * Puts a book file under filesDir/books that a shelf entry points at, and a 4,096-byte file in
 * cacheDir, then drives StorageScreen to clear the book bucket and then the cache. Each clear goes
 * through a confirm dialog whose button is the last 清理 node on screen. Completion is detected
 * through the snackbar callback, which the test collects in a list, and waitUntil polls for up to
 * 30 s for each step.
 */
package app.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KeystoreStub
import java.io.File

/** 存储与缓存: usage per bucket, the book bucket cleared with the shelf that pointed at it, the cache trimmed. */
@RunWith(RobolectricTestRunner::class)
class StorageScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun up() = KeystoreStub.install()

    @Test fun clearsBookBucketAndCache() {
        val store = AppStore.of(app)
        store.clearAll()
        val book = File(app.filesDir, "books/b1.txt").apply { parentFile!!.mkdirs(); writeText("第一章 ".repeat(500)) }
        store.addBook(Book("b1", "山海", path = book.path))
        File(app.cacheDir, "thumb.bin").writeBytes(ByteArray(4096))
        val snacks = mutableListOf<String>()
        rule.setContent { StorageScreen({ snacks += it }, store) }

        // The first 清理 belongs to the 阅读内容 row, as the dialog title checked next shows.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("阅读内容").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("清理").onFirst().performScrollTo().performClick()
        rule.onNodeWithText("清理「阅读内容」").assertExists()
        rule.onAllNodesWithText("清理").onLast().performClick()
        rule.waitUntil(30_000) { snacks.isNotEmpty() }
        assertFalse(book.exists())
        // Deleting the bucket also removes the shelf entry whose path was inside it.
        assertTrue(store.data.books.isEmpty())

        rule.onNodeWithText("一键清理缓存").performScrollTo().performClick()
        rule.onAllNodesWithText("清理").onLast().performClick()
        // The second message is the cache result; it is passed as the assertion message, so a
        // failure shows its text.
        rule.waitUntil(30_000) { snacks.size == 2 }
        assertTrue(snacks[1], snacks[1].startsWith("已清理缓存"))
        assertFalse(File(app.cacheDir, "thumb.bin").exists())
    }
}
