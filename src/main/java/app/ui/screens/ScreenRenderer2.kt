/*
 * Holds a kind code with two untyped arguments. When rendered, it casts them to the parameter
 * types of the composable that kind selects and calls it, so each argument must match its kind or
 * Render throws ClassCastException.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

import app.social.ui.emailDialog
import app.ui.actions.ScreenActionHandler
import app.ui.actions.StoreUpdateAction

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.ParseLog
import com.dalvanix.wanxiang.data.Todo
import com.dalvanix.wanxiang.data.TotpEntry

/** 按 kind 重新调用对应的界面组件，target 与 payload 是该组件的两个参数。 */
@Suppress("UNCHECKED_CAST")
class ScreenRenderer2(
    val flags: Int,
    val target: Any?,
    val kind: Int,
    val payload: Any?
) {

    @Composable
    fun Render() {
        // Kinds 0 to 8 each select one composable. Any other value falls to emailDialog, with
        // target cast to () -> Unit and payload to EmailViewModel.
        when (kind) {
            0 -> ScreenRenderer((target as AppData), (payload as StoreUpdateAction))
            1 -> CountdownCard((target as Countdown), (payload as () -> Unit))
            2 -> TodoRow((target as Todo), (payload as () -> Unit))
            3 -> MusicScreen((target as AppData), (payload as AppStore))
            4 -> NoteRow((target as Note), (payload as ScreenActionHandler))
            // Kind 5 is the only branch that passes payload first and target second.
            5 -> StorageScreen(
                payload as (String) -> Unit,
                target as AppStore
            )
            6 -> LogRow((target as ParseLog), (payload as () -> Unit))
            7 -> ArrowButton((target as ImageVector), (payload as () -> Unit))
            8 -> TotpCard((target as TotpEntry), (payload as () -> Unit))
            else -> emailDialog((target as () -> Unit), (payload as EmailViewModel))
        }
    }

    /**
     * Kind-5 constructor. It stores the AppStore as target and the callback as payload, so the
     * kind-5 branch in Render casts each back to the type it expects.
     */
    constructor(
        target: (String) -> Unit,
        payload: AppStore,
        flags: Int
    ) : this(flags, payload, 5, target)
}
