/*
 * Adds a spacer and then two full-width tappable text rows inside a lazy list item. Each tap runs
 * a StateResetAction built over that row's own state.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import app.ui.screens.StateResetAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable

/**
 * 工具页的复位按钮组，作为列表项插入。
 *
 * 插入两块 Text：
 * - 「恢复默认顺序」(surface 背景)
 * - 「彻底重置（同时清除收藏与最近使用）」(error 文字)
 */
@Composable
fun LazyItemScope.ResetButtonsItem(
    orderState: MutableState<Boolean>,
    resetState: MutableState<Boolean>,
) {
    // Leaves 18dp of space above the first button.
    Spacer(Modifier.height(18.dp))
    // Clip comes before background so the surface fill follows the 12dp rounded corners. Padding
    // comes after pressable, so the padded area is tappable too.
    Text(
        text = "恢复默认顺序",
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .pressable(onClick = remember { StateResetAction(orderState as MutableState<Any?>, 17) })
            .padding(vertical = 12.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.5.sp,
        textAlign = TextAlign.Center,
    )
    // remember has no keys, so each action is built once for its call site and keeps the state
    // object passed on first composition. The cast to MutableState<Any?> is unchecked and relies
    // on erasure.
    Text(
        text = "彻底重置（同时清除收藏与最近使用）",
        modifier = Modifier.fillMaxWidth()
            .pressable(onClick = remember { StateResetAction(resetState as MutableState<Any?>, 18) })
            .padding(vertical = 10.dp),
        color = MaterialTheme.colorScheme.error,
        fontSize = 10.5.sp,
        textAlign = TextAlign.Center,
    )
}
