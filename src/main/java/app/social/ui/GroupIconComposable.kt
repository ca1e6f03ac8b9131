/*
 * Holds a no-argument composable lambda that draws the filled Group icon with a fixed content
 * description and the theme's onSurfaceVariant tint, for use in any icon slot.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object GroupIconComposable {
    val GROUP_ICON: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Group,
            contentDescription = "发起群聊",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
