/*
 * Draws the filled Add icon with a "更多" content description, tinted with the theme's muted
 * onSurfaceVariant colour.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun ChatMoreIcon() {
    Icon(
        Icons.Filled.Add,
        "更多",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
