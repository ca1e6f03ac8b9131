/*
 * Mode 0 calls resetToolOrder, and any other mode applies ToolUpdates.resetLayout. The local order
 * and title lists, sort, editing and dirty states are then reset, even when the store is null.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import app.nav.NavRegistry

// 恢复默认工具排序
internal fun ResetToolsAction(mode: Int, store: AppStore?, toolOrderState: MutableState<List<String>>, toolNamesState: MutableState<List<String>>,
    sortState: MutableState<Any?>, editingState: MutableState<Boolean>, dirtyState: MutableState<Boolean>) {
    if (mode == 0) store?.resetToolOrder() else store?.update(ToolUpdates.resetLayout)
    toolOrderState.value = toolGroupNames; toolNamesState.value = NavRegistry.tools.map { it.title }
    sortState.value = v1.A_2.g; editingState.value = false; dirtyState.value = false
}
