/*
 * Adds one lazy-list item for each entry in the cache's hourly list, all with one content type,
 * and draws each through HourOrFriendItemContent with mode 0.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.dalvanix.wanxiang.data.WeatherCache

class HourlyItemsBuilder(val cache: WeatherCache) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val hourly = cache.hourly
        scope.items(
            count = hourly.size,
            contentType = { "hour" },
            itemContent = { HourOrFriendItemContent(hourly, 0)(this, it) }
        )
    }
}
