/*
 * A click action that resets a float state to zero.
 */
package app.ui.screens

import androidx.compose.runtime.MutableFloatState

private class ResetFloatStateAction(private val state: MutableFloatState, private val kind: Int) : () -> Unit {
  override fun invoke() {
    when (kind) {
      // Every kind sets 0f.
      0 -> { state.floatValue = 0f }
      else -> { state.floatValue = 0f }
    }
  }
}
