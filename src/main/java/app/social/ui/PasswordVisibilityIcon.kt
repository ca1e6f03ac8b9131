/*
 * Returns an icon composable for a password field: the crossed-out eye when visible is true,
 * otherwise the open eye. It is tinted onSurfaceVariant, with one description for both states.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

fun PasswordVisibilityIcon(
    visible: Boolean,
): @Composable () -> Unit = {
    Icon(
        imageVector = if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = "\u663e\u793a\u5bc6\u7801",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
