package app.social.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.actions.ChatOpenAction
import app.social.ui.ConvRowLambda

// LazyColumn 列表内容（构建器类）
class ConversationList(
    private val listState: MutableState<List<Any?>>,
    private val indexMap: Map<Any?, Any?>,
    private val itemContent: ChatOpenAction,
    private val selectedState: MutableState<Boolean?>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Read once so count, keys, content types and rows all use the same list, even if
        // listState changes while items are built.
        val value = listState.value
        scope.items(
            count = value.size,
            key = ItemKeySelector(value, 2),
            contentType = ItemKeySelector(value, 3),
            itemContent = composableLambdaInstance(
                -632812321,
                true,
                ConvRowLambda(value, indexMap, itemContent, selectedState, 1),
            ) as @Composable LazyItemScope.(Int) -> Unit,
        )
    }
}
