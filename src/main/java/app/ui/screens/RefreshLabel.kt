/*
 * Shows a pressable "刷新" text in the given colour, or, while isLoading is true, a non-clickable
 * "加载中…" text in onSurfaceVariant.
 */
package app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import kotlinx.coroutines.CoroutineScope

class RefreshLabel(
    private val color: Color,
    private val isLoading: MutableState<Boolean>,
    private val pageState: MutableState<Any>,
    private val viewModel: CoroutineScope,
    private val refreshing: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        val color = color
        val isLoading = isLoading
        val pageState = pageState
        val viewModel = viewModel
        val refreshing = refreshing
        val errorMessage = errorMessage
        // On press, 0 is written to pageState before loadPosts runs. The argument is 1 when
        // refreshing is true and 2 otherwise. The label switches to the loading text only once
        // isLoading becomes true.
        if (!isLoading.value) Text(
            "刷新",
            Modifier.pressable(onClick = { pageState.value = 0; viewModel.loadPosts(if (refreshing.value) 1 else 2) }),
            color = color,
            fontSize = 10.5.sp
        )
        else Text("加载中…", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
    }
}
