/*
 * Clears a storage bucket on the IO dispatcher and records it in the store under the bucket key.
 * It then starts BillSummaryLoader in the given scope, clears the busy flag and reports a message
 * to onFreed.
 */
package app.ui.screens

import android.content.Context
import android.text.format.Formatter
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.StorageBucket
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lambdas.DataUpdate

internal suspend fun StorageClearer(bucket: StorageBucket, onFreed: (String) -> Unit, context: Context, store: AppStore?, scope: CoroutineScope, freedState: MutableState<Boolean>, messageState: MutableState<String>, resultState: MutableState<Any?>, busyState: MutableState<Boolean>) {
    val freed = withContext(Dispatchers.IO) { ClearBucketTask(context, bucket) }
    store?.update(DataUpdate(bucket.key, 19))
    scope.launch { BillSummaryLoader(context, freedState, messageState, resultState) }; busyState.value = false
    // A freed size of zero or less reports that nothing could be cleared. Otherwise Formatter
    // turns the byte count into a readable size.
    onFreed(if (freed > 0) "已释放 " + Formatter.formatFileSize(context, freed) else "没有可清理的内容")
}
