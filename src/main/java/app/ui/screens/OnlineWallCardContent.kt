/*
 * Renders the online wallpaper card inside a column: a source address field, a load button, error
 * and status lines, an online gallery and a built-in gallery. All state sits in MutableState
 * holders passed in by the caller, so the card reads and writes the same values the rest of the
 * screen sees. Pressing load trims and saves the address, then fetches in the given coroutine
 * scope and fills either onlineWalls or errorText. isLoading disables the button until that fetch
 * finishes.
 */
package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.core.content.edit
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Content of the online wallpaper card: source URL field, load button, status lines and the two galleries. */
class OnlineWallCardContent(
    val accentColor: Color,
    val urlInput: MutableState<String>,
    val isLoading: MutableState<Boolean>,
    val prefs: SharedPreferences,
    val scope: CoroutineScope,
    val errorText: MutableState<String>,
    val statusText: MutableState<String>,
    val onlineWalls: MutableState<List<OnlineWall>>,
    val store: AppStore,
    val context: Context,
) {
    /**
     * Declared on ColumnScope so each piece stacks in the caller's column; it adds no container of
     * its own.
     */
    @Composable
    fun ColumnScope.Content() {
        Text("在线壁纸", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(
            "填一个返回 JSON 列表的壁纸源（字段 name / url），图片只从你填的地址下载。留空也不影响使用，下面有内置插画。",
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.5.sp,
            lineHeight = 14.sp,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            OmniField(
                value = urlInput.value,
                onValueChange = remember { { urlInput.value = it } },
                modifier = Modifier.weight(1f),
                hint = "https://…/walls.json",
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Read once per composition; the press guard and the button label both use this value,
            // and a change to isLoading recomposes the button.
            val loading = isLoading.value
            Box(
                modifier =
                    Modifier
                        .height(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(accentColor)
                        .pressable(enabled = !loading) {
                            val url = urlInput.value.trim()
                            // The address is saved before the blank check, so pressing load with a
                            // cleared field also stores an empty address.
                            prefs.edit { putString("source_url", url) }
                            // A blank address only sets an error and clears the status; no fetch
                            // starts and isLoading stays false.
                            if (url.isBlank()) {
                                errorText.value = "先在上面填一个壁纸源地址"
                                statusText.value = ""
                                return@pressable
                            }
                            // Set before launching so the button stays disabled for the whole
                            // fetch; old messages are cleared so only this attempt's result shows.
                            isLoading.value = true
                            errorText.value = ""
                            statusText.value = ""
                            scope.launch {
                                fetchWallSource(url)
                                    .onSuccess {
                                        // The list is replaced as a whole; for example, a source
                                        // returning 12 entries shows 12 in both the status and the
                                        // gallery title.
                                        onlineWalls.value = it
                                        statusText.value = "已加载 ${it.size} 张"
                                    }.onFailure {
                                        // Uses a fixed text when the failure has no message;
                                        // onlineWalls keeps its previous list.
                                        errorText.value = it.message ?: "加载失败"
                                    }
                                // Runs after both outcomes, which enables the button again.
                                isLoading.value = false
                            }
                        }.padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center,
            ) { Text(if (loading) "…" else "加载", color = Color.White, fontSize = 11.5.sp) }
        }
        if (errorText.value.isNotBlank()) {
            Text(
                errorText.value,
                modifier = Modifier.padding(top = 6.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = 10.sp,
                lineHeight = 14.sp,
            )
        }
        if (statusText.value.isNotBlank()) {
            // The success message set above starts with this character, so it takes the accent
            // colour; other status text uses the muted colour.
            Text(
                statusText.value,
                modifier = Modifier.padding(top = 6.dp),
                color = if (statusText.value.startsWith("已")) accentColor else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
            )
        }
        // The online gallery appears only once a load has produced at least one wall; an empty
        // result leaves just the status line.
        if (onlineWalls.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            app.ui.avatar
                .SectionTitle("在线图库", "${onlineWalls.value.size} 张")
            LazyRow(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                // The call returns a function of the list scope; applying it to this puts its
                // items in the row, with the same state holders passed along.
                LazyRowContent(onlineWalls, accentColor, isLoading, scope, errorText, statusText, store, context)(this)
            }
        }
        Spacer(modifier = Modifier.height(14.dp))
        app.ui.avatar
            .SectionTitle("内置插画", "本地生成 · 不联网")
        LazyRow(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            // The built-in items are listed whether or not a source is set.
            builtInWallItems(scope, errorText, context, store, statusText)
        }
    }
}
