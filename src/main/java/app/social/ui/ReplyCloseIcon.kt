/*
 * Draws a small 15 dp close icon tinted with the theme's onSurfaceVariant color and labeled
 * through its content description. It has no click handling of its own.
 */
package app.social.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ReplyCloseIcon() {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "取消引用",
        modifier = Modifier.size(15.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
