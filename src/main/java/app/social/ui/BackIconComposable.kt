package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Emits the "返回" (back) arrow icon used on the chat screen, tinted with
 * the theme's onSurface color.
 */
class BackIconComposable {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    companion object {
        /**
         * One shared instance, so callers can pass the same lambda object rather than allocating
         * one per composition.
         */
        val instance = BackIconComposable()
    }
}
