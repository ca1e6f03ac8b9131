/*
 * Shares one composable that shows small onSurfaceVariant header text with start, top and bottom
 * padding and none at the end.
 */
package app.social.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Section header for the sent list.
 */
class SentHeaderItem {
    companion object {
        /**
         * Typed as a LazyItemScope extension, so it can be passed straight to a lazy list's item
         * content.
         */
        val instance: @Composable LazyItemScope.() -> Unit = {
            Text(text = "我发出的", modifier = Modifier.padding(start = 20.dp, top = 18.dp, end = 0.dp, bottom = 6.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
}
