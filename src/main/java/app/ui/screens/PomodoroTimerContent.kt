/*
 * Shows a countdown as large mm:ss text with a status hint beneath it, reading the
 * remaining-seconds and focus-lock states shared with the caller. Both the time text and the hint
 * are worked out again from those states at each composition, so changes to the states show up on
 * screen.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.util.Locale

class PomodoroTimerContent(
    private val focusDurationMinutes: Int,
    private val remainingSecondsState: MutableState<Int>,
    private val focusLockState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            val t = getSessionCount(remainingSecondsState)
            // Splits the count into whole minutes and leftover seconds, each zero-padded to two
            // digits: t = 125 gives 02:05. The locale is fixed rather than taken from the device
            // default.
            val text = String.format(Locale.CHINA, "%02d:%02d", t / 60, t % 60)
            Text(
                text,
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-1.5).sp
            )
            // Branches are tried in order, so a running timer shows the focus hint whatever the
            // count. The value is compared with focusDurationMinutes as is, and if that is 0, a
            // count of 0 shows the ready hint rather than the finished one.
            val hint = when {
                isPomodoroRunning(focusLockState) -> "保持专注"
                remainingSecondsState.value == focusDurationMinutes -> "准备好就开始"
                remainingSecondsState.value == 0 -> "完成，休息一下"
                else -> "已暂停"
            }
            Text(
                hint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp
            )
        }
    }
}
