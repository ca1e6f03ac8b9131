package app.social.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.screens.ConvKeyFn
import com.dalvanix.wanxiang.data.social.ConvEntity
import kotlinx.coroutines.CoroutineScope

// 转发目标列表（构建器类）
class ForwardTargetList(
    private val items: List<ConvEntity>,
    private val selectionState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val messages: State<List<Any?>>,
    private val flag: MutableState<Boolean?>,
) : (LazyListScope) -> Unit {
    /**
     * The parameter shadows the CoroutineScope property, so that property is reached as
     * this.scope.
     */
    override fun invoke(scope: LazyListScope) {
        // Key and content type both come from ConvKeyFn over the same items; count is items.size,
        // so both must accept every index below it.
        scope.items(
            count = items.size,
            key = ConvKeyFn(items, 24),
            contentType = ConvKeyFn(items, 25),
            itemContent = composableLambdaInstance(
                -632812321,
                true,
                ListItemContent3(items, selectionState, this.scope, messages, flag),
            ) as @Composable LazyItemScope.(Int) -> Unit,
        )
    }
}
