/*
 * Supplies a lazy-list section header: a fixed label in onSurfaceVariant at 12 sp, one sp below
 * the empty-state row, padded 20 dp at the start, 10 dp above and 6 dp below.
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

val ReceivedRequestsHeader: @Composable LazyItemScope.() -> Unit = {
    val sp = 12f
    val mainTargetBounds = sp.sp
    val textColor = MaterialTheme.colorScheme.onSurfaceVariant

    Text(
        "\u6536\u5230\u7684\u7533\u8bf7",
        Modifier.padding(start = 20.dp, top = 10.dp, bottom = 6.dp),
        textColor,
        mainTargetBounds
    )
}
