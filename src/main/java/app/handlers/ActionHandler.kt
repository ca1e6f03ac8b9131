/*
 * Packs up to three captured values and an integer kind into one no-argument callback, so UI code
 * can hand out a single Function0 type for many different actions. invoke() switches on kind,
 * casts primary, secondary and tertiary to the types that branch expects, and then updates Compose
 * state, calls back, starts an activity or launches a coroutine. Callers must pair each kind with
 * values of matching types. A mismatch fails with ClassCastException only when the callback runs,
 * not when it is built.
 */
package app.handlers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import app.social.ui.DeleteMomentAction
import app.social.ui.Dial
import app.social.ui.RetrySendMessage
import app.social.ui.ToggleLikeMomentAction
import app.ui.screens.Entry
import app.ui.screens.LogoutRunner
import app.ui.screens.ShelfItemMarker
import com.dalvanix.wanxiang.core.ClipboardGuard
import com.dalvanix.wanxiang.core.Episode
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Bookmark
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.Track
import com.dalvanix.wanxiang.data.VaultEntry
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Session
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import com.dalvanix.wanxiang.data.today
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Address
import okhttp3.Handshake

/** 按 kind 分派的界面回调，使用三个捕获值。 */
class ActionHandler(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val kind: Int,
) : Function0<Any?> {
    /**
     * Builds kind 16 with the arguments reordered. Invoking ActionHandler("a", "b", state) sets
     * state to Pair("a", "b"), because first lands in tertiary and second in primary.
     */
    constructor(first: String, second: String, state: MutableState<Any?>) : this(second, state, first, 16)

    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> run {
            // Without a cleaner, the peer chain is returned in its given order. With one, the
            // chain is cleaned for the host name held in tertiary.
            val cleaner = (primary as CertificatePinner).cleaner
            var certs = secondary as List<Certificate>
            if (cleaner != null) {
                certs = cleaner.clean(certs, tertiary as String)
            }
            // Every element must be an X509Certificate, otherwise the cast throws.
            certs.map { certificate -> certificate as X509Certificate }
        }
        1 -> {
            // Unlike kind 0, this branch requires a configured cleaner. It takes the host from the
            // connection address rather than from a plain string.
            val cleaner = (primary as CertificatePinner).cleaner!!
            val certs = (secondary as Handshake).peerCertificates
            cleaner.clean(certs, (tertiary as Address).url.host)
        }
        2 -> run {
            val book = secondary as Book
            val books = tertiary as MutableState<Book?>
            // Resets the selected book first and only then hands its id to the callback, so the
            // callback already sees the cleared state.
            books.value = null
            (primary as (String) -> Unit).invoke(book.id)
        }
        3 -> run {
            val books = tertiary as MutableState<Book?>
            val heading = secondary as MutableState<Any?>
            // Clears the other state before selecting this book, so afterwards only the book state
            // holds a value.
            heading.value = null
            books.value = primary as Book
        }
        4 -> run {
            val cd = secondary as Countdown
            val show = tertiary as MutableState<Countdown?>
            (primary as (String) -> Unit).invoke(cd.id)
            show.value = null
        }
        5 -> run {
            val show = tertiary as MutableState<Boolean>
            val date = secondary as MutableState<String>
            val millis = (primary as DatePickerState).selectedDateMillis
            // With no selected date this falls back to today(). Conversion uses the device's
            // default time zone, so the same millis can give a different date in another zone.
            date.value = if (millis != null) {
                Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString()
            } else today()
            show.value = false
        }
        6 -> run {
            val ep = primary as Episode
            val ctx = tertiary as Context
            val store = secondary as AppStore
            // Each episode becomes a Track with a fixed podcast type and an empty last field.
            val track = Track(ep.id, ep.title, ep.show, ep.url, "podcast", "")
            // The last-track record is reset to position 0 and the play history is updated before
            // playback starts.
            store.setLastTrack(track, 0L)
            store.addRecentPlay(track)
            Player.play(ctx, track)
        }
        7 -> run {
            val store = primary as AppStore
            val picked = secondary as MutableState<String>
            val expanded = tertiary as MutableState<Boolean>
            store.setName(picked.value)
            expanded.value = false
        }
        8 -> run {
            val busy = secondary as MutableState<Boolean>
            val onLogout = tertiary as (Any?) -> Unit
            // The busy flag is cleared at once, not when the logout coroutine finishes.
            busy.value = false
            (primary as CoroutineScope).launch { LogoutRunner(onLogout).run() }
            Unit
        }
        9 -> run {
            val ctx = primary as Context
            val expanded = tertiary as MutableState<Boolean>
            val picked = secondary as MutableState<String>
            // Saves the chosen base address. The toast tells the user that it takes effect on the
            // next login.
            Api.setBase(ctx, picked.value)
            expanded.value = false
            Toast.makeText(ctx, "已保存，重新登录生效", Toast.LENGTH_SHORT).show()
        }
        10 -> run {
            val store = primary as AppStore
            val book = secondary as Book
            val bm = tertiary as Bookmark
            // Identifies the bookmark to remove by the book's id together with the bookmark's
            // position.
            store.removeBookmark(book.id, bm.pos)
        }
        11 -> run {
            // A null selection yields an empty string rather than today's date, unlike kind 5. The
            // string is passed on before the dismiss callback runs.
            val formatted = (secondary as DatePickerState).selectedDateMillis?.let { millis ->
                Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString()
            } ?: ""
            (primary as (String) -> Unit).invoke(formatted)
            (tertiary as () -> Unit).invoke()
        }
        12 -> run {
            val pin = tertiary as MutableState<Boolean>
            val confirm = primary as (String) -> Unit
            // Navigates to the entry's destination only while the pin flag is false; otherwise the
            // tap does nothing.
            if (!pin.value) confirm((secondary as Entry).dest.id)
        }
        13 -> run {
            val pin = tertiary as MutableState<String?>
            // A plaintext already cached in the state skips decryption. A null result is not
            // stored, so the next tap tries to decrypt again.
            val plain = pin.value ?: VaultCrypto.decrypt(((primary as VaultEntry).secret)).also {
                pin.value = it
            }
            val ctx = secondary as Context
            if (plain != null && !plain.isBlank()) {
                // Copies the password and schedules the clipboard to be cleared after 60,000 ms. A
                // null or blank plaintext only shows the failure toast.
                ClipboardGuard.copyAndScheduleClear(ctx, plain, 60_000L)
                Toast.makeText(ctx, "密码已复制，60 秒后自动清除", Toast.LENGTH_SHORT).show()
            } else Toast.makeText(ctx, "解密失败，可能密钥已变更", Toast.LENGTH_SHORT).show()
        }
        14 -> run {
            val input = primary as MutableState<String>
            val amount = secondary as (Int) -> Unit
            val show = tertiary as MutableState<Boolean>
            // Input such as "12a" or "" parses to null, so nothing is applied and the dialog stays
            // open. Input "12" calls the callback with 12 and closes the dialog.
            val value = input.value.toIntOrNull()
            if (value != null) {
                amount(value)
                show.value = false
            }
        }
        15 -> run {
            val ctx = secondary as Context
            val show = tertiary as MutableState<String>
            // Any failure to start the activity, such as no app handling the URI, is swallowed
            // without feedback.
            runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(show.value))) }
            Unit
        }
        16 -> run {
            val state = secondary as MutableState<Pair<String, String>?>
            state.value = Pair(tertiary as String, primary as String)
        }
        17 -> run {
            (primary as CoroutineScope).launch { RetrySendMessage(secondary as MsgEntity, tertiary as String)() }
            Unit
        }
        18 -> run {
            val opened = tertiary as MutableState<Boolean>
            val body = secondary as MsgEntity
            // Closes the menu before passing the message body to the callback.
            opened.value = false
            (primary as (String) -> Unit).invoke(body.body)
        }
        19 -> run {
            val conv = primary as ConvEntity
            val showInfo = secondary as MutableState<ConvEntity?>
            val showAdd = tertiary as MutableState<Any?>
            // Shows the conversation info and clears the other dialog state in the same step.
            showInfo.value = conv
            showAdd.value = null
        }
        20 -> run {
            val busy = tertiary as MutableState<String>
            val reloadList = secondary as () -> Unit
            val text = busy.value
            (primary as (String) -> Unit).invoke(text)
            reloadList()
        }
        21 -> run {
            val moment = primary as MomentEntity
            val confirmDelete = secondary as () -> Unit
            val reportMoment = tertiary as () -> Unit
            // A moment whose userId matches the session user gets the delete confirmation. Any
            // other moment gets the report action.
            if (moment.userId == Session.userId) confirmDelete() else reportMoment()
        }
        22 -> run {
            val moment = primary as MomentEntity
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(Api.fileUrl(moment.video)), "video/*")
                // The new-task flag lets the view start from a non-activity context. If no app
                // handles the video MIME type, a toast is shown instead.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val ctx = tertiary as Context
            runCatching {
                ctx.startActivity(intent)
            }.onFailure { Social.toast("没有可用的视频播放器") }
            Unit
        }
        23 -> run {
            (primary as CoroutineScope).launch { ToggleLikeMomentAction(secondary as MomentEntity, tertiary as SocialDb)() }
            Unit
        }
        24 -> run {
            val deleteTarget = secondary as MutableState<MomentEntity?>
            // Clears the delete target before the delete runs, and passes the coroutine scope
            // itself to the action.
            deleteTarget.value = null
            (primary as CoroutineScope).launch { DeleteMomentAction(tertiary as MomentEntity)(this) }
            Unit
        }
        else -> run {
            // Any kind not matched above, including negative values, lands here. It picks the dial
            // and then collapses the menu.
            val picker = primary as (Dial) -> Unit
            val expanded = tertiary as MutableState<Boolean>
            picker(secondary as Dial)
            expanded.value = false
        }
    }
}
