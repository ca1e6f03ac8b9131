/*
 * Starts MainActivity through ActivityScenario on a fresh AppData and drives it by its visible
 * text. It covers onboarding, the four bottom tabs, every NavRegistry destination, deep links and
 * pending results, back navigation and the PIN lock. Helpers set the store flags that skip
 * onboarding and login, wait up to 30 s for text to appear, and tap the first node with a given
 * label. Tests that relaunch close the current scenario first and write the store between
 * launches, so the next start reads the new state.
 */
package com.dalvanix.wanxiang

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.nav.NavRegistry
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Consent
import com.dalvanix.wanxiang.data.ParsedResult
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.KeystoreStub

/** The app as MainActivity starts it: onboarding, the four tabs, registry ids, deep links, back and the app lock. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * An empty compose rule, since the content comes from the launched activity rather than from
     * setContent.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Context get() = ApplicationProvider.getApplicationContext()
    private val store get() = AppStore.of(app)
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun up() {
        // WanXiangApp's crash handler would end the JVM on a background failure; let it fail the test instead.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // The keystore stub goes in before the store is reset to a default AppData, so each test
        // begins with empty data.
        KeystoreStub.install()
        store.set(AppData())
    }

    @After fun down() { scenario?.close() }

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Must run before launch: with consent saved, onboarding marked done and login skipped, the
     * activity opens straight onto the tabs.
     */
    private fun onboarded() {
        Consent.save(app, false, false)
        store.setOnboarded()
        store.setSkipLogin(true)
    }

    private fun see(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Matches the exact text and takes the first node, so a label repeated elsewhere on screen
     * hits its first occurrence.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text).onFirst().performClick()
    /** A cold start with the app lock on (PIN 2468), at the lock screen. */
    private fun lockedStart() {
        onboarded()
        AppLock.setPin(app, "2468")
        store.setAppLock(true)
        launch()
        see("万象已锁定")
    }

    /** Enters a wrong PIN and waits until AppLock has counted it as failure [n]. Under the test rule the verifier's
     *  state writes after the check run off the main thread, so the pad is given a moment to be cleared. */
    private fun wrongPin(n: Int) {
        "1357".forEach { tap(it.toString()) }
        // After failure n the lock allows 5 - n more tries before the penalty; for example, 4
        // after the first wrong PIN.
        rule.waitUntil(30_000) { AppLock.remainingTriesBeforePenalty(app) == 5 - n }
        Thread.sleep(200)
    }
    /**
     * Sends back through the activity's own dispatcher, as a system back press would.
     */
    private fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test fun firstStartShowsOnboardingThenMessages() {
        launch()
        see("欢迎使用万象")
        // Presses the first clickable node inside the onboarding dialog without naming its label.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onFirst().performClick()
        tap("先不登录，只用本地工具")
        see("登录后查看消息")
        rule.waitUntil(30_000) { rule.onAllNodesWithText("欢迎使用万象").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun eachTabOpens() {
        onboarded()
        launch()
        see("登录后查看消息")
        tap("通讯录"); see("还没有好友")
        tap("发现"); see("今日概览")
        tap("我的"); see("登录 / 注册")
        // The web-search engines sit below 运营商; choosing one is stored.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("百度"))
        tap("百度")
        // The store, not the screen, confirms the choice.
        rule.waitUntil(30_000) { store.data.webEngine == 1 }
        tap("消息"); see("登录后查看消息")
    }

    @Test fun everyRegistryIdOpensItsScreen() {
        // Every registry id needs a title here, because getValue throws for an id missing from the
        // map; new destinations must be added to it.
        val pageTitle = mapOf(
            "bill" to "账单", "weather" to "天气", "calendar" to "日历 · 倒数日", "todo" to "待办清单", "notes" to "便签",
            "ledger" to "记账", "vault" to "密码箱", "calc" to "计算器 · 汇率", "focus" to "专注 · 秒表", "water" to "饮水",
            "relax" to "禅意放松", "decibel" to "分贝检测", "music" to "音乐 · 电台", "books" to "书架", "ai" to "YAI",
            "look" to "外观与个性化", "storage" to "存储与缓存", "search" to "搜索", "content" to "读的、听的、随手记的",
        )
        onboarded()
        launch()
        tap("发现")
        for (d in NavRegistry.destinations) {
            rule.onNode(hasContentDescription("全部功能")).performClick()
            see("全部功能")
            // The list may be longer than the screen, so the first scrollable container is
            // scrolled until the title is composed.
            rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(d.title))
            // The node must also be clickable, because the title text may appear in nodes that
            // cannot be pressed.
            rule.onAllNodes(hasText(d.title) and hasClickAction()).onFirst().performClick()
            // Waiting for the list to close keeps the page-title check from matching text that is
            // still in the list.
            rule.waitUntil(30_000) { rule.onAllNodesWithText("全部功能").fetchSemanticsNodes().isEmpty() }
            see(pageTitle.getValue(d.id))
            // The next round starts by pressing the 全部功能 button again, and the loop expects it to
            // be reachable after these two presses.
            back(); back()
        }
    }

    @Test fun deepLinksOpenTheirScreens() {
        onboarded()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("wanxiang://todo"), app, MainActivity::class.java))
        see("待办清单")
        // Each link needs a new cold start, so the scenario is closed before the store changes and
        // the next intent is launched.
        scenario!!.close()
        store.setPending(ParsedResult(balance = 12.5, source = "短信 · 10086", raw = "您的余额为12.50元"))
        // The extra opens the pending result stored just before, whose balance then shows on
        // screen.
        launch(Intent(app, MainActivity::class.java).putExtra("open_pending", true))
        see("12.5")
        scenario!!.close()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("wanxiang://conv/c-42"), app, MainActivity::class.java))
        // The conversation screen is recognised by the content description of its send button.
        rule.waitUntil(30_000) { rule.onAllNodes(hasContentDescription("发送")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun backFromSubPageReturns() {
        onboarded()
        launch()
        tap("我的")
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("存储与缓存"))
        tap("存储与缓存")
        see("分类占用与清理")
        back()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("分类占用与清理").fetchSemanticsNodes().isEmpty() }
        see("我的")
    }

    @Test fun lockedColdStartRefusesWrongPinAndOpensOnRightOne() {
        lockedStart()
        wrongPin(1)
        see("口令不正确")
        // The delete key, the pad's only clickable without text, takes back a mistyped digit.
        tap("9")
        // An empty substring matches every node that has text, so negating it leaves only the
        // nodes without text, and the last of them is pressed.
        rule.onAllNodes(hasClickAction() and !hasText("", substring = true)).onLast().performClick()
        "2468".forEach { tap(it.toString()) }
        // The unlock succeeds only if the typed 9 was removed rather than left in front of the
        // correct digits.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("万象已锁定").fetchSemanticsNodes().isEmpty() }
        see("登录后查看消息")
    }

    @Test fun fifthWrongPinStartsTheWait() {
        lockedStart()
        (1..5).forEach { wrongPin(it) }
        // The fifth wrong PIN reaches the penalty, and the wait shown matches the 30 s freeze that
        // AppLock applies at that point.
        see("尝试次数过多，请等待 30 秒")
    }

    @Test fun rechargeCancelClosesAndBillNoticeIsWritten() {
        onboarded()
        launch()
        tap("发现"); tap("通信"); tap("充值")
        see("充话费")
        // Limiting the search to dialog descendants avoids other 取消 labels on the page.
        rule.onAllNodes(hasText("取消") and hasAnyAncestor(isDialog())).onFirst().performClick()
        rule.waitUntil(30_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        scenario!!.close()
        // A pending result with a bill month and total makes the bill screen show the new-bill
        // notice.
        store.setPending(ParsedResult(billMonth = "2026-11", billTotal = 58.0, source = "中国移动"))
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("wanxiang://bill"), app, MainActivity::class.java))
        see("收到新账单通知")
        // The button's label is split over two lines, so the text includes the newline.
        tap("上传\n记录")
        rule.waitUntil(30_000) { store.data.bills.any { it.month == "2026-11" && it.total == 58.0 } }
        // Storing the bill must also leave no dialog open.
        assertTrue(rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty())
    }
}
