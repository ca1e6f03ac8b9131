/*
 * Supplies the pieces of the personalize panel as thin composables and LazyListScope extensions,
 * each wiring hoisted MutableState and the AppStore to a card or list. Most of them delegate
 * straight to card classes. The ones drawn here are the category chips, the style and palette
 * wallpaper cells and the tuning slider. Choices are written through store setters or launched as
 * coroutines on the caller's scope, and selections, tabs and status text live in states the caller
 * owns.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.GlassCard
import app.ui.avatar.Segmented
import app.ui.avatar.avatarColorPairs
import app.ui.avatar.pressable
import app.ui.theme.BackgroundStyle
import app.ui.theme.LocalDarkMode
import app.ui.theme.WallpaperThumb
import app.ui.theme.wallpaperInfos
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 个性化面板的各块（personalizeScreen 调用）。

// 个人卡：点头像打开换头像面板，点名字改称呼。
@Composable
fun profileCard(accent: Color, sheetOpen: MutableState<Boolean>, data: AppData, editing: MutableState<Boolean>, name: MutableState<String>, store: AppStore) {
    GlassCard(padding = PaddingValues(16.dp)) {
        // NicknameCardContent is rebuilt on each composition, and its Content runs inside the
        // glass card's column through with.
        with(NicknameCardContent(accent, sheetOpen, data, editing, name, store)) { Content() }
    }
}

// 明暗：跟随系统 / 浅色 / 深色，下标即 themeMode。
@Composable
fun themeModePicker(data: AppData, compact: Boolean, store: AppStore) {
    // In compact mode fillMaxWidth is dropped, so the segments take only their natural width.
    Segmented(listOf("跟随系统", "浅色", "深色"), data.themeMode, if (compact) Modifier else Modifier.fillMaxWidth()) { store.setTheme(it) }
}

// 照片分类：全部 + 各分组，点一下过滤。
fun LazyListScope.photoCategoryChips(category: MutableState<String>, accent: Color) {
    // The chips are the literal "all" label followed by each wallpaper group once, in first-seen
    // order; selection compares label text, so picking "all" stores that label itself in category.
    items(listOf("全部") + wallpaperInfos.map { it.group }.distinct()) { g ->
        val on = category.value == g
        Text(g, fontSize = 11.sp, color = if (on) Color.White else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.clip(RoundedCornerShape(99.dp))
                .background(if (on) accent else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                .pressable { category.value = g }.padding(horizontal = 11.dp, vertical = 6.dp))
    }
}

fun LazyListScope.photoWallItems(walls: List<app.ui.theme.PhotoWall>, data: AppData, store: AppStore, dark: Boolean, accent: Color) {
    // One item per wall; each builds a WallpaperListItem and calls it with the item scope and its
    // index.
    items(walls.size) { i -> WallpaperListItem(walls, data, store, dark, accent)(this, i) }
}

// 构成壁纸一格：按风格本地绘制，点一下设为壁纸。
class ItemsContentLambda(private val styles: List<BackgroundStyle>, private val data: AppData, private val store: AppStore, private val color: Long) {
    @Composable
    operator fun invoke(index: Int) {
        val style = styles[index]
        // A style counts as selected only when no picked image, photo or daily wallpaper overrides
        // it, so setting any of those removes the border from every style.
        val selected = data.wallpaper == style.ordinal && data.wallpaperUri.isBlank() && data.wallpaperPhoto.isBlank() && !data.wallpaperDaily
        // color is a Long holding the bits of a Compose Color, converted back with toULong for the
        // Color constructor.
        val accent = Color(color.toULong())
        Column(Modifier.width(74.dp).pressable { store.setWallpaper(style.ordinal) }) {
            Box {
                WallpaperThumb(style, Modifier.size(74.dp, 128.dp), LocalDarkMode.current, accent)
                // matchParentSize makes the border overlay track the thumbnail without changing
                // the box's measured size.
                if (selected) Box(Modifier.matchParentSize().clip(RoundedCornerShape(10.dp)).border(2.dp, accent, RoundedCornerShape(10.dp)))
            }
            // Names are looked up by ordinal; an ordinal past the ten names shows empty text.
            Text(styleNames.getOrElse(style.ordinal) { "" }, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp),
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
        }
    }
}

/**
 * Indexed by BackgroundStyle ordinal, so the order must follow the enum's declaration order.
 */
private val styleNames = listOf("纯色", "辉光", "渐变", "网格", "点阵", "圆环", "波浪", "纸感", "光束", "照片")

// 内置插画：十二组配色本地生成，不联网。
fun LazyListScope.builtInWallItems(scope: CoroutineScope, error: MutableState<String>, ctx: Context, store: AppStore, status: MutableState<String>) {
    // One cell per avatarColorPairs entry; a tap launches setWallpaperTask on the caller's scope
    // with that index, passing status and error along.
    items(avatarColorPairs.size) { i ->
        Column(Modifier.width(62.dp).pressable { scope.launch { setWallpaperTask(store, i, ctx, status, error) } }) {
            Box(Modifier.size(62.dp, 108.dp).clip(RoundedCornerShape(10.dp)).background(Brush.linearGradient(avatarColorPairs[i])))
            // A palette index without a name shows empty text.
            Text(paletteNames.getOrElse(i) { "" }, fontSize = 10.5.sp, modifier = Modifier.padding(top = 3.dp), maxLines = 1)
        }
    }
}

// 调节滑块：第一个状态是正在调的那项；松手时三项一起存。
@Composable
fun tuneSlider(kind: Int, value: MutableState<Float>, a: MutableState<Float>, b: MutableState<Float>, data: AppData, store: AppStore) {
    // value fills the slot named by kind, 0 dim, 1 blur and anything else saturation, and a and b
    // fill the other two slots in order.
    val (dim, blur, sat) = when (kind) { 0 -> Triple(value, a, b); 1 -> Triple(a, value, b); else -> Triple(a, b, value) }
    // Each kind has its own range, e.g. kind 1 slides over 0 to 24 and kind 2 over 0 to 1.6.
    val range = when (kind) { 0 -> 0f..0.8f; 1 -> 0f..24f; else -> 0f..1.6f }
    // Only value changes while dragging; WallTuningLambda receives all three states and runs when
    // the drag ends.
    Slider(value.value, { value.value = it }, valueRange = range, onValueChangeFinished = WallTuningLambda(kind, dim, blur, sat, data, store))
}

@Composable
fun avatarPhotoButton(launcher: ManagedActivityResultLauncher<String, Uri?>) {
    // Launches the picker with the image MIME filter; the chosen uri is delivered to the
    // launcher's own result callback.
    Column(Modifier.fillMaxWidth().pressable { launcher.launch("image/*") }, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("从相册选一张", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text("裁成正方形，存在应用内", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 3.dp))
    }
}

// 选了自己的图：复制进应用后设为壁纸，停在"我的"。
fun onWallpaperPicked(uri: Uri?, scope: CoroutineScope, processing: MutableState<Boolean>, store: AppStore, ctx: Context, wallTab: MutableState<Int>) {
    // A null uri, as when picking is cancelled, returns before processing is set, so no spinner is
    // left on.
    if (uri == null) return
    processing.value = true
    scope.launch {
        SetWallpaperAction(store, ctx, uri, processing, wallTab)(this)
        // The tab switches to 3 only if the store then holds a picked wallpaper uri.
        if (store.data.wallpaperUri.isNotBlank()) wallTab.value = 3
    }
}

@Composable
fun ColumnScope.nasaWallContent(scope: CoroutineScope, ctx: Context, title: MutableState<String>, loading: MutableState<Boolean>, message: MutableState<String>, store: AppStore) =
    NasaWallCardContent(scope, ctx, title, loading, message, store)(this)

@Composable
fun ColumnScope.onlineWallContent(accent: Color, url: MutableState<String>, loading: MutableState<Boolean>, prefs: android.content.SharedPreferences, scope: CoroutineScope,
    error: MutableState<String>, status: MutableState<String>, walls: MutableState<List<OnlineWall>>, store: AppStore, ctx: Context) =
    with(OnlineWallCardContent(accent, url, loading, prefs, scope, error, status, walls, store, ctx)) { Content() }

@Composable
fun skinPicker(data: AppData, store: AppStore) = SkinSelectorRow(data, store)()

@Composable
fun accentPickerContent(data: AppData, store: AppStore) = AccentPickerContent(data, store)

/**
 * accent is passed as its packed value bits in a Long.
 */
fun LazyListScope.compositionWallItems(data: AppData, store: AppStore, accent: Color) = AppRowBuilder(data, store, accent.value.toLong())(this)

@Composable
fun ColumnScope.myWallpaperPanel(data: AppData, processing: MutableState<Boolean>, accent: Color, launcher: ManagedActivityResultLauncher<String, Uri?>, store: AppStore) =
    WallpaperPickerCard(data, processing, accent, { launcher.launch("image/*") }, store)

@Composable
fun ColumnScope.personalizeSheetContent(data: AppData, scope: CoroutineScope, store: AppStore, ctx: Context, sheetOpen: MutableState<Boolean>) =
    with(PersonalizeSheetContent(data, scope, store, ctx, sheetOpen)) { invoke() }
