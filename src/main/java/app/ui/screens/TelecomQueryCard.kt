/*
 * Renders the body of a card for a carrier whose query command is not set up, inside the caller's
 * Column. It shows a bold title, an explanation that embeds appData.carrier.label, and a link.
 * Tapping the link calls onConfigClick and then sets stateHolder to true, so the screen holding
 * that state can react to the tap.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.theme.lightBlueAccent
import com.dalvanix.wanxiang.data.AppData

class TelecomQueryCard(
    private val appData: AppData,
    private val onConfigClick: () -> Unit,
    private val stateHolder: MutableState<Boolean>
) {
    // 未配置查询指令：引导去配置，配置好才能一键查询
    @Composable
    fun ColumnScope.Content() {
        // Because Content extends ColumnScope, these children stack vertically in the caller's
        // Column, with gaps set by the 3 dp top padding and the 8 dp spacer.
        Text("\u67E5\u8BE2\u6307\u4EE4\u672A\u914D\u7F6E", color = lightBlueAccent, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
        // The label is read from appData at composition time, so the text follows whichever
        // carrier the instance was built with.
        Text("\u8FD8\u6CA1\u6709\u8BBE\u7F6E ${appData.carrier.label} \u7684\u67E5\u8BE2\u6307\u4EE4\uFF0C\u914D\u7F6E\u540E\u624D\u80FD\u4E00\u952E\u67E5\u8BE2\u3002", fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 3.dp))
        Spacer(modifier = Modifier.height(8.dp))
        // Both steps run in the same click: the callback runs first, then the flag is raised.
        LinkText("\u53BB\u914D\u7F6E", onClick = { onConfigClick(); stateHolder.value = true })
    }

}
