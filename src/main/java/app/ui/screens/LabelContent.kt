/*
 * Draws one of two labels chosen by kind, casting values from two untyped MutableState holders on
 * each composition. Kind 0 needs a String title and a List; any other kind needs a Boolean and a
 * Set.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import app.ui.avatar.SectionTitle

// kind 0: program section header with episode count; other kinds: create button label with selection count
class LabelContent(
    private val kind: Int,
    private val titleState: MutableState<*>,
    private val itemsState: MutableState<*>,
) : @Composable (Any) -> Unit {
    @Composable
    override operator fun invoke(scope: Any) {
      when (kind) {
        0 -> SectionTitle(
          if ((titleState.value as String).isNullOrBlank()) "节目" else (titleState.value as String),
          "" + (itemsState.value as List<*>).size + " 集")

        else -> Text(
          text = if (titleState.value as Boolean) "创建中…" else "创建（" + (itemsState.value as Set<*>).size + "）",
          fontSize = 13.sp,
        )
      }
    }
}
