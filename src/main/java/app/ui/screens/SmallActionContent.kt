/*
 * Draws a small centered tile of a tinted 19dp icon, a 5dp gap and a short medium-weight label.
 * Instances can be passed wherever a @Composable (ColumnScope) -> Unit content lambda is expected.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SmallActionContent(
    private val tint: Color,
    private val icon: ImageVector,
    private val label: String
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The inner Column fills the full width, so both children are centered across the whole
        // slot rather than against the wider child.
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // A null contentDescription marks the icon as decorative, leaving the label as the
            // tile's only text.
            Icon(icon, contentDescription = null, modifier = Modifier.size(19.dp), tint = tint)
            Spacer(modifier = Modifier.height(5.dp))
            Text(text = label, fontSize = 10.5.sp, fontWeight = FontWeight.Medium)
        }
    }
}
