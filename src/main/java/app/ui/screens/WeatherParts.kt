package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.SkeletonBox
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData

/** The saved cities as chips: tap selects, the cross asks to remove (only while more than one is left). */
fun LazyListScope.cityChips(cities: List<String>, current: String, onRemove: (String) -> Unit, onSelect: (String) -> Unit) {
    items(cities, key = { it }) { city ->
        val selected = city == current
        Row(
            Modifier.clip(RoundedCornerShape(99.dp))
                .background(if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.16f) else MaterialTheme.colorScheme.surface)
                .pressable { onSelect(city) }
                .padding(horizontal = 11.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(city, fontSize = 11.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
            if (cities.size > 1) {
                Spacer(Modifier.width(4.dp))
                Icon(Icons.Filled.Close, "移除$city", Modifier.size(13.dp).pressable { onRemove(city) }, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** One grey bar of the loading skeleton. */
@Composable
fun loadingBar() = SkeletonBox(Modifier.fillMaxWidth().height(14.dp), 7.dp)

/** Loads the saved city's weather (as [WeatherLoader] does), with [loading] set while it runs. */
suspend fun loadWeather(data: AppData, onResult: (Any?) -> Unit, loading: MutableState<Boolean>) {
    loading.value = true
    WeatherLoader(data, onResult, mutableStateOf(null)).run()
    loading.value = false
}
