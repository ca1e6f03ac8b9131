/*
 * Clears the cache on the IO dispatcher, then posts a store update, launches a new
 * BillSummaryLoader over the size, progress and cleaning states, resets the clearing flag and
 * reports the result through onResult.
 */
package app.ui.screens

import android.content.Context
import android.text.format.Formatter
import androidx.compose.runtime.MutableState
import app.state.StoreUpdate
import com.dalvanix.wanxiang.core.Storage
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClearCacheAction(
    private val context: Context,
    private val onResult: (String) -> Unit,
    private val clearing: MutableState<Boolean>,
    private val store: AppStore?,
    private val scope: CoroutineScope,
    private val sizeState: MutableState<Long>,
    private val progressState: MutableState<Boolean>,
    private val cleaningState: MutableState<Boolean>,
) {

    suspend operator fun invoke() {
        // The byte count returned here decides the message below; Formatter.formatFileSize turns
        // it into a readable size for the current locale.
        val freed = withContext(Dispatchers.IO) { Storage.clearCache(context) }
        store?.update(StoreUpdate("cache", 19))
        scope.launch {
            BillSummaryLoader(context, sizeState, progressState, cleaningState)
        }
        clearing.value = false
        // A freed count of zero or less gives the already-empty message instead of a size.
        onResult(if (freed > 0) "缓存已清空，释放 ${Formatter.formatFileSize(context, freed)}" else "缓存已经是空的")
    }
}
