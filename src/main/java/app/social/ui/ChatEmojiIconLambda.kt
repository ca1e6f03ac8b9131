/*
 * Draws a filled face icon described as 表情 and tinted with the theme's onSurfaceVariant colour.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * As an object with an operator invoke, it is called like a composable function and holds no
 * state.
 */
internal object ChatEmojiIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Filled.Face,
            contentDescription = "表情",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
