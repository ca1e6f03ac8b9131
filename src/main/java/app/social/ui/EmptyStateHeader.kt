/*
 * Supplies a lazy-list row that shows one fixed label in the onSurfaceVariant color at 13 sp,
 * inset 20 dp at the start and 10 dp at the bottom.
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

val EmptyStateHeader: @Composable LazyItemScope.() -> Unit = {
    val sp = 13f
    val mainTargetBounds = sp.sp
    val textColor = MaterialTheme.colorScheme.onSurfaceVariant
    Text("\u6682\u65e0", Modifier.padding(start = 20.dp, bottom = 10.dp), textColor, mainTargetBounds)
}
