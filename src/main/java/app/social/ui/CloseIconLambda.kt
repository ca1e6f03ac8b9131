/*
 * Draws a 16dp filled close icon tinted with the theme's onSurfaceVariant color, with its Chinese
 * string passed as the content description for accessibility services.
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

internal class CloseIconLambda {
    @Composable
    operator fun invoke() {
        Icon(Icons.Filled.Close, "取消置顶", Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    companion object {
        /**
         * One shared object that callers can reuse.
         */
        val instance: CloseIconLambda = CloseIconLambda()
    }
}
