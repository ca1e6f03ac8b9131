/*
 * Supplies a stateless back-arrow icon composable; the auto-mirrored arrow flips in right-to-left
 * layouts and carries one fixed content description.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val BackIconComposable2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "\u8fd4\u56de"
    )
}
