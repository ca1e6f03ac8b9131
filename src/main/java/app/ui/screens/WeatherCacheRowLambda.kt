/*
 * Shows a weather cache's hourly entries as a horizontally scrolling row. The items come from
 * HourlyItemsBuilder, which is invoked inside the LazyRow's item scope with 12dp side padding and
 * 18dp gaps.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.data.WeatherCache

class WeatherCacheRowLambda(private val cache: WeatherCache) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The builder is created on each composition from the cache captured at construction.
        val builder = HourlyItemsBuilder(this.cache)
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            builder(this)
        }
    }
}
