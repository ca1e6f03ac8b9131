/*
 * Bundles many one-argument callbacks into one Function1. The constructor fixes a kind number and
 * a captured value, and invoke switches on kind to run one small action on the captured value and
 * the call argument. The first when handles kinds 0 to 21, and its empty else lets every other
 * kind fall through to the second. The second covers 22 to 26 and treats every remaining kind as a
 * map entry formatter. The actions include AppData copy-updates, Compose drawing and layout
 * callbacks, completing futures, continuations and semaphores, building serial descriptors and
 * toString helpers that handle self-reference.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalComposeUiApi::class)

package app.ui.wanxiang

import app.compose.EffectDisposer
import app.ui.screens.groupNames
import app.ui.screens.levelColor
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.DayEvent
import com.dalvanix.wanxiang.data.Track
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.Semaphore
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import okio.ForwardingFileSystem
import okio.Path

/**
 * Both fields are fixed for the object's life, so each instance always performs the same action. A
 * captured value or argument of the wrong type for its kind fails with ClassCastException at the
 * cast.
 */
class SwitchLambda(
    val captured: Any?,
    val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        // Unit, returned by every action that only has a side effect.
        val wx = Unit
        // One shared empty list, used both to clear descriptor annotations and to empty AppData
        // lists in kind 19.
        val empty = emptyList<Nothing>()

        when (kind) {
            0 -> {
                // Kind 0 ignores arg and just calls the captured no-argument function.
                val f = captured as () -> Any?
                return f.invoke()
            }

            1 -> {
                // Kind 1 looks up a regex match group by index; any numeric box is accepted and
                // truncated by toInt.
                val index = (arg as Number).toInt()
                val provider = captured as MatchGroupCollection
                return provider.get(index)
            }

            2 -> {
                // Kind 2 cuts the captured text to an inclusive range, so 0..2 of "abcdef" gives
                // "abc".
                val item = arg as IntRange
                val text = captured as CharSequence
                return text.substring(item)
            }

            3 -> {
                // Resumes the suspended caller with Unit; arg is ignored.
                val cont = captured as CancellableContinuation<Unit>
                cont.resume(wx)
                return wx
            }

            4 -> {
                // Gives back one semaphore permit; arg is ignored.
                val cont = captured as Semaphore
                cont.release()
                return wx
            }

            5 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                val context = captured as PolymorphicSerializer<*>
                // The polymorphic shape is a pair: a string "type" element and a contextual
                // "value" element whose serial name embeds the base class's simple name.
                builder.element("type", String.serializer().descriptor)
                builder.element("value", buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + context.baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL))
                builder.annotations = empty
                return wx
            }

            6 -> {
                val error = arg as Throwable?
                val future = captured as SettableFuture<*>
                // A null error means success, so the future must already be done, otherwise
                // require throws IllegalArgumentException.
                if (error == null) {
                    require(future.isDone)
                } else {
                    if (error is CancellationException) {
                        future.cancel(true)
                    } else {
                        // Unwraps one level, failing the future with the error's cause when there
                        // is one; an error without a cause is set as is.
                        future.setException(error.cause ?: error)
                    }
                }
                return wx
            }

            7 -> {
                val future = captured as ListenableFuture<*>
                // Passing false does not interrupt a task that is already running.
                future.cancel(false)
                return wx
            }

            8 -> {
                val i = (arg as Number).toInt()
                val desc = captured as SerialDescriptorImpl
                // Kinds 8 and 10 format one element as "name: serialName", e.g. "id: kotlin.Int"
                // for an Int element named id.
                return desc.getElementName(i) + ": " + desc.getElementDescriptor(i).serialName
            }

            9 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                builder.annotations = empty
                return wx
            }

            10 -> {
                val i = (arg as Number).toInt()
                val serializer = captured as PluginGeneratedSerialDescriptor
                return serializer.getElementName(i) + ": " + serializer.getElementDescriptor(i).serialName
            }

            11 -> {
                // Kind 11 ignores arg and always returns the captured value.
                val holder = captured
                return holder
            }

            12 -> {
                val a = arg as AppData
                val editedAccount = captured as Account
                // AppData updates return a new copy and leave the argument untouched.
                return a.copy(account = editedAccount)
            }

            13 -> {
                val layerScope = arg as GraphicsLayerScope
                val scale = captured as State<*>
                // The same state value sets both axes, so scaling stays uniform.
                layerScope.scaleX = (scale.value as Number).toFloat()
                layerScope.scaleY = (scale.value as Number).toFloat()
                return wx
            }

            14 -> {
                val it = arg
                val skip = captured
                // Kinds 14 and 26 render one collection element, printing a marker for the
                // collection itself so a self-containing collection does not recurse forever.
                return if ((it === skip)) "(this)" else it.toString()
            }

            15 -> {
                val a = arg as AppData
                val event = captured as DayEvent
                val events = a.events
                // Every event with a matching id is replaced; if none matches, the copy holds the
                // same events.
                val newEvents = events.map { if ((it.id == event.id)) event else it }
                return a.copy(events = newEvents)
            }

            16 -> {
                val a = arg as AppData
                val countdown = captured as Countdown
                val countdowns = a.countdowns
                // Same id-replacement rule as kind 15, applied to countdowns.
                val newCountdowns = countdowns.map { if ((it.id == countdown.id)) countdown else it }
                return a.copy(countdowns = newCountdowns)
            }

            17 -> {
                val scope = arg as DrawScope
                val history = captured as SnapshotStateList<*>
                if (!history.isEmpty()) {
                    // The width is split into 60 fixed slots, so fewer than 60 samples leave the
                    // bars left-aligned; a 600 px canvas gives 10 px slots.
                    val cellW: Float = scope.size.width / 60f
                    history.takeLast(60).forEachIndexed { index, item ->
                        val db = (item as Number).toFloat()
                        // 20..110 dB 映成 3%..100% 高度
                        val t = ((db - 20f) / 90f).coerceIn(0.03f, 1f)
                        // For example, 65 dB gives t = 45/90 = 0.5, a half-height bar, while 10 dB
                        // gives a negative t that is raised to 0.03 so the bar stays visible.
                        val barH = scope.size.height * t
                        val cornerR = CornerRadius(cellW * 0.3f)
                        // Each bar is 0.6 of its slot wide, which leaves a gap between bars, and
                        // it starts at height minus its own height so it grows from the bottom.
                        scope.drawRoundRect(levelColor(db).copy(alpha = 0.75f), Offset(cellW * index, scope.size.height - barH), Size(cellW * 0.6f, barH), cornerR)
                    }
                }
                return wx
            }

            18 -> {
                val a = arg as AppData
                val track = captured as Track
                val localTracks = a.localTracks
                // Flips fav on each track with the matching id and keeps the other tracks
                // unchanged.
                val newLocalTracks = localTracks.map { if ((it.id == track.id)) it.copy(fav = !it.fav) else it }
                return a.copy(localTracks = newLocalTracks)
            }

            19 -> {
                val a = arg as AppData
                val type = captured as String
                // Each known type clears that media's lists and resets its last-used fields; an
                // unknown type returns the same AppData.
                when (type) {
                    "book" -> return a.copy(books = empty, bookmarks = empty, lastReadId = "")
                    "audio" -> return a.copy(localTracks = empty, recentPlays = empty, lastTrack = null, lastPos = 0L)
                    "image" -> return a.copy(avatarSource = 0, avatarUri = "", wallpaper = 2, wallpaperUri = "", wallpaperPhoto = "")
                    else -> return a
                }
            }

            20 -> {
                val rippleRadius = captured as MutableFloatState
                groupNames
                // Resets the ripple radius to zero; arg is ignored.
                rippleRadius.floatValue = 0f
                return wx
            }

            21 -> {
                // 向上查找宿主 Activity 并禁止截屏（FLAG_SECURE）
                val context = captured as Context?
                val owner = Ref.ObjectRef<Activity?>()
                var ctx: Context? = context
                // Walks the ContextWrapper chain from the captured context. A context that is
                // neither an Activity nor a wrapper ends the walk with no owner.
                while (ctx != null) {
                    if (ctx is Activity) {
                        owner.element = ctx
                        break
                    }
                    ctx = (ctx as? ContextWrapper)?.getBaseContext()
                }
                // If no Activity was found, no flag is set, but a disposer is still returned.
                owner.element?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                // Hands over the Ref itself, so the returned object refers to the same owner found
                // here.
                return EffectDisposer(owner, 2)
            }

            else -> {
            }
        }

        // Reached only by kinds that the first when sent to its empty else.
        when (kind) {
            22 -> {
                val coords = arg as LayoutCoordinates
                val box = captured as AutofillNode
                // Stores the layout's bounds, in window coordinates, as the autofill node's box.
                box.boundingBox = coords.boundsInWindow()
                return wx
            }

            23 -> {
                val msg = arg as MsgEntity
                val key = captured as Map<*, *>
                // Image, audio, file and location messages get a bracketed label; text and unknown
                // types get none.
                val kindWord = when (msg.type) {
                    "image" -> "[图片]"
                    "audio" -> "[语音]"
                    "file" -> "[文件]"
                    "location" -> "[位置]"
                    else -> ""
                }
                // A non-blank string in the captured map under the message id wins. Otherwise only
                // text messages fall back to their body, so an image with no map entry yields just
                // its label.
                val body = (key[msg.id] as String?)?.takeIf { !it.isBlank() }
                    ?: (if (msg.type == "text") msg.body else "")
                // Blank parts are dropped before joining, which avoids a stray separator space.
                return listOf(kindWord, body).filter { !it.isBlank() }.joinToString(" ")
            }

            24 -> {
                val url = arg as String
                val ctx = captured as ActivityResultLauncher<Intent>
                // The view intent gets the new-task flag. Any Exception from launching is caught
                // and shown as a toast instead.
                try {
                    ctx.launch(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (e: Exception) {
                    Social.toast("没有可打开此链接的应用")
                }
                return wx
            }

            25 -> {
                val path = arg as Path
                val visitor = captured as ForwardingFileSystem
                // Passes each listed path through the forwarding file system's result hook, tagged
                // with the operation name.
                return visitor.onPathResult(path, "listRecursively")
            }

            26 -> {
                val it = arg
                val skip = captured
                return if ((it === skip)) "(this Collection)" else it.toString()
            }

            else -> {
                // This is the default for every remaining kind, negative ones included. It formats
                // a map entry as key=value and marks a key or value that is the map itself.
                val entry = arg as Map.Entry<*, *>
                val useKeysAsText = captured as AbstractMap<*, *>
                return (if (entry.key === useKeysAsText) "(this Map)" else entry.key.toString()) + "=" + (if (entry.value === useKeysAsText) "(this Map)" else entry.value.toString())
            }
        }
    }
}
