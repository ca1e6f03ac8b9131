/*
 * Drives the ledger and calendar Compose screens under Robolectric against a real AppStore that is
 * emptied before each test, then checks both the rendered text and store.data after the clicks.
 * Each screen gets store.data plus StoreUpdateAction or EventHandlerLambda objects built on that
 * same store, so an action on screen is seen by reading the store back. Buttons that show only an
 * icon are picked by index, so the order they appear in on screen is part of what each test relies
 * on.
 */
package app.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.EventHandlerLambda
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.Almanac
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
import java.time.LocalDate

/** Ledger (spend, income, month summary, delete) and calendar (lunar day, memo, countdown). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class LedgerScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var store: AppStore
    /**
     * Matches a node only if it is clickable and has no Text, ContentDescription or EditableText,
     * which excludes text buttons, described icons and text fields.
     */
    private val iconButton = SemanticsMatcher("icon-only button") {
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config &&
            SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.EditableText !in it.config
    }

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        // KeystoreStub is installed before the store is opened, and clearAll() gives each test an
        // empty ledger, memo list and countdown list.
        store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
    }

    @Test fun expenseAndIncomeBookedSummedAndDeleted() {
        rule.setContent { LedgerScreen(store.data, StoreUpdateAction(store, 13), StoreUpdateAction(store, 14)) }
        // Field 0 takes the amount and field 1 the note, and icon button 0 adds the entry; the
        // assertion below expects it under category food.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("35.5")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("午饭")
        rule.onAllNodes(iconButton)[0].performClick()
        // Tapping 支出 switches the entry type, so the next amount, 1000, is expected with category
        // salary.
        rule.onNodeWithText("支出").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("1000")
        rule.onAllNodes(iconButton)[0].performClick()
        // The newest entry comes first in store.data.expenses.
        assertEquals(listOf("salary" to 1000.0, "food" to 35.5), store.data.expenses.map { it.cat to it.amount })
        rule.onAllNodesWithText("¥35.50")[0].assertExists()
        // The balance is 1000.00 − 35.50 = 964.50.
        rule.onNodeWithText("结余 ¥964.50").assertExists()
        rule.onNodeWithText("-¥35.50").assertExists()
        // Icon button 2 is the delete of the second row, the 35.5 entry; 删除 in the confirm dialog
        // commits it, and waitForIdle lets the removal reach the store before the check.
        rule.onAllNodes(iconButton)[2].performClick()  // add, then each row's delete, newest first
        rule.onNodeWithText("删除").performClick()
        rule.waitForIdle()
        assertEquals(listOf(1000.0), store.data.expenses.map { it.amount })
    }

    @Test fun calendarShowsLunarDayAndKeepsMemosAndCountdowns() {
        rule.setContent {
            CalendarScreen(store.data, EventHandlerLambda(store, 0), StoreUpdateAction(store, 5), StoreUpdateAction(store, 6), StoreUpdateAction(store, 7))
        }
        // This check runs only when Almanac returns lunar text for today, and it is matched as a
        // substring, so any node containing it passes.
        Almanac.of(LocalDate.now()).lunar?.text?.let { rule.onAllNodesWithText(it, substring = true)[0].assertExists() }
        rule.onNode(hasSetTextAction()).performTextInput("开会")
        // The memo's add button is taken as the last icon-only button, counted when the test runs.
        rule.onAllNodes(iconButton).fetchSemanticsNodes().size.let { rule.onAllNodes(iconButton)[it - 1].performClick() }
        // The memo is stored under today's ISO date string.
        assertEquals(listOf(LocalDate.now().toString() to "开会"), store.data.events.map { it.date to it.text })
        rule.onAllNodesWithText("开会")[0].assertExists()

        rule.onNodeWithText("添加").performClick()
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("妈妈的生日")
        rule.onNodeWithText("保存").performClick()
        assertEquals("妈妈的生日", store.data.countdowns.single().title)
        // The test expects 30天 for a countdown saved with only its title filled in.
        rule.onNodeWithText("30天").assertExists()
        rule.onNodeWithText("🗑️").performClick()
        rule.onNodeWithText("删除").performClick()
        rule.waitForIdle()
        assertTrue(store.data.countdowns.isEmpty())
    }
}
