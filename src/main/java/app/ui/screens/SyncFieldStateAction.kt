/*
 * A click action that copies one AppData text field into an editable value state and raises a
 * flag.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData

private class SyncFieldStateAction(private val data: AppData, private val valueState: MutableState<String>, private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
  override fun invoke() {
    when (kind) {
      // Kind 0 copies the nickname. The value is set before the flag, so the text is ready when
      // the flag turns true.
      0 -> { valueState.value = data.nickname
        state.value = true }
      else -> { valueState.value = data.smsTarget
        state.value = true }
    }
  }
}
