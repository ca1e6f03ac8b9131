/*
 * Writes an incoming value into one Compose state, and the mode fixed at construction decides how.
 * A mode may store the value as is, reformat it with formatCodeGroups, cut it to a maximum length,
 * or reject it when it exceeds a limit. The Uri modes either append to a capped list or set a
 * single non-null value.
 */
package app.social.ui

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class StateUpdater(
    target: MutableState<*>,
    private val mode: Int
) : (Any?) -> Unit {
    // The state holds a String, a List<Uri> or a Uri? depending on mode.
    @Suppress("UNCHECKED_CAST")
    private val state = target as MutableState<Any?>

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> state.value = value as String
            1 -> state.value = value as String
            2 -> state.value = formatCodeGroups(value as String)
            3 -> state.value = value as String
            4 -> state.value = value as String
            5 -> state.value = value as String
            // Over-limit input is rejected whole, not cut: a 2001-character value leaves the old
            // text in place.
            6 -> if ((value as String).length <= 2000) state.value = value
            7 -> state.value = (value as String).take(40)
            8 -> state.value = value as String
            9 -> state.value = (value as String).take(40)
            // This mode cuts instead of rejecting: a 30-character value is stored as its first 24
            // characters.
            10 -> state.value = (value as String).take(24)
            11 -> state.value = (value as String).take(30)
            12 -> state.value = value as String
            13 -> if ((value as String).length <= 200) state.value = value
            14 -> if ((value as String).length <= 20) state.value = value
            15 -> if ((value as String).length <= 20) state.value = value
            16 -> state.value = value as String
            17 -> if ((value as String).length <= 1000) state.value = value
            18 -> {
                // A null Uri is ignored, and each new Uri is appended as a new list capped at 9
                // entries, so a tenth Uri is dropped.
                val uri = value as Uri?
                if (uri != null && (state.value as List<Any?>).size < 9) {
                    state.value = (state.value as List<Any?>) + uri
                }
            }
            else -> {
                val uri = value as Uri?
                if (uri != null) state.value = uri
            }
        }
    }
}
