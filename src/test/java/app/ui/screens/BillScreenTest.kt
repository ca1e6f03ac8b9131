package app.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.ParsedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.KeystoreStub

/** Bills (manual entry, carrier notice, history query, delete) and telecom (carrier, query SMS codes, parse log, manual account). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class BillScreenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var store: AppStore
    private val sent = mutableListOf<String>()

    @Before fun up() {
        // WanXiangApp's crash handler would end the test JVM on a stray background failure.
        Thread.setDefaultUncaughtExceptionHandler(null)
        KeystoreStub.install()
        store = AppStore.of(ApplicationProvider.getApplicationContext()).apply { clearAll() }
    }

    @Test fun billsEnteredNoticedRequeriedAndDeleted() {
        rule.setContent {
            BillScreen(store.data, { sent += store.data.code("bill") }, { m -> store.billHistoryCode(m)?.let { sent += it } ?: Unit }, {},
                ClearDataAction(store, 5), StoreUpdateAction(store, 25), { m, t -> store.upsertBill(BillRecord(m, t, source = "手动补录")) })
        }
        rule.onNodeWithText("查最新账单").performClick()
        assertEquals(listOf(store.data.code("bill")), sent)
        rule.onNodeWithText("手动补录").performClick()
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("88.5")
        rule.onNodeWithText("保存").performClick()
        val month = store.data.bills.single().month
        assertEquals(88.5, store.data.bills.single().total, 0.0)
        rule.onAllNodesWithText("¥88.50")[0].assertExists()

        store.setPending(ParsedResult(billMonth = month, billTotal = 90.0, source = "中国移动"))
        rule.onNodeWithText("检测到 中国移动 $month 账单通知", substring = true).assertExists()
        rule.onNodeWithText("忽略").performClick()
        rule.waitForIdle()
        assertNull(store.data.pending)

        store.setCarrier(com.dalvanix.wanxiang.data.Carrier.CUCC)
        rule.onNodeWithText("全部重查").performClick()
        rule.onAllNodesWithText("¥88.50").onLast().performClick()
        rule.onNodeWithText("删除").performClick()
        rule.onAllNodesWithText("删除").onLast().performClick()
        rule.waitForIdle()
        assertTrue(store.data.bills.isEmpty())
        assertEquals(store.billHistoryCode(month), sent[1])  // 联通 can query a past month by SMS
    }

    @Test fun telecomQueriesSwitchesCarrierAndTakesManualEntry() {
        rule.setContent {
            TelecomScreen(store.data, { sent += it }, StoreUpdateAction(store, 3), {}, ClearDataAction(store, 1), {}, StoreUpdateAction(store, 4), {}, {})
        }
        rule.onNodeWithText("联通").performClick()
        assertEquals("cucc", store.data.carrierId)
        rule.onNodeWithText("余额").performClick()
        assertEquals(listOf(store.data.code("balance")), sent)
        store.setPending(ParsedResult(balance = 12.5, source = "中国联通", raw = "您的余额为12.50元"))
        rule.onNodeWithText("收到运营商回复").assertExists()
        rule.onNodeWithText("余额 ¥12.50", substring = true).assertExists()  // the parse log row
        store.update { it.copy(account = it.account.copy(dataTotalMb = 1536)) }
        rule.onNodeWithText("手动录入").performScrollTo().performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("50")
        rule.onNodeWithText("保存").performClick()
        assertEquals(50.0, store.data.account.balance, 0.0)
        assertEquals(1536, store.data.account.dataTotalMb)  // the field showed "1" and was left alone
    }
}
