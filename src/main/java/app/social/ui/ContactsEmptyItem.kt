/*
 * Defines a lazy list item that shows one fixed text string, indented 20 dp, at 13 sp, in the
 * theme's onSurfaceVariant color.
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
 * The text is a constant, so every use of this item shows the same line.
 */
val ContactsEmptyItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "\u6682\u65e0",
        modifier = Modifier.padding(start = 20.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 13.sp
    )
}
