/*
 * Draws a 15dp outlined search icon with no content description, tinted with the theme's
 * onSurfaceVariant.
 */
package app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * An object rather than a class because it holds no state, so every call draws the same icon.
 */
internal object SearchIconContent {
    @Composable
    operator fun invoke() {
        Icon(Icons.Outlined.Search, null, modifier = Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
