/*
 * Shows up to the first five entries of appData.logs as rows drawn by logRow, with a faint line
 * between consecutive rows. Each row gets a SetLogStateAction holding its entry and the shared
 * selectedLog state.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.ParseLog

internal class ParseLogList(private val appData: AppData, private val selectedLog: MutableState<ParseLog?>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // take(5) returns fewer entries when fewer exist, and an empty log list draws nothing.
        val list: List<ParseLog> = appData.logs.take(5)
        list.forEachIndexed { index, item ->
            val action: SetLogStateAction = remember(item) { SetLogStateAction(item, selectedLog) }
            logRow(selected = item, onOpen = action)

            // Thin separator between entries, none after the last one
            if (index != list.lastIndex) {
                // With three entries, lines follow indices 0 and 1 only.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.35f))
                        .padding(horizontal = 12.dp)
                )
            }

        }
    }

}
