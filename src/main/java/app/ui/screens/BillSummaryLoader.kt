/*
 * Reads the bill summary and publishes its three parts into Compose state.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.BillRecord
import kotlinx.coroutines.withContext

suspend fun BillSum(context: Context, bills: MutableState<List<BillRecord>?>, monthTotal: MutableState<Long?>, monthCount: MutableState<Long?>) {
    // The states are written only after the read inside withContext returns, on the calling
    // coroutine's context.
    withContext(R1.L_2.b) { readBillSummary(context) }.also {
        bills.value = it.first
        monthTotal.value = it.second
        monthCount.value = it.third
    }
}
