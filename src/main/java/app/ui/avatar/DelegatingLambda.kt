/*
 * Picks one of ten composables by an integer kind. It casts the four untyped arguments to the
 * parameter types that target expects. Callers must supply values whose types match the chosen
 * kind. A mismatched plain type such as a String fails its cast while the composable runs.
 */
package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.social.ui.TitledRow
import app.social.ui.ChatScreen
import app.ui.screens.NoteCard
import app.ui.screens.NoteEditor
import app.ui.screens.NotesScreen
import app.ui.screens.StorePanel
import app.ui.screens.TodoCard
import app.ui.screens.WeatherCard
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.Todo
import com.dalvanix.wanxiang.data.WeatherCache

// Shared entry point: kind selects which composable receives the four captured values
@Suppress("UNCHECKED_CAST")
@Composable
fun DelegatingLambda(kind: Int, first: Any?, second: Any?, third: Any?, fourth: Any?) {
    // Any kind outside 0–8, including negative values, falls through to TitledRow.
    when (kind) {
        0 -> InfoRow(first as String, second as String, third as String, fourth as Modifier)
        // Kind 1 swaps order: third fills the second parameter and second fills the third, so the
        // callback travels in third.
        1 -> PageScaffold(first as String, third as () -> Unit, second as String, fourth as @Composable () -> Unit)
        2 -> ChatScreen(first as AppData, second as AppStore, third as (Any?) -> Unit, fourth as () -> Unit)
        3 -> StorePanel(first as AppData, second as AppStore, third as (Any?) -> Unit, fourth as (Any?) -> Unit)
        // Kind 4 reads second before first, so second must hold the WeatherCache and first the
        // String.
        4 -> WeatherCard(second as WeatherCache, first as String, third as () -> Unit, fourth as () -> Unit)
        5 -> NoteCard(first as Note, second as () -> Unit, third as () -> Unit, fourth as () -> Unit)
        6 -> NoteEditor(first as Note, second as () -> Unit, third as (Any?) -> Unit, fourth as () -> Unit)
        7 -> NotesScreen(first as AppData, second as (Any?) -> Unit, third as (Any?) -> Unit, fourth as (Any?) -> Unit)
        8 -> TodoCard(first as Todo, second as () -> Unit, third as () -> Unit, fourth as () -> Unit)
        else -> TitledRow(first as String, second as String, third as () -> Unit, fourth as () -> Unit)
    }
}
