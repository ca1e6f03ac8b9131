/*
 * Draws a labelled shortcut: a 34 dp circle holding a 17 dp icon, then a 6 dp gap and a small
 * medium-weight label, all centred in a full-width column.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class QuickActionItem(
    private val tint: Color,
    private val icon: ImageVector,
    private val label: String,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val tint = tint
        val icon = icon
        val label = label
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // copy(alpha = 0.22f) keeps the tint's RGB and only replaces alpha, so the circle is a
            // faint wash of the icon colour.
            Box(modifier = Modifier.size(34.dp).clip(CircleShape).background(tint.copy(alpha = 0.22f)), contentAlignment = Alignment.Center) {
                // Only an exact Color.White tint switches the icon to the theme's onSurface
                // colour. Any other tint colours the icon directly; for example, a red tint gives
                // a red icon on a translucent red circle.
                Icon(icon, contentDescription = null, modifier = Modifier.size(17.dp), tint = if (tint == Color.White) MaterialTheme.colorScheme.onSurface else tint)
            }
            Spacer(Modifier.height(6.dp)); Text(label, fontSize = 10.5.sp, fontWeight = FontWeight.Medium)
        }
    }
}
