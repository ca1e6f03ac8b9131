/*
 * Draws a lock icon whose style, tint and accessibility label follow a shared flag. It is filled
 * and primary-tinted when the flag is true, and outlined and muted when false. The flag is only
 * read here, never written.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun PrivateSessionIcon(privateEnabled: MutableState<Boolean>) {
    val vector = if (privateEnabled.value) Icons.Filled.Lock else Icons.Outlined.Lock
    val description = if (privateEnabled.value) "私密会话（已开启）" else "开启私密会话"
    val tint = if (privateEnabled.value) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    Icon(imageVector = vector, contentDescription = description, tint = tint)
}
