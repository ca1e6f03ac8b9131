/*
 * Draws a small section header inside a lazy list item: an 18 dp gap, the caption in the theme's
 * muted colour at 11 sp, then a 4 dp gap.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ToolsHeaderComposable {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(18.dp))
        Text("常用", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(4.dp))
    }
}
