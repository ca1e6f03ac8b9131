/*
 * Function object that passes a picked item to a shared callback and then closes the selection
 * dialog by resetting two pieces of Compose state, with kind choosing the expected item type.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.VaultEntry

/**
 * 选择回调：把选中项交给 [onSelect]，然后把 [showDialog] 置 false、[pendingItem] 清空。
 * [kind] 为 0 时按 Note 处理，否则按 VaultEntry 处理。
 */
class SelectionHandler(
    private val onSelect: (Any) -> Unit,
    private val showDialog: MutableState<Boolean>,
    private val pendingItem: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override operator fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                // The cast and onSelect run before the state resets, so if either throws, for
                // example on a null or wrongly typed item, the dialog stays shown and pendingItem
                // keeps its value.
                onSelect(item as Note)
                showDialog.value = false
                pendingItem.value = null
            }
            else -> {
                onSelect(item as VaultEntry)
                showDialog.value = false
                pendingItem.value = null
            }
        }
    }
}
