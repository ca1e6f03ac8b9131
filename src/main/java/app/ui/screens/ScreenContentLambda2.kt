/*
 * Adapts a captured action into a composable call: invoke picks one of three screen sections by
 * kind and runs it with the given composer.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.ui.actions.RouteNavigationAction
import app.ui.actions.StoreUpdateAction
import kotlin.jvm.internal.Lambda

/** Recomposes one of the screen sections with the captured action and changed flags. */
class ScreenContentLambda2(
    content: Lambda<*>,
    val changedFlags: Int,
    val kind: Int,
) : (Composer, Int) -> Unit {

    val content: Function1<*, *> = content as Function1<*, *>

    override fun invoke(composer: Composer, unused: Int) {
        val flags = changedFlags
        // Casts content to the action type its section needs, so a mismatched kind throws
        // ClassCastException; every branch ORs 1 into the stored flags, so the lowest bit is
        // always set.
        when (kind) {
            0 -> (@Composable { PomodoroPanel(content as StoreUpdateAction) } as (Composer, Int) -> Unit)(composer, flags or 1)
            1 -> (@Composable { contentGrid(content as RouteNavigationAction) } as (Composer, Int) -> Unit)(composer, flags or 1)
            else -> (@Composable { toolGrid(content as RouteNavigationAction) } as (Composer, Int) -> Unit)(composer, flags or 1)
        }
    }
}
