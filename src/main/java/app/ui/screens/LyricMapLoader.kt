/*
 * Sets mapState to an empty map when lyricTree is blank, otherwise to the map loaded on the IO
 * dispatcher.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LyricMapLoader(
    data: AppData,
    context: Context,
    mapState: MutableState<Map<String, Any>>
) {
    val map = if (data.lyricTree.isBlank()) {
        emptyMap()
    } else {
        withContext(Dispatchers.IO) {
            loadLyricMap(context, data)
        }
    }
    mapState.value = map
}
