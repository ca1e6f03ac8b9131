/*
 * Supplies the target rows of the forward dialog as LazyColumn content. A ConvRowLambda builds
 * each row from the shared tick set, the scope, the messages and the flag.
 */
package app.social.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import kotlinx.coroutines.CoroutineScope

// 转发目标列表（构建器类）
class ForwardTargetList(
    private val items: List<ConvEntity>,
    private val selectionState: MutableState<Set<String>>,
    private val scope: CoroutineScope,
    private val messages: State<List<MsgEntity>>,
    private val flag: MutableState<MsgEntity?>,
) : (LazyListScope) -> Unit {
    /**
     * this.scope is the class's CoroutineScope, not the LazyListScope parameter of the same name.
     */
    override fun invoke(scope: LazyListScope) {
        // Keys are conversation ids; count is items.size, so every key lookup stays in range.
        scope.items(
            count = items.size,
            key = { items[it].id },
            contentType = { items[it]; null },
            itemContent = ConvRowLambda(items, selectionState, this.scope, messages, flag),
        )
    }
}
