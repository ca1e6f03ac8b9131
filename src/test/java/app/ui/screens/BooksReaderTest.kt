package app.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import stubs.KeystoreStub

/** The shelf imports a TXT book through the system picker and the reader opens it. */
@RunWith(RobolectricTestRunner::class)
class BooksReaderTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var store: AppStore

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        store = AppStore.of(rule.activity).apply { clearAll() }
    }

    /** Waits in real time, idling the main looper between looks, for work the app hands to other threads. */
    private fun waitText(t: String) {
        repeat(200) {
            rule.waitForIdle()
            if (rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(100)
        }
        throw AssertionError("no text \"$t\" after 20 s")
    }

    @Test fun txtBookImportedThenReadWithChaptersBookmarkSettingsSpeechAndSavedPosition() {
        val file = File(rule.activity.cacheDir, "山居.txt")
        file.writeText("第一章 入山\n山路弯弯，云在脚下。\n第二章 听雨\n夜里下起了雨，檐下的灯一直亮着。\n")
        var open by mutableStateOf<String?>(null)
        rule.setContent {
            val id = open
            if (id == null) BooksScreen(store.data, store, { open = it.id }, null)
            else ReaderScreen(id, store.data, store) { open = null }
        }
        rule.onNodeWithText("导入").performClick()
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitText("已加入书架：山居")
        val book = store.data.books.single()
        assertEquals(listOf("第一章 入山", "第二章 听雨"), book.chapters.map { it.title })

        rule.onNodeWithText("1 本在架").assertExists()
        rule.onAllNodesWithText("山居").onFirst().performClick()
        waitText("山路弯弯，云在脚下。")
        rule.onNodeWithText("1/1").assertExists()

        // Chapters: the second chapter is shown and becomes the saved position.
        rule.onNodeWithContentDescription("目录").performClick()
        rule.onNodeWithText("第二章 听雨").performClick()
        waitText("夜里下起了雨")
        val second = book.chapters[1].start
        rule.waitUntil(30_000) { store.data.books.single().progress == second }
        assertEquals(book.id, store.data.lastReadId)

        // Bookmark on the current page.
        rule.onNodeWithContentDescription("书签").performClick()
        rule.onNodeWithText("加当前页").performClick()
        rule.waitUntil(30_000) { store.data.bookmarks.isNotEmpty() }
        assertEquals(second, store.data.bookmarks.single().pos)
        assertEquals("第二章 听雨", store.data.bookmarks.single().chapter)

        // Settings: font size is kept in the store.
        rule.onNodeWithContentDescription("设置").performClick()
        rule.onNodeWithText("A+").performClick()
        assertEquals(19, store.data.readSize)

        // Speech: once the engine reports ready, the chapter is read from the current page.
        rule.onNodeWithContentDescription("朗读").performClick()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        rule.runOnIdle { shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS) }
        waitText("朗读中 1/1")
        assertEquals("第二章 听雨 夜里下起了雨，檐下的灯一直亮着。", shadowOf(tts).lastSpokenText)

        // Leaving and opening again lands on the saved chapter.
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onAllNodesWithText("山居").onFirst().performClick()
        waitText("夜里下起了雨")
    }

    @Test fun reopenedBookStartsAtTheSavedPageOfItsChapter() {
        val file = File(rule.activity.cacheDir, "长.txt")
        val body = (1..400).joinToString("\n") { "第${it}行，山路弯弯，云在脚下。" }
        file.writeText(body)
        store.addBook(Book("long", "长", path = file.path, totalChars = body.length, progress = body.indexOf("第300行")))
        rule.setContent { ReaderScreen("long", store.data, store) {} }
        waitText("第300行")
    }
}
