/*
 * Draws one labelled statistic as two texts. A small grey label sits 2dp above a larger bold value
 * in the colour the caller gives.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class StatContent(
    private val label: String,
    private val value: String,
    private val valueColor: Color
) {
    /**
     * No wrapping layout is added, so the label, spacer and value go straight into the layout that
     * calls this. They stack vertically only when that layout is a column.
     */
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
        Spacer(Modifier.height(2.dp))
        Text(value, color = valueColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
