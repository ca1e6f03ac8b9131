/*
 * Renders one destination row of a lazy list, picking the destination by item index and routing
 * its actions through ScreenActionHandler with the shared edit flag.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore

class LazyItemContent(
    private val dests: List<NavDestination>,
    private val pad48: Long,
    private val store: AppStore,
    private val open: (Int) -> Unit,
    private val isEdit: MutableState<Boolean>
) {
    @Composable
    operator fun androidx.compose.foundation.lazy.LazyItemScope.invoke(it: Int) {
        val dest = dests[it]
        DestRow(dest, pad48, ScreenActionHandler(store, open, dest, isEdit, 8))
    }
}
