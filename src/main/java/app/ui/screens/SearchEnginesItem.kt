/*
 * Renders the web-search engine picker as one lazy-list item: a group title, a row with one chip
 * for each name in WebSearch.engines, and a note below. The selected engine lives in the shared
 * selectedEngine state. Reading it here means the chips restyle whenever it changes. A tap does
 * not change that state itself; it reports the engine's name and index to onEngineSelected.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.core.WebSearch
import com.dalvanix.wanxiang.data.AppStore
import app.ui.avatar.pressable

class SearchEnginesItem(val tint: Color, val store: AppStore, val onEngineSelected: (String, Int) -> Unit, val selectedEngine: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        GroupTitle("网页搜索")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The index i is the engine's position in WebSearch.engines and is passed along with
            // the name. A chip counts as active when its name equals the state value, so a value
            // that matches no engine highlights no chip.
            WebSearch.engines.forEachIndexed { i, name ->
                val active = name == selectedEngine.value
                // The chips share the row equally by weight. The active chip gets a 0.22 alpha
                // tint background against 0.08 for the others, and bold text.
                Row(
                    Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                        .background(tint.copy(alpha = if (active) 0.22f else 0.08f)).pressable { onEngineSelected(name, i) }.padding(vertical = 9.dp),
                    horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Outlined.Search, null, Modifier.size(13.dp), tint)
                    Spacer(Modifier.width(5.dp))
                    Text(name, color = tint, fontSize = 11.sp, fontWeight = if (active) FontWeight.Bold else FontWeight.Normal)
                }
            }
        }
        // The note says results open inside the app rather than a browser, and that the query is
        // sent to the chosen engine.
        Text("在应用内打开，不跳浏览器；搜索词会发给所选引擎", fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 6.dp))
    }
}
