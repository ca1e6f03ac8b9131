/*
 * Each call writes a fixed pair of values into two untyped Compose states, picked by kind, so one
 * class can serve many buttons. Most branches reset a form or dialog, and a few derive the new
 * value from the current one. Branches that read a state assume its type: kind 2 needs a String,
 * and kinds 4, 10 and 11 need a Boolean.
 */
package app.ui.actions

import androidx.compose.runtime.MutableState
import app.ui.screens.BotConfig
import com.dalvanix.wanxiang.core.Tts
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.today
import java.util.UUID

/** Click action that updates two states; [kind] selects what is written into them. */
class FormResetAction(
    private val kind: Int,
    private val flagState: MutableState<Any?>,
    private val textState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { flagState.value = false; textState.value = null }
            // Fills the text state with a fresh config whose id is a random UUID, so every click
            // produces a distinct id.
            1 -> { flagState.value = false; textState.value = BotConfig(UUID.randomUUID().toString(), "", "", "gpt-4o-mini", "", "你是 YAI，运行在「万象」里的助手。回答简洁、准确、直接，不说客套话。", false) }
            // Works like backspace: "123" becomes "12". An empty string is left alone, and then
            // the text state is not touched either.
            2 -> { val s = flagState.value as String; if (s.isNotEmpty()) { flagState.value = s.substring(0, s.length - 1); textState.value = "" } }
            3 -> { flagState.value = ""; textState.value = "" }
            // The text is derived from the flag's new value: false to true writes "salary", and
            // true to false writes "food".
            4 -> { flagState.value = !(flagState.value as Boolean); textState.value = if (flagState.value as Boolean) "salary" else "food" }
            5 -> { flagState.value = today(); textState.value = false }
            6 -> { flagState.value = false; textState.value = null }
            7 -> { flagState.value = Api.base; textState.value = true }
            8 -> { flagState.value = 0; textState.value = null }
            // Remember the chunk being read (or the start) before stopping playback
            9 -> { val idx = Tts.currentChunk; flagState.value = if (idx >= 0) idx else 0; textState.value = true; Tts.stop() }
            10 -> { flagState.value = !(flagState.value as Boolean); textState.value = "" }
            // The text is cleared only when the flag turns off, so turning it on keeps any earlier
            // text.
            11 -> { flagState.value = !(flagState.value as Boolean); if (!(flagState.value as Boolean)) textState.value = null }
            12 -> { flagState.value = false; textState.value = null }
            13 -> { flagState.value = ""; textState.value = false }
            14 -> { flagState.value = ""; textState.value = false }
            // Kinds 15 to 17 each set a mode name and clear the text state.
            15 -> { flagState.value = "login"; textState.value = "" }
            16 -> { flagState.value = "register"; textState.value = "" }
            17 -> { flagState.value = "reset"; textState.value = "" }
            else -> { flagState.value = 1; textState.value = "" }
        }
    }
}
