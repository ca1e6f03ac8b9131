/*
 * Renders the add-or-edit form for a countdown as dialog content: two text fields, a wrapping row
 * of repeat choices, a checkbox row, and cancel/save links. The caller owns every value through
 * the MutableState holders passed in. This class reads their .value for display and hands the
 * holders to action objects that write them back. A null countdown selects the adding title, and
 * countdown is passed along with the states to the save action. Implementing @Composable () ->
 * Unit lets an instance be used wherever a composable content lambda is expected.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.StateSetterAction
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.Countdown

@OptIn(ExperimentalLayoutApi::class)
class CountdownDialogContent(
    private val countdown: Countdown?,
    private val nameState: MutableState<String>,
    private val dateState: MutableState<String>,
    private val repeatOptions: List<String>,
    private val selectedRepeat: MutableState<String>,
    private val reminderState: MutableState<Boolean>,
    private val onCancel: () -> Unit,
    private val onSave: (Any?) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The first padding sits outside the background, so the surface colour is inset 24dp from
        // the edge and the content sits a further 20dp inside it.
        Column(Modifier
            .padding(24.dp)
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp)) {
            // Null means a new countdown and gives the adding title; any existing countdown gives
            // the editing title.
            Text(if (countdown == null) "添加倒数日" else "编辑倒数日", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(14.dp))
            // remember keeps one setter object across recompositions instead of building a new one
            // on each recomposition.
            OmniField(
                nameState.value,
                remember { StateSetterAction(nameState, 15) },
                Modifier.fillMaxWidth(),
                "名称，比如「回家」")
            Spacer(Modifier.height(8.dp))
            OmniField(
                dateState.value,
                remember { StateSetterAction(dateState, 16) },
                Modifier.fillMaxWidth(),
                "日期 2027-01-01")
            Spacer(Modifier.height(10.dp))
            // Options wrap onto further lines when they exceed the width, with 7dp gaps in both
            // directions.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp)) {
                for (repeatOption in repeatOptions) {
                    Box(
                        modifier = Modifier.size(40.dp).clip(CircleShape)
                            .background(if (repeatOption == selectedRepeat.value) LocalAccentColor.current.copy(alpha = 0.2f) else Color.Transparent)
                            .pressable(onClick = remember(repeatOption) { CategorySelectAction(3, selectedRepeat, repeatOption) }),
                        contentAlignment = Alignment.Center) {
                        Text(repeatOption, fontSize = 20.sp)
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // Pressing anywhere in the row goes through FlagToggleAction, while the checkbox
            // reports through its own setter. Both target reminderState.
            Row(
                Modifier.pressable(onClick = remember { FlagToggleAction(reminderState, 0) }),
                verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = reminderState.value, onCheckedChange = remember { StateSetterAction(reminderState, 17) })
                Text(
                    "每年重复（生日 / 纪念日）",
                    fontSize = 11.5.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, onCancel)
                Spacer(Modifier.width(16.dp))
                // Rebuilt only when onSave or countdown changes. The state holders are handed over
                // as objects, not as their current values.
                LinkText("保存", MaterialTheme.colorScheme.primary, remember(onSave, countdown) { ActionLambda2(this, onSave, countdown, nameState, dateState, selectedRepeat, reminderState) })
            }
        }
    }
}
