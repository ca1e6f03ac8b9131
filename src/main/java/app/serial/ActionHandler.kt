/*
 * Wraps one of many small actions in a single zero-argument function object, with an integer kind
 * choosing the branch that `invoke` runs. Both `target` and `payload` are untyped and each branch
 * casts them to the types it needs, so whoever builds the handler must pair the kind with matching
 * values or `invoke` throws a `ClassCastException`. Kinds 0 and 1 return serialization descriptors
 * for an enum or an object. The other kinds update Compose state, call callbacks, change the
 * store, use the clipboard, export a backup or set the system bar style. Any kind outside 0 to 28
 * reaches the last branch, which expects a two-string callback and a `ConvEntity`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.serial

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import app.nav.ChatRoute
import app.nav.NavDestination
import app.ui.screens.AiSession
import app.ui.screens.BotConfig
import app.ui.screens.Entry
import app.ui.screens.prevMonth
import app.ui.theme.PhotoWall
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.core.ClipboardGuard
import com.dalvanix.wanxiang.core.StorageBucket
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.TotpEntry
import com.dalvanix.wanxiang.data.VaultEntry
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

class ActionHandler(val kind: Int, val target: Any?, val payload: Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * Builds a kind-1 handler, so `invoke` returns an element-less OBJECT descriptor with the
     * serial name "kotlin.Unit"; the serializer is kept as `target`.
     */
    constructor(serializer: GeneratedSerializer<*>) : this(1, serializer, "kotlin.Unit")

    /**
     * Returns a descriptor for kinds 0 and 1 and the branch result otherwise, which is often
     * `Unit` or whatever the called callback or store method returns.
     */
    override fun invoke(): Any? = when (kind) {
        // registers every enum constant as an element and builds the name index after the last one
        0 -> run { val values = target as Array<out Enum<*>>; val descriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(payload as String, values.size); for (enumConstant in values) { descriptor.addElement(enumConstant.name) }; descriptor }
        1 -> buildSerialDescriptor(payload as String, StructureKind.OBJECT) { }
        // On a successful unlock the shared state flips to true; if the prompt fails, the whole
        // activity finishes instead.
        2 -> run { val activity = target as MainActivity; val state = payload as MutableState<Boolean>; AppLock.prompt(activity, onSuccess = { state.value = true }, onFail = { activity.finish() }); Unit }
        // The conversation id gets a prefix before the callback sees it, so a `convId` of "abc"
        // opens "group:abc".
        3 -> run { val openChat = target as (String) -> Unit; openChat("group:" + (payload as ChatRoute).convId) }
        // ignores repeated calls within 180 ms
        4 -> run { val now = System.currentTimeMillis(); if ((now - (target as MutableLongState).longValue) >= 180L) { target.longValue = now; (payload as () -> Unit).invoke() } }
        // With no existing config, a fresh one is made with a random UUID id, a fixed name, model
        // and system prompt, and the flag set to false, then stored in the state.
        5 -> run { val botConfig = (target as BotConfig?) ?: BotConfig(UUID.randomUUID().toString(), "YAI", "", "gpt-4o-mini", "", "你是 YAI，运行在「万象」里的助手。回答简洁、准确、直接，不说客套话。", false); (payload as MutableState<BotConfig>).value = botConfig }
        // Drops every session whose id matches the payload's and assigns a new list, so Compose
        // observers of the state recompose.
        6 -> run { val state = target as MutableState<List<AiSession>>; state.value = state.value.filter { aiSession -> aiSession.sessionId != (payload as AiSession).sessionId } }
        // When the lookup on the list yields null or no record, an empty month string reaches
        // prevMonth.
        7 -> run { val goto = target as (String) -> Unit; val month = ((payload as List<*>).lastOrNull() as BillRecord?)?.month ?: ""; goto(prevMonth(month)) }
        8 -> run { val month = (payload as BillRecord).month; val onMonth = target as (String) -> Unit; onMonth(month) }
        9 -> run { (payload as MutableState<Book?>).value = (target as Book) }
        10 -> (target as AppStore).removeBookSource(payload as String)
        11 -> run { (payload as MutableState<LocalDate>).value = (target as LocalDate) }
        12 -> run { (payload as MutableState<String>).value = (target as Expense).id }
        // The chosen photo is set before the refresh value is reset to 0.
        13 -> run { val photo = (payload as PhotoWall).id; val store = target as AppStore; store.setWallpaperPhoto(photo); store.setWallRefresh(0) }
        // The file name takes the "yyyyMMdd-HHmm" timestamp, for example a prefix, eight digits, a
        // dash, four digits, then ".json". Below API 29 it writes into a "backup" folder under the
        // app's external files dir. From 29 it inserts a Downloads entry in a subfolder; if that
        // insert returns null, nothing is written and no toast appears. Any exception shows a long
        // failure toast with its message.
        14 -> run { val context = target as Context; val json = (payload as AppStore).exportJson(); val fileName = "wanxiang-backup-" + SimpleDateFormat("yyyyMMdd-HHmm", Locale.CHINA).format(Date()) + ".json"; try { if (Build.VERSION.SDK_INT < 29) { val dir = File(context.getExternalFilesDir(null), "backup").apply { mkdirs() }; File(dir, fileName).apply { writeText(json, Charsets.UTF_8) }.also { file -> Toast.makeText(context, "已保存到 " + file.absolutePath, 1).show() } } else { context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_display_name", fileName); put("mime_type", "application/json"); put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/WanXiang") })?.let { uri -> context.contentResolver.openOutputStream(uri)?.use { outputStream -> outputStream.write(json.toByteArray(Charsets.UTF_8)) }; Toast.makeText(context, "已保存到 下载/WanXiang/" + fileName, 1).show() } } } catch (e: Exception) { Toast.makeText(context, "导出失败：" + e.message, 1).show() }; Unit }
        // light status and navigation bars while the stored value is below 2
        15 -> run { val view = target as View; val window = (view.context as? Activity)?.window; if (window != null) { val windowInsetsControllerCompat = WindowCompat.getInsetsController(window, view); val lightBars = (payload as MutableState<Number>).value.toInt() < 2; windowInsetsControllerCompat.isAppearanceLightStatusBars = lightBars; windowInsetsControllerCompat.isAppearanceLightNavigationBars = lightBars } }
        16 -> Unit.also { (target as StorageBucket).also { storageBucket -> (payload as MutableState<StorageBucket?>).value = storageBucket } }
        // Only sets the flag to true when logs exist; it never sets it back to false.
        17 -> run { val onViewArgs = payload as MutableState<Boolean>; if (!(target as AppData).logs.isEmpty()) onViewArgs.value = true }
        // Clears the text through the callback with an empty string, then runs the follow-up
        // action.
        18 -> run { (target as (String) -> Unit)(""); (payload as () -> Unit).invoke() }
        // A null store makes this a no-op.
        19 -> run { (target as AppStore?)?.toggleFavTool((payload as NavDestination).id); Unit }
        20 -> run { (target as AppStore?)?.toggleFavTool((payload as Entry).dest.id); Unit }
        // The clipboard clear is scheduled 30000 ms (30 s) later, and the toast is short (duration
        // 0).
        21 -> run { val context = target as Context; ClipboardGuard.copyAndScheduleClear(context, payload as String, 30000L); Toast.makeText(context, "验证码已复制，30 秒后自动清除", 0).show() }
        22 -> (target as (String) -> Unit)((payload as TotpEntry).id)
        23 -> run { (payload as MutableState<VaultEntry?>).value = (target as VaultEntry) }
        24 -> (target as (String) -> Unit)((payload as VaultEntry).id)
        // Back steps through WebView history first and runs the fallback action only when there is
        // nothing left to go back to.
        25 -> run { val ns = target as WebView; if (ns.canGoBack()) ns.goBack() else (payload as () -> Unit).invoke() }
        26 -> run { val text = (payload as MutableState<String>).value; (target as ClipboardManager).setText(AnnotatedString(text)) }
        // Copies the message body, then shows a confirmation toast.
        27 -> run { val text = (payload as MsgEntity).body; (target as ClipboardManager).setText(AnnotatedString(text)); Social.toast("已复制") }
        // The message body is turned into a URL by `Api.fileUrl` before it is opened.
        28 -> run { val openFile = target as (String) -> Unit; openFile(Api.fileUrl((payload as MsgEntity).body)) }
        else -> (target as (String, String) -> Unit)((payload as ConvEntity).id, if ((payload as ConvEntity).type == "group") (payload as ConvEntity).name else (payload as ConvEntity).peerName)
    }
}
