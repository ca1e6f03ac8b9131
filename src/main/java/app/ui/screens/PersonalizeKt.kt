/*
 * Builds the personalization screen and the helpers that parse online wallpaper lists.
 * personalizeScreen reads one AppData snapshot and lays out the profile card, skin, light/dark
 * mode, accent colour, a four-tab wallpaper section, tuning sliders and switches. Every change is
 * written back through AppStore setters or helper composables rather than by changing data. Small
 * pieces of state live as remembered MutableState objects that are passed down into helpers such
 * as onlineWallContent and tuneSlider, so parent and helper share the same value. For online
 * wallpapers, normalizeUrl and firstNonBlank turn loosely shaped JSON into OnlineWall entries
 * inside parseWallpapers.
 */
@file:JvmName("PersonalizeKt")

package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Animation
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.AvatarGradients
import app.ui.avatar.drawAvatarArt
import app.ui.avatar.GlassCard
import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import app.ui.avatar.Segmented
import app.ui.avatar.Stagger
import app.ui.theme.cardSpacing
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalDarkMode
import app.ui.theme.BackgroundStyle
import app.ui.theme.SurfaceStyle
import app.ui.theme.WallpaperThumb
import app.ui.theme.wallpaperInfos
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.net.URL
import java.util.Calendar
import java.util.Locale

// 十二个色名。
val paletteNames = listOf("晨光", "樱", "海盐", "苔原", "紫雾", "沙", "湖水", "蜜", "夜蓝", "陶", "松", "暮")

// NASA 壁纸卡：状态留在这里，内容交给卡片主体。
@Composable
fun nasaWallCard(store: AppStore) {
    // The loading, title and message states are remembered here, not inside nasaWallContent. They
    // last only while this card is composed, and personalizeScreen composes it only while wallTab
    // is 3, so switching tabs resets them.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(false) }
    val title = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    GlassCard(padding = PaddingValues(14.dp)) {
        nasaWallContent(scope, ctx, title, loading, message, store)
    }
}

// 在线壁纸卡：源地址存在 SharedPreferences 里，下次进来沿用。
@Composable
fun onlineWallCard(store: AppStore) {
    val ctx = LocalContext.current
    val accent = LocalAccentColor.current
    val scope = rememberCoroutineScope()
    // The prefs handle is remembered so the file lookup runs once per composition. sourceUrl reads
    // key source_url only at that first composition, and a null from getString falls back to an
    // empty string, so the state never holds null.
    val prefs: SharedPreferences = remember { ctx.getSharedPreferences("wx_online_wall", Context.MODE_PRIVATE) }
    val sourceUrl = remember { mutableStateOf(prefs.getString("source_url", "") ?: "") }
    // walls, loading, error and status start empty each time the card enters composition, and
    // nothing in this function restores a previously fetched list.
    val walls = remember { mutableStateOf(emptyList<OnlineWall>()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val status = remember { mutableStateOf("") }
    GlassCard(padding = PaddingValues(14.dp)) {
        onlineWallContent(accent, sourceUrl, loading, prefs, scope, error, status, walls, store, ctx)
    }
}

// 只接受 https，或指向本地主机的明文 http；其余返回 null。
fun normalizeUrl(raw: String): String? {
    val url = raw.trim()
    if (url.isBlank()) return null
    val lower = url.lowercase(Locale.ROOT)
    if (lower.startsWith("https://")) return url
    if (lower.startsWith("http://")) {
        // A malformed http address makes URL throw, and runCatching turns that into null.
        // Otherwise the lowercased host goes to Http.isLocalPlainHttpHost, and a rejected host
        // falls through to the final null.
        val host = runCatching { URL(url).host.lowercase(Locale.ROOT) }.getOrNull() ?: return null
        if (Http.isLocalPlainHttpHost(host)) return url
    }
    return null
}

// 按顺序取第一个非空白的字符串字段；取不到或不是原始值时跳过。
fun firstNonBlank(obj: JsonObject, vararg keys: String): String? {
    for (key in keys) {
        val value = runCatching { obj[key]?.jsonPrimitive?.contentOrNull }.getOrNull()
        if (value != null && !value.isBlank()) return value
    }
    return null
}

// ── 一体化个性化面板 ────
// 布局从上到下：个人卡 · 皮肤 · 明暗 · 强调色 · 壁纸 · 调节 · 视差与动效
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun personalizeScreen(
    data: AppData,
    store: AppStore,
    onBack: () -> Unit,
) {
    val ctx = LocalContext.current
    val accent = LocalAccentColor.current
    val dark = LocalDarkMode.current
    val scope = rememberCoroutineScope()
    val editing = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf(data.nickname) }
    val sheetOpen = remember { mutableStateOf(false) }

    // This is keyed on Unit, so it runs once each time the screen enters composition. Later
    // recompositions with new data do not refresh again.
    LaunchedEffect(Unit) { store.refresh() }

    // 壁纸 tab：0 照片 · 1 构成 · 2 在线 · 3 我的；已设自选图时默认停在"我的"。
    val wallTab = remember { mutableStateOf(if (data.wallpaperUri.isNotBlank()) 3 else 0) }
    // The value "全部" acts as the no-filter choice, and the filtered list below tests for exactly
    // this string.
    val photoCategory = remember { mutableStateOf("全部") }
    val editorOpen = remember { mutableStateOf(false) }
    // DAY_OF_YEAR is read again on each recomposition, so a screen left open over midnight picks
    // the new day the next time it recomposes.
    val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    // The picked Uri goes to onWallpaperPicked together with editorOpen and wallTab, so that
    // handler can change both states. A cancelled pick still calls it, with a null uri.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onWallpaperPicked(uri, scope, editorOpen, store, ctx, wallTab)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = cardSpacing)
            .padding(bottom = 40.dp),
    ) {
        Spacer(Modifier.height(4.dp))

        // 按模块顺序错峰入场
        Stagger(0, false) { profileCard(accent, sheetOpen, data, editing, name, store) }

        SectionTitle("皮肤")
        Stagger(1, false) { skinPicker(data, store) }

        SectionTitle("明暗")
        Stagger(2, false) { themeModePicker(data, false, store) }

        SectionTitle("强调色")
        Stagger(3, false) { accentPickerContent(data, store) }

        SectionTitle("壁纸")
        val tabs = listOf("照片", "构成", "在线", "我的")
        segmented(
            items = tabs,
            selectedIndex = wallTab.value,
            onSelected = { wallTab.value = it },
        )
        Spacer(Modifier.height(12.dp))

        // 照片：分类 + 横向列表
        if (wallTab.value == 0) {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                contentPadding = PaddingValues(vertical = 2.dp),
            ) {
                photoCategoryChips(photoCategory, accent)
            }
            Spacer(Modifier.height(10.dp))

            // Only this LazyRow depends on the category. For example, choosing a group shows the
            // wallpaperInfos entries whose group equals that label, and choosing "全部" passes the
            // whole list unfiltered.
            val filtered =
                if (photoCategory.value == "全部") wallpaperInfos
                else wallpaperInfos.filter { it.group == photoCategory.value }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                photoWallItems(filtered, data, store, dark, accent)
            }
        }

        // === 构成壁纸 ===
        if (wallTab.value == 1) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                compositionWallItems(data, store, accent)
            }
            Spacer(Modifier.height(6.dp))
            Text(
                "构成壁纸随强调色生成，没有图片也不占空间。",
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        // === 在线壁纸 ===
        if (wallTab.value == 2) {
            onlineWallCard(store)
        }

        // === 我的：NASA 卡 + 自选图片 ===
        if (wallTab.value == 3) {
            nasaWallCard(store)

            // 自选图片
            Spacer(Modifier.height(10.dp))
            GlassCard(padding = PaddingValues(14.dp)) {
                myWallpaperPanel(data, editorOpen, accent, launcher, store)
            }
        }

        // 每天自动换一张照片壁纸
        Spacer(Modifier.height(14.dp))
        settingSwitch(
            title = "每天自动更换",
            caption = "每天零点从 16 张照片里换一张，按日期固定，不会刷新就变",
            checked = data.wallpaperDaily,
            icon = Icons.Outlined.Brush,
            onChange = { store.setWallpaperDaily(it) },
        )
        // 当天是哪一张
        if (data.wallpaperDaily) {
            Spacer(Modifier.height(8.dp))
            // DAY_OF_YEAR runs from 1 upward, so the index rotates through the list by date. With
            // 16 entries, day 40 gives 40 % 16 = 8. The cycle restarts from day 1 at the new year
            // rather than continuing from the previous day's index.
            val todayWall = wallpaperInfos[(today.coerceAtLeast(0)) % wallpaperInfos.size]
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.035f))
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                WallpaperThumb(BackgroundStyle.NONE, Modifier.size(30.dp, 50.dp), false, accent, todayWall.id)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text("今天是「${todayWall.name}」", fontSize = 11.5.sp)
                    Text(
                        "${todayWall.group} · ${todayWall.mood}",
                        fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }

        // 调节：压暗 · 模糊 · 饱和度
        SectionTitle("调节")
        // Each draft is keyed on its stored value. A slider can move the local value freely, but
        // whenever the store's value changes, the draft is recreated from it.
        val dim = remember(data.wallDim) { mutableStateOf(data.wallDim) }
        val blur = remember(data.wallBlur) { mutableStateOf(data.wallBlur) }
        val sat = remember(data.wallSat) { mutableStateOf(data.wallSat) }
        // Percent labels truncate toward zero, so 0.355 shows as 35%, while blur shows its
        // whole-number part. Each tuneSlider call passes its own state first, followed by the
        // other two in a fixed order, with index 0, 1 or 2 selecting which setting it adjusts.
        tuneRow("压暗", "${(dim.value * 100).toInt()}%") { tuneSlider(0, dim, blur, sat, data, store) }
        tuneRow("模糊", blur.value.toInt().toString()) { tuneSlider(1, blur, dim, sat, data, store) }
        tuneRow("饱和度", "${(sat.value * 100).toInt()}%") { tuneSlider(2, sat, dim, blur, data, store) }

        Spacer(Modifier.height(4.dp))
        settingSwitch(
            title = "滚动视差",
            caption = "上下滚动时壁纸轻微位移，幅度很小",
            checked = data.wallParallax,
            icon = Icons.Outlined.Image,
            onChange = { store.setWallParallax(it) },
        )
        SectionTitle("界面动效")
        settingSwitch(
            title = "入场与转场动画",
            caption = "关闭后页面直接切换，省电也更快",
            checked = data.animations,
            icon = Icons.Outlined.Animation,
            onChange = { store.setAnimations(it) },
        )

        Spacer(Modifier.height(24.dp))
        Text(
            text = "万象 4.8.0 · 构建 480",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
        Text(
            text = "照片壁纸来自 Unsplash（Unsplash License），已压缩调色；构成壁纸为本地绘制。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            lineHeight = 14.sp,
            modifier = Modifier.padding(top = 3.dp),
        )
        Spacer(Modifier.height(30.dp))
    }

    // 底部面板
    if (sheetOpen.value) {
        // Passing true skips the partially expanded state, so the sheet opens fully. Dismissing it
        // only clears sheetOpen, which removes the sheet from composition on the next pass.
        ModalBottomSheet(
            onDismissRequest = { setFlagState(sheetOpen, false) },
            sheetState = rememberModalBottomSheetState(true),
            containerColor = MaterialTheme.colorScheme.surface,
        ) { personalizeSheetContent(data, scope, store, ctx, sheetOpen) }
    }
}


// 设置行：大标签 + 小说明 + 一枚 switch。
@Composable
fun settingSwitch(title: String, caption: String, checked: Boolean, icon: ImageVector, onChange: (Boolean) -> Unit) {
    val accent = LocalAccentColor.current
    // The row holds no state of its own: a press reports !checked to onChange, and the drawn
    // switch only moves once the caller passes a new checked value back in.
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surface)
            .pressable(onClick = { onChange(!checked) })
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(19.dp), tint = accent)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Medium, fontSize = 12.5.sp)
            Text(
                caption,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                lineHeight = 14.sp,
            )
        }
        // 手绘胶囊开关：打开时铺满强调色，圆钮靠右
        Box(
            Modifier.width(40.dp).height(24.dp)
                .clip(RoundedCornerShape(99.dp))
                .background(
                    if (checked) accent else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.14f),
                )
                .padding(3.dp)
        ) {
            Box(
                Modifier.size(18.dp).clip(CircleShape).background(Color.White)
                    .align(if (checked) Alignment.CenterEnd else Alignment.CenterStart)
            )
        }
    }
}

// 调节行：标签 + 当前值，下方放调节控件。压暗/模糊/饱和度共用。
@Composable
fun tuneRow(label: String, value: String, lambda: @Composable () -> Unit) {
    // The caller's control is invoked after the label row inside this column, so it spans the full
    // width beneath the label and value.
    Column(Modifier.fillMaxWidth().padding(top = 6.dp)) {
        Row(Modifier.fillMaxWidth()) {
            Text(label, Modifier.weight(1f), fontSize = 11.5.sp)
            Text(
                value,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
            )
        }
        lambda()
    }
}

// 换头像编辑器：照片 / 插画 / 文字三种来源，用 tab 切换。
@Composable
fun avatarEditor(
    data: AppData,
    onPhotoPicked: (Uri?) -> Unit,
    onPresetPicked: (Int, Int) -> Unit,
    onTextPicked: (String) -> Unit,
    onUseInitial: () -> Unit,
    onRemove: () -> Unit,
) {
    // monoDraft and mode are plain remembered state with no keys, so the editor reopens on the
    // photo tab with an empty draft each time it re-enters composition.
    var monoDraft by remember { mutableStateOf("") }
    var mode by remember { mutableStateOf(0) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onPhotoPicked(uri)
    }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp),
    ) {
        // 标题行：左题 · 右"移除"
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("换头像", Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text("移除", color = MaterialTheme.colorScheme.error, fontSize = 11.sp,
                modifier = Modifier.pressable(onClick = { onRemove() }))
        }
        Spacer(Modifier.height(14.dp))
        val avatarTabs = listOf("照片", "插画", "文字")
        segmented(items = avatarTabs, selectedIndex = mode, onSelected = { mode = it })
        Spacer(Modifier.height(18.dp))

        if (mode == 0) {
            GlassCard(padding = PaddingValues(18.dp)) { avatarPhotoButton(launcher) }
            Spacer(Modifier.height(12.dp))
            // 当前头像来源
            val readout = when (data.avatarSource) {
                // Source 1 reads as photo and 2 as illustration. Source 3 shows avatarUri when
                // that is non-blank, otherwise the word for text. Any other value, including 0,
                // falls back to the nickname initial.
                1 -> "照片"; 2 -> "插画"; 3 -> if (data.avatarUri.isBlank()) "文字" else data.avatarUri; else -> "昵称首字"
            }
            Text("当前：$readout", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        } else if (mode == 1) {
            val accent = LocalAccentColor.current
            // The preset packs both choices into one number as background * 24 + art. For example,
            // 77 decodes to bg 77 / 24 = 3 and art 77 % 24 = 5, and the % 12 keeps bg inside the
            // twelve gradient slots.
            val bg = data.avatarPreset / 24 % 12
            val art = data.avatarPreset % 24
            Column(Modifier.fillMaxWidth()) {
                // 插画：4×6 小网格
                for (row in 0 until 4) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        for (cell in 0 until 6) {
                            val seed = row * 6 + cell
                            // A cell is highlighted only when the current source is the
                            // illustration. Otherwise bg and art are still decoded from the stored
                            // preset, but nothing is outlined.
                            val sel = data.avatarSource == 2 && art == seed
                            Column(
                                Modifier.width(46.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .pressable(onClick = { onPresetPicked(bg, seed) })
                                    .padding(vertical = 2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Box(
                                    Modifier.size(44.dp)
                                        .then(if (sel) Modifier.border(2.dp, accent, CircleShape) else Modifier),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // Each cell previews its art over the currently chosen
                                    // background by re-encoding bg * 24 + seed. The selected cell
                                    // is drawn larger inside its ring.
                                    drawAvatarArt(bg * 24 + seed, size = if (sel) 38.dp else 34.dp)
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    "背景色",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                )
                Spacer(Modifier.height(8.dp))
                // 背景色：2×6 渐变色块
                for (row in 0 until 2) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (cell in 0 until 6) {
                            val idx = row * 6 + cell
                            // A swatch press keeps the current art index and changes only the
                            // background, mirroring the art grid above.
                            val sel = data.avatarSource == 2 && bg == idx
                            Box(
                                Modifier.weight(1f).height(26.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(Brush.linearGradient(AvatarGradients[idx]))
                                    .then(if (sel) Modifier.border(2.dp, accent, RoundedCornerShape(8.dp)) else Modifier)
                                    .pressable(onClick = { onPresetPicked(idx, art) })
                            )
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                }
            }
        } else {
            // 文字：输入一两个字作头像，或直接用昵称首字
            Text("输入 1–2 个字或符号，作为头像", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(52.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    BasicTextField(
                        value = monoDraft,
                        onValueChange = { monoDraft = it },
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center,
                        ),
                        singleLine = true,
                    )
                }
                Spacer(Modifier.width(14.dp))
                // The draft is passed exactly as typed, with no trimming or length check on this
                // screen.
                Text(
                    "用这个",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.pressable(onClick = { onTextPicked(monoDraft) }),
                )
            }
            Spacer(Modifier.height(14.dp))
            Text("或者用昵称首字：", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
            Spacer(Modifier.height(6.dp))
            Text("使用首字", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp,
                modifier = Modifier.pressable(onClick = { onUseInitial() }))
        }
    }
}

// 解析在线壁纸 JSON。容错：接受顶层数组，或含数组的对象
//（键取 items / walls / data）；
// 每条取 url / image / hdurl / src 任一为地址、name / title 作名。
// 只留 https 或本地 http 地址，按地址去重后最多 40 张。
fun parseWallpapers(body: String): List<OnlineWall> {
    // parseToJsonElement throws on malformed JSON, and nothing here catches it, so the caller
    // receives the exception.
    val root = Json.parseToJsonElement(body)
    // Only the first key present among items, walls and data is used. If items exists but is not
    // an array, the result is empty even when walls holds an array. A bare string or number at the
    // top level also yields an empty list.
    val array: JsonArray = when (root) {
        is JsonArray -> root
        is JsonObject ->
            (root["items"] ?: root["walls"] ?: root["data"]) as? JsonArray ?: JsonArray(emptyList())
        else -> JsonArray(emptyList())
    }
    // Entries that are not objects, or that have no acceptable address, are dropped first.
    // Duplicates by url are then removed, keeping the first one, and only after that is the list
    // capped at 40.
    return array.mapNotNull { el ->
        val obj = el as? JsonObject ?: return@mapNotNull null
        val url = firstNonBlank(obj, "url", "image", "hdurl", "src")
            ?.let { normalizeUrl(it) } ?: return@mapNotNull null
        val name = firstNonBlank(obj, "name", "title") ?: url.substringAfterLast('/').ifBlank { "壁纸" }
        // Names longer than 24 characters are cut to their first 24, while the url is kept whole.
        OnlineWall(name.take(24), url)
    }.distinctBy { it.url }.take(40)
}

fun setFlagState(s: MutableState<Boolean>, f: Boolean) {
    // This is used as the sheet's dismiss callback, so closing the sheet clears the flag that
    // keeps it composed.
    s.value = f
}

// 皮肤卡：小预览 + 名称 + 形态名，选中态描边。
@Composable
fun skinCard(style: SurfaceStyle, title: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val accent = LocalAccentColor.current
    // Selection adds an accent border here and a semibold title below. The whole card is the press
    // target, and the padding is applied after pressable so the touch area covers the full card.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surface)
            .then(if (selected) Modifier.border(1.5.dp, accent, RoundedCornerShape(14.dp)) else Modifier)
            .pressable(onClick = { onClick() })
            .padding(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // 缩略预览：一条强调色标题加两行灰条
        Column(
            Modifier.fillMaxWidth().height(52.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.045f))
                .padding(6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Box(
                Modifier.height(12.dp).fillMaxWidth(0.7f)
                    .clip(RoundedCornerShape(3.dp))
                    .background(accent.copy(alpha = 0.85f))
            )
            Box(
                Modifier.height(7.dp).fillMaxWidth()
                    .clip(RoundedCornerShape(3.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f))
            )
            Box(
                Modifier.height(7.dp).fillMaxWidth(0.85f)
                    .clip(RoundedCornerShape(3.dp))
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
            )
        }
        Spacer(Modifier.height(7.dp))
        Text(title, fontSize = 10.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
        // The preview above looks the same for every style, so this label is what tells the cards
        // apart. The when covers all three SurfaceStyle values without an else branch.
        Text(
            when (style) {
                SurfaceStyle.NATIVE -> "原生"
                SurfaceStyle.ROUNDED -> "圆润"
                SurfaceStyle.PAPER -> "纸感"
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
    }
}

/**
 * This is a private pass-through that gives the screen's call sites named parameters, forwarding
 * onSelected as Segmented's onSelect.
 */
@Composable
private fun segmented(items: List<String>, selectedIndex: Int, onSelected: (Int) -> Unit) =
    Segmented(items, selectedIndex, onSelect = onSelected)
