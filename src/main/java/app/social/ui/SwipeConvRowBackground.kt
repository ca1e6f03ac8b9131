/*
 * Paints the area behind a swipeable conversation row, styled by the direction the swipe is
 * heading. A swipe toward the start shows a delete icon on the error colour, aligned to the end
 * edge. Any other target shows a pin icon on the primary colour, aligned to the start edge.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.SwipeConvRowBackground(state: SwipeToDismissBoxState) {
    // Uses targetValue, not currentValue, so the styling follows where the swipe would settle.
    // Both Settled and StartToEnd get the pin styling.
    val endToStart = state.targetValue == SwipeToDismissBoxValue.EndToStart
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (endToStart) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
            .padding(horizontal = 24.dp),
        contentAlignment = if (endToStart) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        // With a null content description, screen readers skip this icon. The white tint is fixed
        // and does not follow the theme.
        Icon(
            imageVector = if (endToStart) Icons.Filled.Delete else Icons.Filled.PushPin,
            contentDescription = null,
            tint = Color.White,
        )
    }
}
