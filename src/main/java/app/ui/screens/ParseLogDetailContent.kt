/*
 * Renders one parse log as a rounded card showing its summary, a formatted timestamp, the raw
 * message text and a close link. The card keeps no state of its own. Closing works by writing to
 * the caller-owned visibleState, so whoever shows this panel must read that same state to hide it.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.ParseLog
import app.ui.avatar.LinkText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 单笔解析记录详情面板。点击“关闭”时把 visibleState 置为 false。
 */
@Composable
fun ParseLogDetailContent(
    log: ParseLog,
    visibleState: MutableState<Boolean>
) {
    // The clip comes before the background so the fill takes the rounded corners. The padding
    // comes after the background so the surface colour also fills the inner padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(log.summary, style = MaterialTheme.typography.titleMedium)

        // Date reads log.at as epoch milliseconds, and the formatter uses the device's default
        // time zone. Locale.CHINA sets only the locale symbols, not the zone.
        val timeText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(log.at))
        Text(
            text = timeText,
            fontSize = 10.5.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 3.dp)
        )
        Spacer(Modifier.height(10.dp))

        // A raw value that is empty or only whitespace shows the placeholder instead of a blank
        // line.
        Text(
            text = if (log.raw.isBlank()) "（无原始短信）" else log.raw,
            fontSize = 11.5.sp,
            lineHeight = 17.sp
        )
        Spacer(Modifier.height(14.dp))
        // This only ever sets the state to false; making the panel visible is left to the caller.
        LinkText("关闭", MaterialTheme.colorScheme.onSurfaceVariant) { visibleState.value = false }
    }
}
