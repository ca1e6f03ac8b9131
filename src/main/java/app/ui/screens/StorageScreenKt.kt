/*
 * Shows a storage page: it reads the app's storage categories and the device disk figures off the
 * main thread, then draws a usage bar and one row per category. The user can clear the cache or a
 * single clearable category after confirming. Each clear runs on Dispatchers.IO through
 * Storage.clearBucket, which deletes the category's files. When a store is given, it also passes
 * the saved data through afterClear so settings no longer point at removed files. The screen then
 * rescans and replaces its state, and the clearing flag disables the page's clear controls until
 * that rescan is stored.
 */
package app.ui.screens

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.core.Storage
import com.dalvanix.wanxiang.core.StorageBucket
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun StorageScreen(onSnack: (String) -> Unit, store: AppStore?) {
    val context = LocalContext.current
    val accent = LocalAccentColor.current
    val scope = rememberCoroutineScope()
    // Screen state starts empty and at zero until the first load finishes, so the page first
    // renders with no category rows and 0-byte figures.
    var buckets by remember { mutableStateOf(emptyList<StorageBucket>()) }
    var showCacheDialog by remember { mutableStateOf(false) }
    var confirmBucket by remember { mutableStateOf<StorageBucket?>(null) }
    var totalBytes by remember { mutableStateOf(0L) }
    var freeBytes by remember { mutableStateOf(0L) }
    var clearing by remember { mutableStateOf(false) }
    // Runs once per entry into the composition (key Unit). The scan and both disk figures are read
    // together in one IO hop, then the three states are assigned back with no suspension between
    // them, so they change together.
    LaunchedEffect(Unit) { scope.launch { val (list, total, free) = withContext(Dispatchers.IO) { Triple(loadBuckets(context), Storage.totalBytes(context), Storage.freeBytes(context)) }; buckets = list; totalBytes = total; freeBytes = free } }
    // Fraction for the bar: the screen treats totalBytes as the used amount and totalBytes +
    // freeBytes as capacity. Example: 48 GB and 16 GB give 48 / 64 = 0.75. While both are still 0,
    // takeIf yields null and the bar stays empty instead of dividing by zero.
    val used = (totalBytes + freeBytes).takeIf { it > 0 }?.let { (totalBytes.toFloat() / it).coerceIn(0f, 1f) } ?: 0f
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = cardSpacing).padding(bottom = 32.dp), verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(6.dp))
        Text("只统计本应用自己的目录，不会读取别的应用。清理缓存不动账本和密码。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp, lineHeight = 15.sp)
        Spacer(Modifier.height(14.dp))
        Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(MaterialTheme.colorScheme.surface).padding(18.dp), verticalArrangement = Arrangement.Top) {
            // The headline figure is totalBytes, which the caption below labels as used, with the
            // sum shown as the whole capacity.
            Text(Formatter.formatFileSize(context, totalBytes), fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.5).sp)
            Text("手机已用 / 共 ${Formatter.formatFileSize(context, totalBytes + freeBytes)}　剩余 ${Formatter.formatFileSize(context, freeBytes)}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
            Spacer(Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth().height(7.dp).clip(CircleShape).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f))) {
                // The filled part uses fillMaxWidth(used), so its width is that fraction of the
                // track's width.
                Box(modifier = Modifier.fillMaxWidth(used).height(7.dp).clip(CircleShape).background(accent.copy(alpha = 0.85f)))
            }
            Spacer(Modifier.height(10.dp))
            // Unlike the other figures, appBytes is read here during composition rather than in
            // the load coroutine, so it is read again on every recomposition of this card.
            Text("应用自身占用 ${Formatter.formatFileSize(context, Storage.appBytes(context))}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        }
        Spacer(Modifier.height(18.dp))
        Text("分类占用", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(6.dp))
        buckets.forEach { b ->
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp).clip(RoundedCornerShape(13.dp)).background(MaterialTheme.colorScheme.surface).padding(horizontal = 13.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The dot is greyed for categories holding zero bytes and accent-coloured
                // otherwise.
                Box(Modifier.size(8.dp).clip(CircleShape).background(if (b.bytes == 0L) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.15f) else accent.copy(alpha = 0.8f)))
                Spacer(Modifier.size(11.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(b.label, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
                    Text(b.hint, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1)
                }
                Text(Formatter.formatFileSize(context, b.bytes), fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
                // The clear chip appears only for categories marked clearable that currently hold
                // bytes. Tapping it just records the category in confirmBucket, which makes the
                // dialog further down open.
                if (b.clearable && b.bytes > 0) {
                    Spacer(Modifier.size(8.dp))
                    Text("清理", modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(accent.copy(alpha = 0.08f)).pressable(enabled = !clearing) { confirmBucket = b }.padding(horizontal = 9.dp, vertical = 4.dp), color = accent, fontSize = 10.5.sp)
                }
            }
        }
        Spacer(Modifier.height(18.dp))
        // Opens the cache dialog. While clearing is set, the button dims, its label switches, and
        // pressable ignores taps.
        Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(accent.copy(alpha = if (clearing) 0.35f else 0.9f)).pressable(enabled = !clearing) { showCacheDialog = true }.padding(vertical = 13.dp), contentAlignment = Alignment.Center) { Text(if (clearing) "正在清理…" else "一键清理缓存", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium) }
        Spacer(Modifier.height(10.dp))
        Text("「账本与记录」和「应用本体」不可清理。要腾空间，先在「我的 → 数据」里导出备份，再清空数据。", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f), fontSize = 11.sp, lineHeight = 14.sp)
    }
    // Steps run in this order: the dialog closes, clearing is raised, and trimCaches runs on IO
    // with its freed byte count going into the snack. trimCaches targets the "cache" key, for
    // which afterClear returns the data unchanged. A fresh scan then replaces all three states
    // before clearing is lowered.
    if (showCacheDialog) confirmDialog(title = "清理缓存", message = "将清理图片、网页等临时缓存，不会动账本和密码。确定继续吗？", confirmText = "清理", onConfirm = { showCacheDialog = false; scope.launch { clearing = true; onSnack("已清理缓存 ${Formatter.formatFileSize(context, withContext(Dispatchers.IO) { Storage.trimCaches(context, store) })}"); val (list, total, free) = withContext(Dispatchers.IO) { Triple(loadBuckets(context), Storage.totalBytes(context), Storage.freeBytes(context)) }; buckets = list; totalBytes = total; freeBytes = free; clearing = false } }, onCancel = { showCacheDialog = false })
    // The message is chosen by key, and only "book" and "backup" get the danger style. b is copied
    // to picked before confirmBucket is cleared, because the coroutine still needs its key and
    // label after the dialog is gone. A negative freed value from clearBucket is reported as
    // unsupported instead of as a size, and the rescan runs either way.
    confirmBucket?.let { b ->
        confirmDialog(title = "清理「${b.label}」", message = when (b.key) { "image" -> "将删除头像、壁纸和书封图片，相关设置会恢复默认。确定继续吗？"; "book" -> "将删除已导入的书籍文件和阅读记录，此操作不可撤销。确定继续吗？"; "backup" -> "将删除已导出的备份文件，删除后无法恢复。确定继续吗？"; else -> "将清理「${b.label}」占用的空间（${Formatter.formatFileSize(context, b.bytes)}）。确定继续吗？" }, confirmText = "清理", danger = b.key == "book" || b.key == "backup", onConfirm = { val picked = b; confirmBucket = null; scope.launch { clearing = true; val freed = withContext(Dispatchers.IO) { Storage.clearBucket(context, store, picked.key) }; val (list, total, free) = withContext(Dispatchers.IO) { Triple(loadBuckets(context), Storage.totalBytes(context), Storage.freeBytes(context)) }; buckets = list; totalBytes = total; freeBytes = free; clearing = false; onSnack(if (freed >= 0) "已清理 ${Formatter.formatFileSize(context, freed)}" else "「${picked.label}」暂不支持自动清理") } }, onCancel = { confirmBucket = null })
    }
}

/**
 * Maps the local parameter names onto ConfirmDialog's: danger becomes dangerous and onCancel
 * becomes onDismiss.
 */
@Composable
private fun confirmDialog(title: String, message: String, confirmText: String, danger: Boolean = false, onConfirm: () -> Unit, onCancel: () -> Unit) =
    ConfirmDialog(title, message, confirmText, dangerous = danger, onConfirm = onConfirm, onDismiss = onCancel)

/**
 * The first load and both clear paths all rescan through this one call.
 */
private fun loadBuckets(ctx: Context): List<StorageBucket> = Storage.scan(ctx)

// 手机已用 / 剩余（StatFs）
fun Storage.totalBytes(ctx: Context): Long = disk(ctx).first

/**
 * Calls disk again rather than sharing a result with totalBytes, so the two figures come from
 * separate reads; this one takes the second element.
 */
fun Storage.freeBytes(ctx: Context): Long = disk(ctx).second

// 清理缓存；返回释放的字节数
fun Storage.trimCaches(ctx: Context, store: AppStore?): Long = clearBucket(ctx, store, "cache")

// 清理一个分类，并把指向已删文件的设置恢复默认
fun Storage.clearBucket(ctx: Context, store: AppStore?, key: String): Long =
    clearBucket(ctx, key).also { store?.update { a -> afterClear(a, key) } }

/** Data left pointing at files of a cleared bucket goes back to its default; other keys keep everything. */
fun afterClear(a: AppData, key: String): AppData = when (key) {
    "book" -> a.copy(books = emptyList(), bookmarks = emptyList(), lastReadId = "")
    "audio" -> a.copy(localTracks = emptyList(), recentPlays = emptyList(), lastTrack = null, lastPos = 0L)
    "image" -> a.copy(avatarSource = 0, avatarUri = "", wallpaper = 2, wallpaperUri = "", wallpaperPhoto = "")
    else -> a
}
