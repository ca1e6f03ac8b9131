/*
 * Gives a lazy list a fixed 60 dp blank item, usable as trailing space after the last row.
 */
package app.social.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val BottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(60.dp))
}
