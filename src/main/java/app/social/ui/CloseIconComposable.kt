package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Emits the white "关闭" (close) icon used on the chat screen.
 */
class CloseIconComposable {
    @Composable
    operator fun invoke() {
        // The tint is fixed white and does not follow the theme colors, unlike the back icon.
        Icon(
            Icons.Filled.Close,
            contentDescription = "关闭",
            tint = Color.White,
        )
    }

    companion object {
        val instance = CloseIconComposable()
    }
}
