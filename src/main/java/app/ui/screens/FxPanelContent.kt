/*
 * Draws a currency panel inside a Column from state holders the caller owns: an amount field,
 * currency chips in two rows, the rate text and a refresh link. Every input writes straight into
 * those MutableStates. A refresh runs in the supplied CoroutineScope. On success it stores the
 * rates in FxCache and assigns refreshState. On failure it only rewrites rateText.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import app.ui.theme.blueAccent

import com.dalvanix.wanxiang.core.Fx
import com.dalvanix.wanxiang.core.FxApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FxPanelContent(
    private val viewModel: CoroutineScope,
    private val amountState: MutableState<String>,
    private val currencyState: MutableState<String>,
    private val rateText: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val refreshState: MutableState<Any>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        OmniField(amountState.value, { amountState.value = it }, Modifier.fillMaxWidth(), "金额")
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The currencies are split into the first four and the rest. With six currencies the
            // rows hold four and two. With four or fewer, drop(4) leaves the second row empty.
            Fx.currencies.take(4).forEach { c ->
                FxChip(c, currencyState.value == c) { currencyState.value = c }
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Fx.currencies.drop(4).forEach { c ->
                FxChip(c, currencyState.value == c) { currencyState.value = c }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                rateText.value,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
                modifier = Modifier.weight(1f)
            )
            // loadingState is set before the launch and cleared after either outcome, so the label
            // switches back even when the fetch fails.
            LinkText(if (loadingState.value) "获取中…" else "刷新汇率", blueAccent) {
                loadingState.value = true
                viewModel.launch {
                    // The !! turns a null result into an exception, so runCatching sends both a
                    // null and a thrown error to onFailure.
                    val r = runCatching { FxApi.rates()!! }
                    r.onSuccess { FxCache.rates = it; refreshState.value = Unit }
                        .onFailure { rateText.value = "获取失败，使用缓存 " + (it.message ?: "") }
                    loadingState.value = false
                }
            }
        }
    }
}
