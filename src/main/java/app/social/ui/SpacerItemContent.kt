/*
 * Lazy-list item that takes up a fixed 70dp of vertical space, for example to keep the last rows
 * from ending flush with the list edge.
 */
package app.social.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SpacerItemContent {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(70.dp))
    }
}
