/*
 * Draws one city entry of a lazy list, chosen by index from the constructor's cities list. A city
 * is highlighted when it equals appData.city. Tapping the row runs a CitySelectAction that bundles
 * the callbacks, coroutine scope, appData and the expanded, pressed and hover states. The close
 * icon does not remove anything directly: it only writes the city into pendingRemoval for the
 * caller to act on.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.CoroutineScope

/** 城市列表中的一项：当前城市高亮，城市多于一个时显示移除按钮 */
internal class CityItemContent(
    private val cities: List<String>,
    private val appData: AppData,
    private val context: Context,
    private val onSelectCity: (String) -> Unit,
    private val onCityAction: (AppData?) -> Unit,
    private val onRemoveCity: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val expandedState: MutableState<Boolean>,
    private val pressedState: MutableState<Boolean>,
    private val hoverState: MutableState<Boolean>,
    private val pendingRemoval: MutableState<String?>,
) {
    /**
     * The index must be within cities, or the lookup below throws; scope is not read here.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val city = cities[index]
        // Selection is plain string equality, so cities that differ only in case or spacing count
        // as different.
        val selected = city == appData.city
        // clip comes before background so the highlight is rounded; a 99dp radius exceeds half the
        // row height, giving a pill shape.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(99.dp))
                .background(when {
                    // The selected row gets onSurface at 8% alpha as a faint tint.
                    selected -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
                    else -> Color.Transparent
                })
                .pressable(
                    onClick = CitySelectAction(
                        city,
                        context,
                        onSelectCity,
                        onCityAction,
                        onRemoveCity,
                        coroutineScope,
                        appData,
                        expandedState,
                        pressedState,
                        hoverState,
                    ),
                )
                .padding(horizontal = 11.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = city,
                color = if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            )
            // This checks appData.cities, not the indexed cities list. With one city the icon is
            // hidden, so the last city cannot be marked for removal from here.
            if (appData.cities.size > 1) {
                Spacer(modifier = Modifier.size(4.dp))
                // Used as the icon's accessibility label, e.g. "移除" plus the city name.
                val removeDesc = "移除" + city
                // Keyed on city so the lambda is rebuilt if this slot shows another city; it sets
                // pendingRemoval and never calls onRemoveCity.
                val onRemove = remember(city) { { pendingRemoval.value = city } }
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = removeDesc,
                    modifier = Modifier.size(13.dp).pressable(onClick = onRemove),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
