/*
 * Renders one lazy-list cell from a shared list of mixed items, picking the layout by kind. With
 * kind 0, the cell reads the entry as a WeatherHour and draws a narrow column with time, icon and
 * temperature. With any other kind, it reads the entry as a JsonObject and draws a full-width row
 * with avatar, nickname and a fixed status label. The scope argument is not read.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.WeatherHour
import com.dalvanix.wanxiang.data.social.getJsonObjectField
import com.dalvanix.wanxiang.data.social.getStringField
import app.social.ui.avatarThumb
import kotlinx.serialization.json.JsonObject

/**
 * Every element of items must match kind, because the cast at the given index throws
 * ClassCastException otherwise. Index must also lie within the list bounds.
 */
class HourOrFriendItemContent(val items: List<Any>, val kind: Int) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when {
            kind == 0 -> {
                val h = items[index] as WeatherHour
                // 时间 + 图标 + 温度
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(h.time, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(4.dp))
                    // The icon is decorative: a null contentDescription keeps screen readers from
                    // announcing it.
                    Icon(weatherIcon(h.code), contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(15.dp))
                    Spacer(Modifier.height(3.dp))
                    // The degree sign is appended to the raw value, so a temp of 23 shows as
                    // "23°".
                    Text("${h.temp}°", fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            else -> {
                val el = items[index] as JsonObject
                // The nested user object may be absent, so every read below goes through a
                // null-safe call.
                val u = el.getJsonObjectField("user")
                Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // With no nickname, the avatar receives "?" while the name label beside it
                    // falls back to an empty string.
                    avatarThumb(u?.getStringField("nickname") ?: "?", 40.dp, 0)
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the name all leftover width, which pushes the status label
                    // to the row's right edge.
                    Text(u?.getStringField("nickname") ?: "", fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // The status text is fixed and reads "awaiting verification" for every entry.
                    Text("等待验证", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
