/*
 * Draws a filled search icon described as 搜索消息 and tinted with the theme's onSurfaceVariant
 * colour.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * As an object with an operator invoke, it is called like a composable function and holds no
 * state.
 */
internal object SearchIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = "搜索消息",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
