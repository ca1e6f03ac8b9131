/*
 * Chooses between empty and error layouts that share the same text and action.
 */
package app.social.ui

import androidx.compose.runtime.Composable

/** Variant 0 shows [EmptyState], any other variant shows [ErrorState]. */
@Composable
internal fun ScreenText(title: String, message: String, action: String, onClick: () -> Unit, variant: Int) {
    when (variant) {
        // All four arguments pass through unchanged.
        0 -> EmptyState(title, message, action, onClick)
        else -> ErrorState(title, message, action, onClick)
    }
}
