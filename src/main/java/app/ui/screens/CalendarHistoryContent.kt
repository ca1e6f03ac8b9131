/*
 * Draws a day's history as a vertical run of rows, each a small tinted dot beside a text line.
 * Nothing is drawn when the history is empty. The caller supplies the tint and invokes this inside
 * a Column.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.core.DayInfo

/**
 * cellColor is never shown at full strength; each dot uses it at 0.65 alpha.
 */
private class CalendarHistoryContent(private val day: DayInfo, private val cellColor: Color) {
  @Composable operator fun invoke(scope: ColumnScope) {
    day.history.forEach {
      // Rows are centred vertically, and the 5 dp top padding on the dot shifts it down from that
      // centre.
      Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Box(Modifier.padding(top = 5.dp).size(5.dp).clip(androidx.compose.foundation.shape.CircleShape).background(cellColor.copy(alpha = 0.65f)))
        Spacer(Modifier.width(9.dp))
        // Modifier.weight(1f) comes from the enclosing Row, so the text takes all width left after
        // the 5 dp dot and 9 dp spacer and wraps instead of pushing past the edge. An entry whose
        // first part is 1949 prints as "1949 年 " followed by its second part.
        Text("${it.first} 年 ${it.second}", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f), fontSize = 11.5.sp, lineHeight = 17.sp) }
    }
  }
}
