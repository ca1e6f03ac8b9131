/*
 * Draws the auto-mirrored back arrow icon with a fixed content description for screen readers.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun ArrowBackIconSlot() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
}
