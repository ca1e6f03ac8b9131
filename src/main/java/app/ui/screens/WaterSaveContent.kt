/*
 * Renders one row holding a goal input field and a save button, both working on the text held in
 * goalState. Typing goes through a remembered InputChangeHandler built from goalState. A press on
 * the button calls a remembered ActionHandler, which also receives onGoalChange and confirmState.
 */
package app.ui.screens

import app.ui.actions.StoreUpdateAction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.handlers.ActionHandler
import app.ui.theme.deepGrayAccent

/** Card content with the daily goal field and its save button. */
class WaterSaveContent(
    val onGoalChange: StoreUpdateAction,
    val goalState: MutableState<String>,
    val confirmState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val value = goalState.value
            // With no key, this handler is created only once and keeps the first goalState it was
            // given, even if a different state is passed in later.
            val onValueChange = remember { InputChangeHandler(goalState, 6) }
            OmniField(value, onValueChange, Modifier.weight(1f), "每日目标 ml")
            Spacer(Modifier.width(10.dp))
            // Keying on onGoalChange rebuilds the handler when a new action arrives, so a press
            // never calls a stale one.
            val onSave = remember(onGoalChange) { ActionHandler(goalState, onGoalChange, confirmState, 14) }
            // Padding comes after pressable, so the press target covers the padded area as well as
            // the label.
            Box(
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .pressable { onSave() }
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("保存", color = deepGrayAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
