/*
 * Returns a composable lambda for a column that draws one row per entry in cache.daily, followed
 * by a thin divider under every row except the last. Each row shows a day label, a weather icon, a
 * description and the minimum and maximum temperatures. Because the lambda only holds cache, daily
 * is read when it composes, not when this function is called. An empty list draws nothing.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.data.WeatherCache
import com.dalvanix.wanxiang.data.weekLabel

/** 天气卡片的逐日预报内容：daily 每天一行，首行显示"今天"。GlassCard content 槽位。 */
fun weatherForecastRows(cache: WeatherCache): @Composable ColumnScope.() -> Unit = {
    cache.daily.forEachIndexed { i, d ->
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The first row shows "今天" in bold instead of the week label from the date. Every
            // label sits in a fixed 44 dp width, so the icons after it line up from row to row.
            Text(if (i == 0) "今天" else weekLabel(d.date), fontSize = 11.5.sp, fontWeight = if (i == 0) FontWeight.Bold else FontWeight.Normal, modifier = Modifier.width(44.dp))
            // A null content description marks the icon as decorative, and the description text
            // beside it carries the meaning.
            Icon(weatherIcon(d.code), null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(7.dp))
            // describe returns a pair and only its first part is shown here. Weight 1f lets this
            // text take the remaining width, which pushes both temperatures to the right edge.
            Text(WeatherApi.describe(d.code).first, fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
            // The minimum comes before the maximum. For example, min 3 and max 12 show as "3°" and
            // "12°", with only the maximum in semi-bold.
            Text("${d.min}°", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(10.dp))
            Text("${d.max}°", fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        }
        // 除最后一行外，每行下方画一条分隔线
        if (i != cache.daily.lastIndex) Box(Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)))
    }
}
