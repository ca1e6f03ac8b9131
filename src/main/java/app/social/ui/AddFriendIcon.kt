/*
 * Holds a no-argument composable lambda that draws the filled Add icon with a fixed content
 * description and the theme's onSurfaceVariant tint, for use in any icon slot.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object AddFriendIcon {
    val ADD_FRIEND_ICON: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "加好友",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
