/*
 * One callable that serves three roles, chosen by kind. Kinds 0 and 1 take string events: the
 * first closes the sheet and the second opens it, and any other string goes to handleRecharge with
 * the store, snackbar host, picked-file state and extra state. Kind 2 takes a LazyListScope and
 * fills it with one row per item, dividers between rows and a bottom spacer. The private
 * constructor keeps loosely typed fields whose meaning depends on kind. Each public constructor
 * fixes one field layout, and the casts in invoke depend on that layout.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.social.ui.ListItemContent2
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope

internal class SheetActionHandler private constructor(
    private val kind: Int,
    private val sheetOpen: MutableState<Boolean>,
    // 模式 0/1 为 AppStore，模式 2 为条目回调
    private val target: Any,
    private val context: Context,
    private val scope: CoroutineScope,
    // 模式 0/1 为 SnackbarHostState，模式 2 为 SocialDb
    private val host: Any,
    private val pickedFile: MutableState<String>,
    // 模式 0/1 为状态，模式 2 为列表数据
    private val extra: Any,
) : (Any) -> Unit {

    /**
     * For string events. The caller supplies kind, and only 0 or 1 matches the casts made for
     * these arguments; any other value takes the list branch.
     */
    constructor(
        sheetOpen: MutableState<Boolean>,
        store: AppStore,
        context: Context,
        scope: CoroutineScope,
        snack: SnackbarHostState,
        pickedFile: MutableState<String>,
        other: MutableState<String>,
        kind: Int,
    ) : this(kind, sheetOpen, store, context, scope, snack, pickedFile, other)

    /**
     * For the list, always kind 2: target holds the row action, host the database and extra the
     * items.
     */
    constructor(
        items: List<Any>,
        action: (String, String) -> Unit,
        sheetOpen: MutableState<Boolean>,
        pickedFile: MutableState<String>,
        scope: CoroutineScope,
        db: SocialDb,
        context: Context,
    ) : this(2, sheetOpen, action, context, scope, db, pickedFile, items)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(a: Any) {
        // The argument is a String for kinds 0 and 1 and a LazyListScope otherwise.
        when (kind) {
            0 -> {
                val s = a as String
                // Kind 0 closes the sheet on "close". Any other string goes to handleRecharge.
                if (s == "close") sheetOpen.value = false else handleRecharge(
                    target as AppStore, context, sheetOpen, scope, host as SnackbarHostState,
                    pickedFile, extra as MutableState<String>, s
                )
            }
            1 -> {
                val s = a as String
                // Kind 1 opens the sheet on "sheet". Any other string goes to handleRecharge.
                if (s == "sheet") sheetOpen.value = true else handleRecharge(
                    target as AppStore, context, sheetOpen, scope, host as SnackbarHostState,
                    pickedFile, extra as MutableState<String>, s
                )
            }
            else -> {
                val b = a as LazyListScope
                val items = extra as List<Any>
                val action = target as (String, String) -> Unit
                val db = host as SocialDb
                // Each item is its own key and content type, so items must be distinct. Compose
                // rejects duplicate keys in a lazy list.
                b.items(
                    count = items.size,
                    key = { items[it] },
                    contentType = { items[it] },
                ) { item ->
                    val msg = items[item]
                    Column {
                        // The sheet and picked-file states are cast to ConvEntity holders here,
                        // and the row content is built and invoked at once for this index.
                        ListItemContent2(items as List<ConvEntity>, action, sheetOpen as MutableState<ConvEntity?>, pickedFile as MutableState<ConvEntity?>, scope, db, context)(this@items, item)
                        // Rows are separated by dividers; the last index gets none.
                        if (item < items.size - 1) HorizontalDivider()
                    }
                }
                // After the last row comes a fixed 110 dp spacer.
                b.item { Spacer(Modifier.height(110.dp)) }
            }
        }
    }
}
