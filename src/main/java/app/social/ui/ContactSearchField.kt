package app.social.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.screens.ComposeUtils

private class ContactSearchField(private val queryState: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Reading queryState here makes this item recompose on every keystroke.
        val value = queryState.value
        val shape = RoundedCornerShape(12.dp)
        // 辅助方法返回修饰符并开启一个可替换组；记住输入回调后在此结束该组
        val modifier = ComposeUtils.paddingAndStartGroup(
            4, Modifier.Companion.fillMaxWidth(), 16.dp, currentComposer, 174948367
        )
        // The callback is created once for this slot, so each recomposition passes the same
        // lambda, which writes straight into queryState.
        var onValueChange = currentComposer.rememberedValue()
        if (onValueChange == Composer.Empty) {
            onValueChange = { text: String -> queryState.value = text }
            currentComposer.updateRememberedValue(onValueChange)
        }
        // This closes the group opened by paddingAndStartGroup before the field is emitted,
        // keeping groups balanced.
        currentComposer.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        OutlinedTextField(
            value = value, onValueChange = onValueChange as (String) -> Unit,
            modifier = modifier,
            placeholder = EmptyListFooter.searchPlaceholder, leadingIcon = EmptyListFooter.searchIcon, singleLine = true,
            shape = shape,
        )
    }
}
