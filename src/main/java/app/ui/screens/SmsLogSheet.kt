/*
 * Shows recognition logs from appData in a rounded card, with a close link at the bottom.
 * DecibelCallback supplies the log rows and receives appData and the detail-sheet state holder.
 * The close link runs a StateResetAction built from the showSmsLogs holder.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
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
import app.ui.avatar.LinkText
import com.dalvanix.wanxiang.data.AppData
import lambdas.DecibelCallback

// ── 全部识别记录：点任意一条查看原始短信，底部可关闭 ──
class SmsLogSheet(
    private val appData: AppData,
    private val sheetSmsLogDetail: MutableState<SmsLog?>,
    private val showSmsLogs: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Clip comes before background, so the surface colour fills only the 20dp rounded shape;
        // padding then insets the content inside it.
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(18.dp)
        ) {
            // The count reads appData.logs.size directly, so it counts every stored log.
            Text("全部识别记录（${appData.logs.size}）", style = MaterialTheme.typography.titleMedium)
            Text("点任意一条查看原始短信", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 3.dp))
            Spacer(Modifier.height(10.dp))
            // heightIn caps the list at 420dp but lets it shrink to fit fewer rows, unlike the
            // fixed-height bookmark list.
            LazyColumn(Modifier.heightIn(max = 420.dp), content = DecibelCallback(9, appData, sheetSmsLogDetail))
            Spacer(Modifier.height(12.dp))
            // remember keeps a single StateResetAction, created once from showSmsLogs and 0, so
            // LinkText receives the same onClick object on every recomposition.
            LinkText(label = "关闭", color = MaterialTheme.colorScheme.onSurfaceVariant, onClick = remember { StateResetAction(showSmsLogs, 0) })
        }
    }
}
