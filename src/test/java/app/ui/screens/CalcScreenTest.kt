package app.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.FxServer
import stubs.KeystoreStub
import stubs.LocalTls

/**
 * Calculator keys through the store's history, and the rate panel against the exchange-rate
 * stand-in (its fixed host is mapped to this machine: -Djdk.net.hosts.file=stubs/hosts, and the
 * local certificate names it: -Dstubs.tls.names=open.er-api.com).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CalcScreenTest {
    @get:Rule val rule = createComposeRule()

    @Test fun expressionIsEvaluatedLoggedAndCleared() {
        KeystoreStub.install()
        val store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
        rule.setContent { CalcScreen(store.data, StoreUpdateAction(store, 19), ClearDataAction(store, 3)) }
        "12+3×4=".forEach { rule.onAllNodesWithText(it.toString()).onLast().performClick() }
        rule.onNodeWithText("= 24").assertExists()
        assertEquals("12+3×4" to "24", store.data.calcLogs.single().let { it.expr to it.result })
        // An operator after a result carries it on; an unbalanced expression is an error, not a log.
        "÷0=".forEach { rule.onAllNodesWithText(it.toString()).onLast().performClick() }
        rule.onNodeWithText("错误").assertExists()
        // An operator after an error starts a new expression instead of carrying the error on.
        "−3=".forEach { rule.onAllNodesWithText(it.toString()).onLast().performClick() }
        rule.onNodeWithText("= -3").assertExists()
        rule.onNodeWithText("清空").performClick()
        rule.waitForIdle()
        assertEquals(0, store.data.calcLogs.size)
    }

    @Test fun ratesFallBackThenComeFromTheService() {
        KeystoreStub.install()
        LocalTls.trustLocal()
        val fx = FxServer().start()
        try {
            rule.setContent { CalcScreen(AppStore.of(ApplicationProvider.getApplicationContext()).data, {}, {}) }
            rule.onNodeWithText("汇率").performClick()
            rule.onNodeWithText("46.23 CNY").assertExists()  // the panel starts from 50 HKD
            rule.onNodeWithText("USD").performClick()
            // 50 USD at the built-in rate (7.23), then at the service's (7.1).
            rule.onNodeWithText("361.50 CNY").assertExists()
            rule.onNodeWithText("刷新汇率").performClick()
            rule.waitUntil(30_000) { rule.onAllNodesWithText("355.00 CNY").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("7500.00 JPY").assertExists()
        } finally { fx.stop() }
    }
}
