/*
 * Picks the screen for the active tab. 0 shows OpdsScreen, and any other value, negatives
 * included, shows ToolsScreen with the same arguments.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

@Composable
internal fun ConfigurableContent(activeTab: Int, data: AppData, store: AppStore, onImportDatabase: (Any?) -> Unit) {
    when (activeTab) {
        0 -> OpdsScreen(data, store, onImportDatabase)
        else -> ToolsScreen(data, store, onImportDatabase)
    }
}
