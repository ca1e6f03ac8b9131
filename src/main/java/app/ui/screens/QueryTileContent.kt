/*
 * Draws a compact tile body of an icon bubble, a one-line title and a one-line subtitle, with
 * colours and text depending on whether the tile is configured. Content is an extension on
 * ColumnScope, so it can only be called inside a Column's content, which stacks these pieces
 * vertically.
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.IconBubble

class QueryTileContent(
    private val icon: ImageVector,
    private val configured: Boolean,
    private val accent: Color,
    private val title: String,
    private val subtitle: String
) {
    @Composable
    fun ColumnScope.Content() {
        // Unconfigured tiles fall back to onSurfaceVariant, so the icon loses its accent colour.
        val iconTint = if (configured) accent else MaterialTheme.colorScheme.onSurfaceVariant
        IconBubble(icon, iconTint, 30.dp)
        Spacer(Modifier.height(8.dp))
        Text(
            title,
            fontSize = 11.sp,
            color = if (configured) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        // When not configured, the subtitle is replaced by a fixed placeholder string; only this
        // line ellipsizes overflow, while the title is simply clipped to one line.
        Text(
            if (configured) subtitle else "未配置",
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
