/*
 * Emits one fixed 90 dp tall empty spacer as an item inside a lazy list.
 */
package app.social.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.ChatSpacerItem() {
    Spacer(Modifier.height(90.dp))
}
