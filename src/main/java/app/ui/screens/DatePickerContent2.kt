package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

/**
 * Both kinds render the same DatePicker over the shared state, so kind has no visible effect.
 */
private class DatePickerContent2(private val datePickerState: DatePickerState, private val kind: Int) {
  @Composable context(ColumnScope) operator fun invoke() {
    when (kind) {
      0 -> DatePicker(datePickerState)
      else -> DatePicker(datePickerState)
    }
  }
}
