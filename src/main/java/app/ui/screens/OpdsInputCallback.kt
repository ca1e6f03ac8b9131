/*
 * Wraps two actions in one (Any) -> Unit callback, with the secondary constructor choosing the
 * mode.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.launch

// mode 0：处理选中的 Uri；其他：先收起输入状态，再处理输入的 PIN。
internal class OpdsInputCallback private constructor(
    private val mode: Int,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val confirmDeletePin: MutableState<Boolean>,
    private val store: AppStore,
    private val context: android.content.Context) : (Any) -> Unit {

    /**
     * Both constructors take the same types and differ only in argument order. This one sets mode
     * 1, the PIN path.
     */
    constructor(
        scope: kotlinx.coroutines.CoroutineScope,
        confirmDeletePin: MutableState<Boolean>,
        store: AppStore,
        context: android.content.Context) : this(1, scope, confirmDeletePin, store, context)

    /**
     * This one sets mode 0, the Uri path.
     */
    constructor(
        scope: kotlinx.coroutines.CoroutineScope,
        store: AppStore,
        context: android.content.Context,
        confirmDeletePin: MutableState<Boolean>) : this(0, scope, confirmDeletePin, store, context)

    override fun invoke(p1: Any) {
        when (mode) {
            // The cast runs inside the launched coroutine, so a wrong argument type fails there
            // and not at the call site.
            0 -> scope.launch { AvatarUpdateAction(store, context, p1 as android.net.Uri, confirmDeletePin) }
            else -> {
                // This runs synchronously, before the coroutine is launched.
                confirmDeletePin.value = false
                scope.launch { AppLockToggle(store, context, p1 as String) }
            }
        }
    }
}
