/*
 * Runs one of eleven small actions (branches 0 to 9 and a catch-all) through a single `Function1`,
 * chosen by the fixed `branch` number. Each branch reads the three values captured at construction
 * (`first`, `second`, `third`), casts them to its own types and takes `p1` as the call argument.
 * Most branches update Compose state, navigate, persist data or launch work, then return `Unit`.
 * Branches 1 and 7 instead return the object built from their captures.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.ui.screen

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.LifecycleOwner
import com.dalvanix.wanxiang.core.Backup
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.MsgEntity
import app.ui.actions.openRoute
import app.nav.NavigationState
import app.ui.screens.setIntState
import app.ui.screens.DisposableCleanup
import app.social.ui.RevokeMessageAction
import app.social.ui.updateOtpIfComplete
import app.compose.EffectDisposer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException
import kotlinx.coroutines.launch

// Shared body for several captured lambdas; [branch] picks which one runs.
class ActionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val branch: Int,
) : Function1<Any?, Any?> {
    /**
     * Casts are unchecked until the call, so a capture of the wrong type only fails with a
     * ClassCastException when `invoke` runs; any branch value above 9 falls to the last case.
     */
    override fun invoke(p1: Any?): Any? = when (branch) {
        0 -> {
            val cause = p1 as Throwable
            // Applies the captured function to the element held in `second`; a non-null result
            // means that call threw, and the wrapped failure is reported to the captured context.
            val handler = (first as Function1<Any?, Unit>).callUndeliveredElementCatchingException(second, null)
            if (handler != null) {
                handleCoroutineException(third as CoroutineContext, handler)
            }
            Unit
        }

        1 -> {
            val scope = p1 as DisposableEffectScope
            val binder = first as OnBackPressedDispatcher
            val lifecycle = second as LifecycleOwner
            val observer = third as OnBackPressedCallback
            // Ties the callback to the lifecycle owner, and the returned `EffectDisposer` becomes
            // the result of this effect.
            binder.addCallback(lifecycle, observer)
            EffectDisposer(observer, 1)
        }

        2 -> {
            val link = p1 as String
            (first as MutableState<Boolean>).value = true
            // The flag is set before navigating, and the target route is the link text prefixed
            // with "legal:".
            openRoute(second as NavigationState, third as AppStore, "legal:$link")
            Unit
        }

        3 -> {
            val sanitized = p1 as String
            // Input is accepted only while the int state is zero or below and the text has at most
            // 32 characters; a 33-character string leaves both text states unchanged.
            if ((first as MutableIntState).intValue <= 0 && sanitized.length <= 32) {
                (second as MutableState<String>).value = sanitized
                (third as MutableState<String>).value = ""
            }
            Unit
        }

        4 -> {
            val sanitized = p1 as String
            (third as MutableState<String>).value = sanitized
            (first as Function2<String, String, Unit>).invoke(second as String, sanitized)
            Unit
        }

        5 -> {
            val p = p1 as String
            (second as MutableState<String>).value = p
            setIntState(third as MutableState<Int>, 0)
            (first as ActivityResultLauncher<String>).launch(Backup.suggestName())
            Unit
        }

        6 -> {
            val target = p1 as Uri?
            val app = third as Context
            val passState = first as MutableState<String>
            // With no target Uri or a blank password, nothing is exported and the password state
            // is cleared.
            if (target == null || passState.value.isBlank()) {
                passState.value = ""
            } else {
                val store = second as AppStore
                val r = p1.runCatching {
                    // Encrypts the exported JSON with the password, writes the bytes to the target
                    // and yields the byte count.
                    val ok = Backup.encrypt(passState.value, store.exportJson())
                    app.contentResolver.openOutputStream(target)?.use { it.write(ok) }
                    ok.size
                }
                if (r.isSuccess) {
                    val payload = r.getOrNull()
                    // Integer division rounds down, so 3000 bytes shows as 2 KB; duration 1 is
                    // `Toast.LENGTH_LONG`.
                    Toast.makeText(app, "已导出加密备份（${payload!!.toInt() / 1024} KB）", 1).show()
                }
                val fail = r.exceptionOrNull()
                if (fail != null) {
                    Toast.makeText(app, "导出失败：${fail.message}", 1).show()
                }
                // The password is cleared whether the export succeeded or failed.
                passState.value = ""
            }
            Unit
        }

        7 -> {
            val prefs = first as SharedPreferences
            val listenerRef = second as String
            DisposableCleanup(prefs, listenerRef, third as MutableState<Map<String, Boolean>?>, 1)
        }

        8 -> {
            val query = third as MutableState<String>
            // Only non-blank queries go into history, but the keyboard, if there is one, is hidden
            // either way.
            if (!query.value.isBlank()) {
                (first as AppStore).addSearchHistory(query.value)
            }
            val c = second as SoftwareKeyboardController?
            c?.hide()
            Unit
        }

        9 -> {
            // Keep only the digits of the captured text.
            val normalized = buildString {
                val text = first as String
                val length = text.length
                var index = 0
                // Keeps only characters where `isDigit` is true, so "12-34 5" becomes "12345".
                while (index < length) {
                    val ch = text[index]
                    if (ch.isDigit()) append(ch)
                    index++
                }
            }
            updateOtpIfComplete(second as State<String?>, third as MutableState<String?>, normalized)
            Unit
        }

        else -> {
            val targetMessageId = p1 as String
            val message = second as MsgEntity
            (first as MutableMap<String, String>)[message.id] = targetMessageId
            (third as CoroutineScope).launch(block = RevokeMessageAction(message))
            Unit
        }
    }
}
