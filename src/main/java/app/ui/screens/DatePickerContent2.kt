/*
 * Renders a Material 3 DatePicker bound to a caller-owned DatePickerState, so the selection stays
 * in that state.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
private class DatePickerContent2(private val datePickerState: DatePickerState, private val kind: Int) {
  @Composable operator fun invoke(scope: ColumnScope) {
    when (kind) {
      // Whatever the kind, the same DatePicker is drawn.
      0 -> DatePicker(datePickerState)
      else -> DatePicker(datePickerState)
    }
  }
}
