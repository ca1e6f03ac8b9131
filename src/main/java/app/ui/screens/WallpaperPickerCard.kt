/*
 * Renders the wallpaper settings card, with a thumbnail of the current wallpaper beside a title, a
 * status line and text actions. A wallpaper counts as present only when wallpaperUri is non-blank,
 * and that one flag decides the thumbnail, the title wording and whether the remove action
 * appears. Picking goes to the onPickPhoto callback, and removal runs ClearDataAction against
 * store. isProcessing is only read here, so the caller owns the processing indicator.
 */
package app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import app.ui.actions.ClearDataAction
import app.ui.avatar.pressable
import app.ui.theme.rememberUriBitmap

/** 壁纸卡片：左侧竖呈预览，右侧说明文字与「从相册选」「移除」两个文字按钮。 */
@Composable
fun ColumnScope.WallpaperPickerCard(
    appData: AppData,
    isProcessing: MutableState<Boolean>,
    subtitleColor: Color,
    onPickPhoto: () -> Unit,
    store: AppStore,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // 左侧：竖呈预览。有壁纸显示图片，无则占位图标
        val hasPhoto = appData.wallpaperUri.isNotBlank()
        // The 58×100 dp box keeps a portrait shape whatever the image size, and its faint
        // onSurface tint shows behind the placeholder icon.
        Box(
            Modifier
                .size(58.dp, 100.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            // The bitmap is loaded only when a URI is set. The result can still be null, and in
            // that case the placeholder icon is shown instead.
            val photo = if (hasPhoto) rememberUriBitmap(appData.wallpaperUri) else null
            // Crop scales the image to cover the full width and the 100 dp height and clips the
            // overflow, so it fills the rounded box with no letterboxing.
            if (photo != null) Image(photo.asImageBitmap(), null, Modifier.fillMaxWidth().height(100.dp), contentScale = ContentScale.Crop)
            else Icon(Icons.Outlined.Image, null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.width(14.dp))
        // 右侧：说明 + 文字按钮
        Column(Modifier.weight(1f)) {
            Text(
                if (hasPhoto) "正在用你的图片" else "换成自己的照片",
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            )
            // Reading isProcessing.value here makes this line recompose when the caller flips the
            // flag.
            Text(
                if (isProcessing.value) "正在处理…" else "会复制到应用内，相册里删了也不会丢",
                modifier = Modifier.padding(top = 3.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp,
            )
            Row(Modifier.padding(top = 9.dp), horizontalArrangement = Arrangement.Start) {
                Text("从相册选", Modifier.pressable(onClick = onPickPhoto), subtitleColor, 11.5.sp)
                if (hasPhoto) {
                    Spacer(Modifier.width(16.dp))
                    // A new ClearDataAction is built and invoked on every press, and this link
                    // exists only while hasPhoto is true.
                    Text("移除", Modifier.pressable { ClearDataAction(store, 6)() }, MaterialTheme.colorScheme.error, 11.5.sp)
                }
            }
        }
    }
}
