/*
 * Shows the bill card only when AppData has a pending result whose hasBill is true. Otherwise it
 * emits nothing, not even the top spacer. Both callbacks pass straight through to
 * BillSummaryContent.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.data.AppData
import app.ui.screens.ToolCard
import app.ui.theme.blueAccent

@Composable
internal fun AnimatedVisibilityScope.BillVisibilityContent(
    data: AppData, onDetails: () -> Unit, onWriteBill: () -> Unit
) {
    val pending = data.pending ?: return
    if (!pending.hasBill) return
    Spacer(Modifier.height(12.dp))
    ToolCard(
        color = blueAccent, contentPadding = PaddingValues(15.dp)
    ) { BillSummaryContent(pending, onDetails, onWriteBill) }
}
