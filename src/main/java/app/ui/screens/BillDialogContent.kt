/*
 * Renders the body of a bill-entry dialog: a title and hint, two text fields, an optional error
 * line, and cancel and save links. The caller owns all three MutableStates, so typed text survives
 * recomposition. The caller can also write remarkState to show a message. Saving hands both field
 * strings to onSave exactly as typed.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.screens.ToolField
import app.ui.theme.lightRoseAccent

/**
 * 「补录账单」弹层内容。
 */
@Composable private fun BillDialogContent(
    amountState: MutableState<String>, totalState: MutableState<String>,
    remarkState: MutableState<String>, onDismiss: () -> Unit, onSave: (String, String) -> Unit,
) {
    // Clipping before background keeps the surface colour inside the 24 dp rounded corners.
    // Padding after background insets the content without leaving an uncoloured margin.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surface).padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text("补录账单", style = MaterialTheme.typography.titleLarge)
        Text("知道总额就能记，分项以后再补。",
            modifier = Modifier.padding(top = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(14.dp))
        // The fields are controlled: each edit writes straight back to the caller's state, and
        // that state drives the next recomposition.
        ToolField(amountState.value, { amountState.value = it },
            Modifier.fillMaxWidth(), "账期 2026-10")
        Spacer(Modifier.height(8.dp))
        ToolField(totalState.value, { totalState.value = it },
            modifier = Modifier.fillMaxWidth(), label = "账单总额 ¥")
        // 错误提示（非空白时红色一行）
        if (!remarkState.value.isBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(remarkState.value, color = lightRoseAccent, fontSize = 10.5.sp)
        }
        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, onDismiss)
            Spacer(Modifier.width(16.dp))
            LinkText("保存", MaterialTheme.colorScheme.primary,
                {
                    // The old message is cleared before onSave runs, so a stale error disappears.
                    // onSave can still set remarkState again in the same click to show a new
                    // error.
                    remarkState.value = ""
                    onSave(amountState.value, totalState.value)
                })
        }
    }
}
