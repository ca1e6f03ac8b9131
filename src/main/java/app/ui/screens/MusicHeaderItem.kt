/*
 * Draws the header above a radio station list: a keyword field with a search button, an error line
 * with a retry link, filter and sort toggles, a collapsible form for adding a custom station, and
 * then the "中文电台" section. The header keeps no state of its own. It reads and writes the
 * MutableState holders it is given, so any change causes Compose to recompose with the new
 * highlight, error text or form. Both the search button and the retry link call searchStations
 * with the same holders, and those same holders are passed down to ChineseStationList. Adding a
 * custom station trims the inputs, needs a non-empty name and URL, saves the station through
 * CustomStationStore.add with appData and appStore, and then clears and hides the form.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.avatar.GlassCard
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/**
 * The caller owns every constructor argument. Writes made here, such as the query, the filter flag
 * or the form fields, go straight into the caller's state objects, and any other composable that
 * reads them sees the change. onSearch is a CoroutineScope, not a callback; it is only passed on
 * to searchStations and ChineseStationList.
 */
class MusicHeaderItem(
    private val textColor: Color,
    private val searchQuery: androidx.compose.runtime.MutableState<String>,
    private val onSearch: kotlinx.coroutines.CoroutineScope,
    private val searchExpanded: androidx.compose.runtime.MutableState<Boolean>,
    private val errorMessage: androidx.compose.runtime.MutableState<String>,
    private val retryState: androidx.compose.runtime.MutableState<List<RadioStation>>,
    private val filterFavoritesOnly: androidx.compose.runtime.MutableState<Boolean>,
    private val sortByName: androidx.compose.runtime.MutableState<Boolean>,
    private val customSectionVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val customNameState: androidx.compose.runtime.MutableState<String>,
    private val customUrlState: androidx.compose.runtime.MutableState<String>,
    private val customGenreState: androidx.compose.runtime.MutableState<String>,
    private val appData: AppData,
    private val appStore: AppStore,
) {
    @Composable
    operator fun invoke(items: LazyItemScope) {
        androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
        // 关键词搜索框 + 搜索按钮
        androidx.compose.foundation.layout.Row(
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            // Each keystroke only updates searchQuery. Typing never starts a search in this code;
            // a search runs only from the button or the retry link.
            OmniField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.weight(1f),
                hint = "搜电台，比如「爵士」「新闻」",
                leading = {
                    androidx.compose.material3.Icon(
                        Icons.Outlined.Search,
                        contentDescription = null,
                    )
                },
            )
            androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
            // 搜索按钮（白色图标）
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(13.dp))
                    .background(textColor)
                    .pressable {
                        // The holders are passed in, not their values, so searchStations reads the
                        // query as it is at the moment of the press and can write the error and
                        // results back into the caller's state.
                        searchStations(searchQuery, onSearch, searchExpanded, errorMessage, retryState)
                    },
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                androidx.compose.material3.Icon(
                    Icons.Outlined.Search,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(17.dp),
                )
            }
        }
        // 失败提示：出错时显示错误信息，"点这里重试"再触发一次搜索
        if (errorMessage.value.isNotBlank()) {
            // This shows only when errorMessage is not blank. A message made only of spaces counts
            // as blank and stays hidden. Setting the message back to "" hides both the error text
            // and the retry link.
            androidx.compose.material3.Text(
                errorMessage.value,
                color = androidx.compose.material3.MaterialTheme.colorScheme.error,
                fontSize = 10.5.sp,
                modifier = Modifier.padding(top = 6.dp),
            )
            androidx.compose.material3.Text(
                "点这里重试",
                color = textColor,
                fontSize = 10.5.sp,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .pressable {
                        // Retry makes exactly the same call as the search button, so it searches
                        // for the current query. That query may have been edited since the search
                        // that failed.
                        searchStations(searchQuery, onSearch, searchExpanded, errorMessage, retryState)
                    },
            )
        }
        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))

        // 筛选行：全部 / 只看收藏、排序、自填电台
        androidx.compose.foundation.layout.Row(
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp),
        ) {
            // 全部 / 只看收藏 药丸
            listOf(false to "全部", true to "只看收藏").forEach { (onlyFav, label) ->
                val selected = filterFavoritesOnly.value == onlyFav
                // Each pill compares filterFavoritesOnly with its own flag, so exactly one of the
                // two is highlighted. For example, if the value is false, "全部" gets the 0.18-alpha
                // tint and "只看收藏" gets the 0.05-alpha surface tint. A tap sets the flag rather
                // than toggling it, so tapping the pill that is already selected changes nothing.
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(9.dp))
                        .background(if (selected) textColor.copy(alpha = 0.18f)
                                    else androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                        .pressable { filterFavoritesOnly.value = onlyFav }
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                ) {
                    androidx.compose.material3.Text(
                        label,
                        color = if (selected) textColor
                                else androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
            }
            // 排序切换（默认序 / 按名称）
            val sortedByName = sortByName.value
            // The label shows the current mode, which is read once into sortedByName. A tap flips
            // the flag, so the label alternates between "默认序" and "按名称" on each press.
            androidx.compose.material3.Text(
                if (sortedByName) "按名称" else "默认序",
                color = textColor,
                fontSize = 11.sp,
                modifier = Modifier
                    .pressable { sortByName.value = !sortByName.value }
                    .padding(horizontal = 6.dp, vertical = 5.dp),
            )
            // This weighted spacer takes up the remaining width and pushes "+ 自填电台" to the end of
            // the row.
            androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
            // "自填电台" 折叠按钮
            androidx.compose.material3.Text(
                "+ 自填电台",
                color = textColor,
                fontSize = 11.sp,
                modifier = Modifier
                    .pressable { customSectionVisible.value = !customSectionVisible.value }
                    .padding(vertical = 5.dp),
            )
        }

        // 自填电台表单（展开时显示）
        if (customSectionVisible.value) {
            androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
            // The three fields and the button row are laid out inside this card and exist only
            // while customSectionVisible is true. The typed values live in the caller's state, so
            // they are kept while the card is collapsed.
            GlassCard(
                padding = androidx.compose.foundation.layout.PaddingValues(10.dp),
            ) {
                androidx.compose.material3.OutlinedTextField(
                    value = customNameState.value,
                    onValueChange = { customNameState.value = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxSize(),
                    label = { androidx.compose.material3.Text("电台名称") },
                    placeholder = { androidx.compose.material3.Text("名称") },
                )
                androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
                androidx.compose.material3.OutlinedTextField(
                    value = customUrlState.value,
                    onValueChange = { customUrlState.value = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxSize(),
                    label = { androidx.compose.material3.Text("电台地址", color = textColor) },
                    placeholder = { androidx.compose.material3.Text("播放地址，直播源 / MP3 / M3U / PLS") },
                )
                androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
                // The genre is optional. It is trimmed like the other fields but never checked, so
                // an empty genre is saved as "".
                androidx.compose.material3.OutlinedTextField(
                    value = customGenreState.value,
                    onValueChange = { customGenreState.value = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxSize(),
                    label = { androidx.compose.material3.Text("分类", color = textColor) },
                    placeholder = { androidx.compose.material3.Text("分类（可留空）") },
                )
                androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    androidx.compose.material3.Text(
                        "添加",
                        color = textColor,
                        fontSize = 12.sp,
                        modifier = Modifier
                            .pressable {
                                // Name and URL are trimmed before the check. A name of "  "
                                // becomes "", so the tap does nothing: no station is added, no
                                // message is shown and the form stays open with its text.
                                val name = customNameState.value.trim()
                                val url = customUrlState.value.trim()
                                if (name.isNotEmpty() && url.isNotEmpty()) {
                                    // Only the trimmed values are used. The raw text in the fields
                                    // is never stored.
                                    val custom = app.rain.stations.CustomStation(
                                        name = name,
                                        url = url,
                                        genre = customGenreState.value.trim(),
                                    )
                                    // The station is saved through the store with both appData and
                                    // appStore. The form is reset only after this call has
                                    // returned.
                                    app.rain.stations.CustomStationStore.add(
                                        appData,
                                        appStore,
                                        custom,
                                    )
                                    // 清空表单并收起，新电台会立刻出现在列表里
                                    customNameState.value = ""
                                    // The URL and genre are cleared along with the name, so the
                                    // next custom station starts from an empty form.
                                    customUrlState.value = ""
                                    customGenreState.value = ""
                                    // The form is collapsed last, after clearing, so opening it
                                    // again shows blank fields.
                                    customSectionVisible.value = false
                                }
                            }
                            .padding(vertical = 5.dp),
                    )
                    androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
                    // Cancel only hides the form and does not clear the fields. Reopening it
                    // through "+ 自填电台" shows whatever was typed before.
                    androidx.compose.material3.Text(
                        "取消",
                        color = textColor,
                        fontSize = 12.sp,
                        modifier = Modifier.pressable { customSectionVisible.value = false }
                            .padding(vertical = 5.dp),
                    )
                }
            }
        }
        // The station section gets the same query, scope, expanded, error and retry holders as the
        // header. Search results and errors are therefore shared between the two.
        SectionCard("中文电台") {
            ChineseStationList(textColor, searchExpanded, searchQuery, onSearch, errorMessage, retryState)
        }
    }
}
