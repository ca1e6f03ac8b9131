/*
 * Fetches live rates into rates and sets a source notice. If none return, it keeps the existing
 * rates and sets a fallback notice. Either way it then clears loading.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.FxApi

suspend fun FetchRatesAction(
    rates: MutableState<Map<String, Double>?>,
    notice: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    val live = FxApi.rates()
    if (live != null) {
        rates.value = live
        notice.value = "实时汇率 · open.er-api.com"
    } else
        notice.value = "网络不可用，仍用内置基准价"
    loading.value = false
}
