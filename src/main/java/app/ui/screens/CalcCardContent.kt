/*
 * Draws a calculator card with the current input and, below it, the result in the accent color,
 * both aligned to the bottom end of a 96dp box. A row underneath has a backspace icon button and a
 * "清空" text button. Both buttons build a FormResetAction from the same input and result states and
 * differ only in the code, 2 or 3. Each action is remembered, so it survives recomposition.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.FormResetAction
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

class CalcCardContent(val inputState: MutableState<String>, val resultState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val input = inputState.value
        Box(
            modifier = Modifier.fillMaxWidth().height(96.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            Column(horizontalAlignment = Alignment.End) {
                // A blank input shows "0", so the display line is never empty.
                val displayInput = if (input.isBlank()) "0" else input
                Text(
                    text = displayInput,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                    maxLines = 2
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = if (resultState.value.isBlank()) "" else "= " + resultState.value,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                    color = LocalAccentColor.current,
                    maxLines = 1
                )
            }
        }
        // Local references captured by the remembered actions below.
        val res = resultState
        val inp = inputState
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            Box(
                modifier = Modifier.size(44.dp).clip(CircleShape).pressable(onClick = remember { FormResetAction(2, inp, res) }),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.AutoMirrored.Filled.Backspace, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(Modifier.width(8.dp))
            Box(
                modifier = Modifier.heightIn(min = 44.dp).pressable(onClick = remember { FormResetAction(3, inp, res) }).padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("清空", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
