/*
 * Rounded card that tells the user where to set balance and data query commands for the current
 * carrier, with a link that runs a reset action on the shared state.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppData
import app.ui.avatar.LinkText

@Composable
internal fun TelecomInstructionCard(appData: AppData, state: MutableState<Any?>) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(MaterialTheme.colorScheme.surface).padding(18.dp)) {
        Text("配置查询指令", style = MaterialTheme.typography.titleMedium)
        // The carrier label is interpolated so the hint names the user's own carrier, and the
        // newline splits the text into two lines.
        Text("请到「我的 → 查询指令」为 ${appData.carrier.label} 设置余额、流量等查询指令。\n设置后返回本页即可一键查询。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.5.sp, lineHeight = 17.sp, modifier = Modifier.padding(top = 8.dp))
        Spacer(Modifier.height(14.dp))
        // remember has no keys, so the action built on first composition is reused across
        // recompositions and keeps the state passed at that time.
        LinkText("知道了", MaterialTheme.colorScheme.primary, remember { ResetStateAction(state, 4) })
    }
}
