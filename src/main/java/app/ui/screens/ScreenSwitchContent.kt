/*
 * Wraps one of two dialog composables as a (Composer, Int) content lambda. A kind of 0 selects
 * CodesDialog, and any other value selects ProfileDialog.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.actions.EventHandlerLambda
import com.dalvanix.wanxiang.data.AppData

class ScreenSwitchContent(
    private val appData: AppData,
    private val onDismiss: () -> Unit,
    private val handler: Function2<*, *, *>,
    private val changedFlags: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The flags come only from the stored changedFlags with bit 1 forced on; the incoming
        // changed argument is not used.
        val flags = updateChangedFlags(changedFlags or 1)
        when (kind) {
            // The handler is cast to the type the chosen dialog expects, so a handler that does
            // not match kind throws ClassCastException here.
            0 -> CodesDialog(appData, onDismiss, handler as EventHandlerLambda, composer, flags)
            else -> ProfileDialog(appData, onDismiss, handler as ProfileClearDialog, composer, flags)
        }
    }
}
