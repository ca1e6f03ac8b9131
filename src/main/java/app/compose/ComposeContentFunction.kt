package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.social.ui.launchOnce
import app.ui.common.Closeables
import app.ui.screens.ContactAction
import kotlin.jvm.internal.Lambda

/** 重组时重新调用界面内容 */
class ComposeContentFunction constructor(val flag: Boolean, val content: () -> Unit, val changed: Int, val kind: Int)
    : Lambda<Any?>(2), Function2<Composer, Int, Any?> {
    /**
     * The incoming flags are ignored; bit 1 is always set on changed before the call.
     */
    override fun invoke(composer: Composer, flags: Int): Any? {
        when (kind) {
            0 -> {
                Closeables.Handler(flag, content, composer, changed or 1)
            }
            else -> {
                // Unlike kind 0, the flags go through updateChangedFlags here.
                launchOnce(flag, content as ContactAction, composer, updateChangedFlags(changed or 1))
            }
        }
        return Unit
    }
}
