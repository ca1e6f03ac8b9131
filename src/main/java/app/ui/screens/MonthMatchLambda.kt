/*
 * Consumes the global pending month once, selecting it only when some bill belongs to that month.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.state.pendingBillMonth
import com.dalvanix.wanxiang.data.BillRecord

/**
 * 若有待跳转的月份且账单中存在该月，则切换到该月；随后清空待跳转月份。
 */
fun applyPendingMonth(
    bills: List<BillRecord>,
    monthState: MutableState<String?>,
) {
    val targetMonth = pendingBillMonth
    if (targetMonth != null) {
        if (bills.any { it.month == targetMonth }) {
            monthState.value = targetMonth
        }
        // Cleared even when no bill matched, so an unmatched month is dropped.
        pendingBillMonth = null
    }
}
