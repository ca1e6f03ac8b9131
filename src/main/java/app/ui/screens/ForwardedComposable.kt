package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.nav.NavDestination

/**
 * Holds every argument of ToolRow so the call can later run as a parameterless composable.
 * The arguments are forwarded in the same order.
 */
class ForwardedComposable(
    private val destination: NavDestination,
    private val time: Long,
    private val selected: Boolean,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onConfirm: () -> Unit,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        ToolRow(
            destination,
            androidx.compose.ui.graphics.Color(time.toULong()),
            selected,
            enabled,
            onClick,
            onLongClick,
            onDismiss,
            onConfirm,
            modifier
        )
    }
}
