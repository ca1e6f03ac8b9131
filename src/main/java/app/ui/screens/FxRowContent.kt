/*
 * Currency conversion display. FxCache holds the fetched USD-based rates as Compose state, and
 * FxRowContent reads them while composing, so assigning new rates redraws every row.
 * FxPanelContent adds a remembered refresh state and forwards to the overload that takes it.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.core.Fx
import kotlinx.coroutines.CoroutineScope

/** Rates fetched in this process (1 USD = value); empty until the first fetch, so [Fx.fallback] applies. */
internal object FxCache {
    /**
     * Each value is units per 1 USD. The map is replaced as a whole, and readers recompose on each
     * assignment.
     */
    var rates by mutableStateOf<Map<String, Double>>(emptyMap())
}

/** The amount in [from] converted to all seven currencies. */
@Composable
fun FxRowContent(amount: Double, calcOpen: MutableState<String?>, from: MutableState<String>) {
    // Each triple gives the currency code and its formatted amount; the middle element is not used
    // here.
    for ((code, _, text) in Fx.convert(FxCache.rates, amount, from.value)) {
        // If metadata is missing, the row shows no flag and uses the code as the name.
        val (flag, name) = Fx.meta[code] ?: ("" to code)
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
            Text("$flag $name", Modifier.weight(1f), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text("$text $code", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** FxPanel's argument names for the amount / currency / refresh card. */
@Composable
fun ColumnScope.FxPanelContent(
    scope: CoroutineScope, boxText: MutableState<String>, panel: MutableState<String>, subtotal: MutableState<String>,
    calcWritesBox: MutableState<Boolean>, calcOpen: MutableState<String?>,
) {
    // Remembered, so the refresh trigger survives recomposition of this panel.
    val refresh = remember { mutableStateOf<Any>(Unit) }
    // Passes refresh where the other overload expects it, in place of calcOpen.
    FxPanelContent(scope, boxText, panel, subtotal, calcWritesBox, refresh).run { invoke() }
}
