package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp

/** 透传壳：调用 OmniField(title, action, modifier, subtitle, selected, elevation, alpha, visible, trailing) */
class ProgressSlotContent(
    val title: String,
    val action: Function1<String, Unit>,
    val modifier: Modifier,
    val subtitle: String,
    val selected: Boolean,
    val elevation: KeyboardType,
    val alpha: Dp,
    val visible: Boolean,
    val trailing: (@Composable () -> Unit)?,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /**
     * Replays OmniField with all nine captured arguments in order.
     */
    @Composable
    operator fun invoke() {
        OmniField(
            title,
            action,
            modifier,
            subtitle,
            selected,
            elevation,
            alpha,
            visible,
            trailing,
        )
    }
}
