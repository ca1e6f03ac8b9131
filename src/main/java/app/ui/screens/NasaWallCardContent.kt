/*
 * Draws one card body: a fixed dark badge on the left and a column on the right holding a title,
 * the current APOD text, a tap target that sets the wallpaper, and an optional result line.
 * Everything shown is read from the MutableState holders passed in, so the card recomposes
 * whenever setWallpaper or any other code writes to apodText, wallpaperLoading or wallpaperResult.
 * The class keeps no state of its own. The tap runs setWallpaper in the supplied CoroutineScope
 * rather than in a composition scope, so that work is tied to that scope's lifetime.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import app.ui.avatar.pressable
import kotlinx.coroutines.launch
import app.ui.theme.LocalAccentColor

class NasaWallCardContent(
    private val actions: CoroutineScope,
    private val context: Context,
    private val apodText: MutableState<String>,
    private val wallpaperLoading: MutableState<Boolean>,
    private val wallpaperResult: MutableState<String>,
    private val appStore: AppStore,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF0B1020)),
                contentAlignment = Alignment.Center,
            ) {
                Text("NASA", color = Color(0xFF9BC4FF), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column the row width left over after the 42dp badge and the
            // 12dp spacer, so long text wraps inside the card instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                Text("NASA 每日一图", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // A blank apodText, including one with only whitespace, falls back to the fixed
                // subtitle; longer descriptions are cut at two lines.
                Text(
                    apodText.value.takeIf { it.isNotBlank() } ?: "APOD 天文影像，每天一张",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                    maxLines = 2,
                )
                Spacer(Modifier.height(8.dp))
                // While wallpaperLoading is true, the label and color switch to the loading look
                // and pressable is passed enabled = false, so taps are not wired to a new
                // setWallpaper launch until the flag is false again.
                Text(
                    text = if (wallpaperLoading.value) "获取中…" else "设为壁纸",
                    color = if (wallpaperLoading.value) MaterialTheme.colorScheme.onSurfaceVariant else LocalAccentColor.current,
                    fontSize = 11.5.sp,
                    modifier = Modifier.pressable(
                        enabled = !wallpaperLoading.value,
                        onClick = { actions.launch { setWallpaper(appStore, wallpaperLoading, wallpaperResult, context, apodText) } },
                    ),
                )
                // The result line appears only for non-blank wallpaperResult text; text that
                // starts with the character 已 uses the accent color, and any other message uses
                // the error color.
                wallpaperResult.value.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        it,
                        color = if (it.startsWith("已")) LocalAccentColor.current else MaterialTheme.colorScheme.error,
                        fontSize = 10.sp,
                    )
                }
            }
        }
    }
}
