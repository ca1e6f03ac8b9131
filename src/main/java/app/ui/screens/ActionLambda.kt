/*
 * Renders navButton for kind 0 and WebScreen for any other kind as a two-argument Compose lambda,
 * passing the captured text and click action to either one.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

/**
 * 导航按钮的 Lambda，透传点击动作。
 */
class ActionLambda(
    private val text:   String,
    private val onClick: Function0<Unit>,
    private val changed: Int,
    private val kind:   Int,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Child flags come from the captured changed value with its lowest bit set.
        val updatedFlags = changed or 1
        when (kind) {
            0 -> (@Composable { navButton(text, onClick) } as (Composer, Int) -> Unit)(composer, updatedFlags)
            else -> (@Composable { WebScreen(text, onClick) } as (Composer, Int) -> Unit)(composer, updatedFlags)
        }
    }
}
