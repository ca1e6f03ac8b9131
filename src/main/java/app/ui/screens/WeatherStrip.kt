package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.GlassCard
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.data.WeatherCache

/**
 * Source form of the home weather strip (WeatherStripContent.kt holds its compiled-form body):
 * without data a hint and the refresh button; with data the conditions, the day's range, wind and
 * UV, and the next six hours.
 */
@Composable
fun WeatherStrip(cache: WeatherCache?, onRefresh: () -> Unit, location: String) {
    GlassCard(padding = PaddingValues(16.dp)) {
        val accent = LocalAccentColor.current
        val muted = MaterialTheme.colorScheme.onSurfaceVariant
        val refresh = @Composable {
            Box(
                Modifier.size(40.dp).clip(CircleShape).background(accent.copy(alpha = 0.14f)).pressable(onClick = onRefresh),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Refresh, "刷新天气", Modifier.size(19.dp), tint = accent) }
        }
        if (cache == null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Cloud, null, Modifier.size(26.dp), tint = muted)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text("还没有天气数据", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text("点右侧刷新获取${location}的实时天气", color = muted, fontSize = 10.5.sp)
                }
                refresh()
            }
        } else {
            val (desc, emoji) = WeatherApi.describe(cache.code)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(emoji, fontSize = 30.sp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text("${cache.temp}°", fontSize = 26.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(6.dp))
                        Text(desc, Modifier.padding(bottom = 5.dp), fontSize = 11.5.sp)
                    }
                    Text(cache.city + " · " + cache.low + "° ~ " + cache.high + "° · 湿度 " + cache.humidity + "%", color = muted, fontSize = 10.sp)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("风 ${cache.wind}km/h", color = muted, fontSize = 11.sp)
                    Text("紫外线 ${cache.uv}", color = muted, fontSize = 11.sp)
                }
                Spacer(Modifier.width(10.dp))
                refresh()
            }
            if (cache.hourly.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    for (hour in cache.hourly.take(6)) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(hour.time, color = muted, fontSize = 11.sp)
                            Text(WeatherApi.describe(hour.code).second, fontSize = 13.sp)
                            Text("${hour.temp}°", fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }
    }
}
