/*
 * Renders one lazy-list row in one of two modes, chosen by the secondary constructor that built
 * the object. The private constructor stores a mode flag with untyped nodes and data, and invoke
 * casts them back according to that flag. In mode 0 each index shows a wallpaper thumbnail with
 * its name and an accent border when selected, and pressing it applies that index through
 * SettingsSetter. In any other mode the index shows a ToolRow for a NavDestination: its click
 * calls onSelect, and its leading action toggles the tool's favourite state in the store.
 */
package app.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.NavDestination
import app.ui.avatar.pressable
import app.ui.theme.BackgroundStyle
import app.ui.theme.WallpaperThumb
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/**
 * The unchecked casts in invoke hold only because each constructor pairs its mode number with
 * matching node and data types.
 */
@Suppress("UNCHECKED_CAST")
class FavoriteItemLambda private constructor(
    private val arrangementFacade: Int,
    private val nodes: List<*>,
    private val data: Any?,
    private val store: AppStore,
    private val accentColor: Color,
) {

    /**
     * Mode 0 shows wallpaper thumbnails: nodes hold BackgroundStyle and data holds AppData.
     */
    constructor(nodes: ArrayList<BackgroundStyle>, data: AppData, store: AppStore, accentColor: Color)
            : this(0, nodes, data, store, accentColor)

    /**
     * Mode 1 keeps NavDestination items in nodes and the onSelect callback in data, though its
     * parameters arrive in a different order from the stored fields.
     */
    constructor(items: List<NavDestination>, accentColor: Color, onSelect: (NavDestination) -> Unit, store: AppStore)
            : this(1, items, onSelect, store, accentColor)

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must be a valid position in nodes, and scope is never read.
        when (arrangementFacade) {
            0 -> {
                val wp = nodes[index] as BackgroundStyle
                val data2 = data as AppData
                // Marked only while this built-in wallpaper is active and no photo, uri or daily wallpaper replaces it
                val sel = data2.wallpaper == index && data2.wallpaperPhoto.isBlank() &&
                        data2.wallpaperUri.isBlank() && !data2.wallpaperDaily
                // A press runs SettingsSetter built from selector 2, the store and this row's
                // index at once, so every row writes its own position.
                val modifier = Modifier.width(62.dp).pressable(onClick = { SettingsSetter(2, store, index)() })
                Column(modifier) {
                    Box {
                        WallpaperThumb(wp, Modifier.size(62.dp, 108.dp), false, accentColor)
                        if (sel) {
                            // This overlay takes the thumbnail's size and draws a 2dp accent
                            // border with the same 10dp corners.
                            Box(
                                Modifier.matchParentSize()
                                    .clip(RoundedCornerShape(10.dp))
                                    .border(2.dp, accentColor, RoundedCornerShape(10.dp))
                            )
                        }
                    }
                    Text(
                        wp.name,
                        Modifier.padding(top = 5.dp),
                        fontSize = 11.sp,
                        fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal,
                        maxLines = 1,
                    )
                }
            }

            else -> {
                val item = nodes[index] as NavDestination
                val onSelect = data as (NavDestination) -> Unit
                // The click lambda is kept across recompositions and rebuilt only when onSelect or
                // item changes.
                val rowClick = remember(onSelect, item) { { onSelect(item) } }
                // This lambda is not remembered, so each recomposition passes a new instance to
                // ToolRow.
                val sectionLeading = { store.toggleFavTool(item.id) }
                ToolRow(item, accentColor, true, false, rowClick, sectionLeading)
            }
        }
    }
}
