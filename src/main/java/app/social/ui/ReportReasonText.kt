/*
 * Shows a 16 sp semibold title: the fixed label alone when the reason is blank, otherwise the
 * label, a dot separator and the reason.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ReportReasonText(reason: String) {
    val label = if (reason.isBlank()) {
        "举报"
    } else {
        "举报 · $reason"
    }
    Text(label, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}
