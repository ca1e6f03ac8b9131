/*
 * Covers the focus, water, relax and decibel screens against a cleared AppStore. The timer test
 * turns off the compose clock's auto advance, so that only advanceTimeBy moves time and 25 minutes
 * can pass at once. RelaxScreen's playback is read through the top-level playingIndex, and the
 * relax test stops it at the end. The decibel test grants the microphone permission and feeds
 * ShadowAudioRecord a constant signal, and that source is cleared after every test.
 */
package app.ui.screens

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import stubs.KeystoreStub

/** Focus (pomodoro recorded, stopwatch laps), water, relax (noise, wooden fish) and the decibel meter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class FocusScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var store: AppStore
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        store = AppStore.of(app).apply { clearAll() }
    }

    /**
     * The fake audio source is removed after each test so it cannot feed a later one.
     */
    @After fun down() = ShadowAudioRecord.clearSource()

    @Test fun pomodoroIsRecordedAndStopwatchKeepsLaps() {
        rule.setContent { FocusScreen(store.data, StoreUpdateAction(store, 20)) }
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("开始").performClick()
        // 25 minutes plus 2 s runs the full countdown, which records one pomodoro and 25 focus
        // minutes.
        rule.mainClock.advanceTimeBy(25 * 60 * 1000L + 2_000)
        assertEquals(1 to 25, store.data.pomoDone to store.data.focusMinutes)
        rule.onNodeWithText("25 分钟").assertExists()
        // Starting again after the countdown ended runs a new one instead of crediting it at once.
        rule.onNodeWithText("开始").performClick()
        rule.mainClock.advanceTimeBy(2_000)
        assertEquals(1, store.data.pomoDone)
        rule.onNodeWithText("暂停").performClick()

        // Auto advance is turned back on so the tab switch and the start can settle, then off
        // again to time the lap.
        rule.mainClock.autoAdvance = true
        rule.onNodeWithText("秒表").performClick()
        rule.onNodeWithText("开始").performClick()
        rule.mainClock.autoAdvance = false
        // 1.5 s runs before the lap is taken; 100 ms more lets the lap row appear.
        rule.mainClock.advanceTimeBy(1_500)
        rule.onNodeWithText("计次").performClick()
        rule.mainClock.advanceTimeBy(100)
        rule.onAllNodesWithText("第 1 圈", substring = true)[0].assertExists()
    }

    @Test fun waterCheckInAndGoal() {
        rule.setContent { WaterScreen(store.data, StoreUpdateAction(store, 21), StoreUpdateAction(store, 22)) }
        rule.onNodeWithText("+500").performClick()
        rule.onNodeWithText("-250").performClick()
        // +500 then -250 leaves 250 ml for today.
        assertEquals(250, store.data.todayWater)
        rule.onNodeWithText("改目标").performClick()
        // The goal field is cleared first so 2500 is not appended to the old value.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("2500")
        rule.onNodeWithText("保存").performClick()
        assertEquals(2500, store.data.waterGoal)
        rule.onNodeWithText("/ 2500 ml").assertExists()
    }

    @Test fun relaxPlaysNoiseAndCountsTheWoodenFish() {
        rule.setContent { RelaxScreen() }
        rule.onNodeWithText("雨声").performClick()
        // The first noise, 雨声, has index 0.
        assertEquals(0, playingIndex.value)
        rule.onNodeWithText(" · 播放中").assertExists()
        rule.onNodeWithText("木鱼").performClick()
        assertEquals(0, playingIndex.value)  // the noise keeps playing on the other panels
        // The counter starts at 0 and one tap shows 1; after idling, the count is saved in the
        // wanxiang_relax preferences.
        rule.onNodeWithText("0").performClick()
        rule.onNodeWithText("1").assertExists()
        rule.waitForIdle()
        assertEquals(1, app.getSharedPreferences("wanxiang_relax", 0).getInt("wx_relax_muyu_count", 0))
        // Playback is stopped so the playing state does not carry into other tests.
        stopPlayback()
    }

    @Test fun decibelMeterShowsTheMicrophoneLevel() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A steady signal at a tenth of full scale reads 20·log10(0.1) + 100 = 80 dB.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, off: Int, n: Int, blocking: Boolean): Int {
                // Each read sleeps 20 ms to pace the meter and fills the whole requested range
                // with 3277, about a tenth of 32767.
                Thread.sleep(20); a.fill(3277, off, off + n); return n
            }
        })
        rule.setContent { DecibelScreen() }
        rule.onNodeWithText("开始检测").performClick()
        // Waits up to 30 s for a reading of 80; 很吵 is the label shown at that level.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("80").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("很吵").assertExists()
        rule.onNodeWithText("停止").performClick()
        rule.onNodeWithText("开始检测").assertExists()
        // After stopping, the last reading stays on screen.
        assertTrue(rule.onAllNodesWithText("80").fetchSemanticsNodes().isNotEmpty())
    }
}
