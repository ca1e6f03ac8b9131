/*
 * Supplies a lazy-list row that shows one fixed hint text, padded 24 dp on every side, in
 * onSurfaceVariant at 13 sp. The third and fourth positional Text arguments are color and font
 * size.
 */
package app.social.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val NotFoundHintComposable: @Composable LazyItemScope.() -> Unit = {
    val mainTargetBounds = 13.sp
    val textColor = MaterialTheme.colorScheme.onSurfaceVariant

    Text(
        text = "\u6ca1\u627e\u5230\u8fd9\u4e2a\u4eba\uff0c\u8bd5\u8bd5\u4e07\u8c61\u53f7\uff08WX \u5f00\u5934\u516d\u4f4d\u6570\u5b57\uff09",
        androidx.compose.ui.Modifier.padding(24.dp),
        textColor,
        mainTargetBounds
    )
}
