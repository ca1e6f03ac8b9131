/*
 * Wraps a composable call as a (Composer, Int) lambda that can be invoked again on recomposition.
 * Kind 0 runs BackHandler and any other kind runs launchedOnce, each with the stored flag and
 * content.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.social.ui.launchedOnce
import kotlin.jvm.internal.Lambda

/** 重组时重新调用界面内容 */
class ComposeContentFunction constructor(val flag: Boolean, val content: () -> Unit, val changed: Int, val kind: Int)
    : Lambda<Any?>(2), Function2<Composer, Int, Any?> {
    override fun invoke(composer: Composer, flags: Int): Any? {
        // The incoming flags argument is not used; the stored changed value, with its lowest bit
        // set, is passed instead, and the second branch also runs it through updateChangedFlags.
        when (kind) {
            0 -> {
                // BackHandler re-run under the given composer.
                @Suppress("UNCHECKED_CAST")
                (@Composable { BackHandler(flag, content) } as (Composer, Int) -> Unit)(composer, changed or 1)
            }
            else -> {
                (@Composable { launchedOnce(flag, content) } as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
            }
        }
        return Unit
    }
}
