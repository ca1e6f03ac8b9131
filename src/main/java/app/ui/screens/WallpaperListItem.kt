/*
 * Draws one wallpaper choice of a lazy list as a 74 dp wide column. It shows a 74 by 128 dp
 * thumbnail, a rounded border over it when the photo is selected, and a translucent label with the
 * name and mood. Tapping anywhere in the column builds an ActionHandler from the store and the
 * item and runs it at once.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

import app.serial.ActionHandler
import app.ui.avatar.pressable
import app.ui.theme.BackgroundStyle
import app.ui.theme.PhotoWall
import app.ui.theme.WallpaperThumb

class WallpaperListItem(
    private val items: List<PhotoWall>,
    private val data: AppData,
    private val store: AppStore,
    private val highlighted: Boolean,
    private val borderColor: Color,
) {
    /**
     * Called with the lazy item scope and the item's index; the index must be valid for items,
     * because the lookup below throws otherwise.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Marked only when this photo is the fixed wallpaper, not the daily one
        val selected = data.wallpaperPhoto == item.id && !data.wallpaperDaily
        Column(
            Modifier
                .width(74.dp)
                .pressable(onClick = { ActionHandler(13, store, item)() }),
            verticalArrangement = Arrangement.Top,
        ) {
            Box {
                WallpaperThumb(
                    style = BackgroundStyle.NONE,
                    modifier = Modifier.size(74.dp, 128.dp),
                    dark = highlighted,
                    accent = borderColor,
                    assetName = item.id,
                )
                // The overlay matches the thumbnail's size and uses the same 10 dp corners for
                // clip and border; having no background, it draws only the outline over the image.
                if (selected) Box(
                    Modifier
                        .matchParentSize()
                        .clip(RoundedCornerShape(10.dp))
                        .border(2.dp, borderColor, RoundedCornerShape(10.dp)),
                )
            }
            Column(
                Modifier
                    .padding(top = 4.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.74f))
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // The name turns semi-bold only for the selected photo; with daily wallpaper on,
                // even the matching photo stays normal weight and has no border.
                Text(item.name, fontSize = 11.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
                Text(item.mood, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}
