/*
 * Draws one entry of an online wallpaper list, chosen by index from the constructor's items: a
 * cropped thumbnail loaded through Coil, the wallpaper name and a tappable label. A tap launches a
 * WallpaperSaveTask on the supplied scope. The task gets the shared busy, message and result
 * states plus the store and context. The label is enabled only while busyState is false, so a new
 * save can be started only then.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable

import coil.compose.AsyncImage

import com.dalvanix.wanxiang.data.AppStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One wallpaper preview in the horizontal list, with a button to apply it.
class WallpaperItem(private val items: List<OnlineWall>, private val textColor: Color, private val busyState: MutableState<Boolean>, private val scope: CoroutineScope, private val messageState: MutableState<String>, private val resultState: MutableState<String>, private val appStore: AppStore, private val context: Context) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the caller must index this same list.
        val it = items[index]
        Column(Modifier.width(74.dp), verticalArrangement = Arrangement.Top) {
            // A fixed 74×128 dp box, which Crop fills whatever the image's aspect ratio.
            AsyncImage(model = it.url, contentDescription = it.name, modifier = Modifier.size(74.dp, 128.dp).clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.surface), contentScale = ContentScale.Crop)
            Text(it.name, modifier = Modifier.padding(top = 3.dp), fontSize = 10.5.sp, maxLines = 1)
            // Reading busyState.value here makes the label recompose when the flag changes, and
            // the launched task receives this entry's wallpaper.
            Text("设为壁纸", modifier = Modifier.pressable(enabled = !busyState.value) { scope.launch { WallpaperSaveTask(it, busyState, appStore, messageState, context, resultState).run() } }.padding(vertical = 3.dp), color = textColor, fontSize = 10.5.sp)
        }
    }
}
