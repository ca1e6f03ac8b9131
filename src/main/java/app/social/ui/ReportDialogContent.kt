/*
 * Draws a prompt and then a radio-style row for each report reason. Tapping a row stores that
 * reason's text in selectedReason. Rows stop reacting to taps while submitting is true. Both
 * values are MutableStates owned by the caller, so the caller reads the chosen reason and controls
 * the submit flag.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ReportDialogContent(
    reasons: List<String>,
    submitting: MutableState<Boolean>,
    selectedReason: MutableState<String>
) {
    Column(verticalArrangement = Arrangement.Top) {
        Text("请选择举报理由", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(6.dp))
        // Each entry gets its own row; two entries with the same text would show as selected
        // together, because selection is compared by value.
        reasons.forEach { reason ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !submitting.value) { selectedReason.value = reason }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A row is selected when its text equals the stored reason, so a stored value that
                // matches no entry leaves every row unselected.
                val selected = selectedReason.value == reason
                // An 18 dp circle: a 99 dp corner radius is more than half the size, so the shape
                // is fully round. It is filled with primary when selected and a faint tint
                // otherwise.
                Box(
                    Modifier.size(18.dp).clip(RoundedCornerShape(99.dp))
                        .background(
                            if (selected) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The 6 dp inner dot marks only the selected row.
                    if (selected) {
                        Box(Modifier.size(6.dp).clip(RoundedCornerShape(99.dp)).background(MaterialTheme.colorScheme.onPrimary))
                    }
                }
                Spacer(Modifier.width(10.dp))
                Text(reason, fontSize = 13.5.sp, color = MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}
