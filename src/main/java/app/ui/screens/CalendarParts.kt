/*
 * Small calendar and editor pieces. stateView wraps a plain value plus a callback as a
 * MutableState, so holder-based components such as MonthGridContent can drive state the screen
 * owns. MonthGrid uses it for both the shown month and the selected day, and ignores a null
 * selection. The rest are tappable chips, a round pressable icon box and a time text field.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.AppData
import java.time.LocalDate
import java.time.YearMonth

/** A MutableState view of a screen's value and its setter, for pieces that take state holders. */
fun <T> stateView(value: T, onChange: (T) -> Unit): MutableState<T> = object : MutableState<T> {
    // Assigning value calls onChange instead of storing it, so the caller stays the owner and
    // receives every write.
    override var value: T
        get() = value
        set(v) = onChange(v)
    // Destructuring as (value, setter) works as with remember-style state.
    override fun component1(): T = value
    // The setter half is onChange itself, so writes through it take the same path as assigning
    // value.
    override fun component2(): (T) -> Unit = onChange
}

/** Month card of the calendar: header with arrows, weekdays and the day grid. */
@Composable
fun ColumnScope.MonthGrid(
    month: YearMonth, minMonth: YearMonth, maxMonth: YearMonth, onMonth: (YearMonth) -> Unit,
    selected: LocalDate, onSelect: (LocalDate) -> Unit, data: AppData, accent: Color,
) = MonthGridContent(minMonth, maxMonth, stateView(month, onMonth), data, accent, stateView<LocalDate?>(selected) { if (it != null) onSelect(it) })(this)

/** Small tappable box around an icon or emoji. */
@Composable
fun PressableBox(enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The 36 dp circle is clipped before pressable is applied, so the tappable area is the round
    // shape.
    Box(modifier.size(36.dp).clip(CircleShape).pressable(enabled, onClick = onClick), contentAlignment = Alignment.Center) { content() }
}

/** "+ 添加" chip beside a section title. */
@Composable
fun AddChip(onClick: () -> Unit) {
    // Chip colours follow the accent from LocalAccentColor, with a 16% alpha fill behind the
    // accent-tinted icon and text.
    val accent = LocalAccentColor.current
    Row(
        Modifier.clip(RoundedCornerShape(10.dp)).background(accent.copy(alpha = 0.16f)).pressable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the label next to it gives the meaning.
        Icon(Icons.Filled.Add, null, Modifier.size(13.dp), tint = accent)
        Text("添加", color = accent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

/** Quick date choice in the event editor. */
@Composable
fun QuickDateChip(label: String, onClick: () -> Unit) {
    // Uses a 6% onSurface fill rather than the accent, unlike AddChip.
    Box(
        Modifier.clip(RoundedCornerShape(9.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
            .pressable(onClick = onClick).padding(horizontal = 8.dp, vertical = 5.dp),
    ) { Text(label, fontSize = 10.5.sp) }
}

/** Time of an event as HH:mm; empty means no time. */
@Composable
fun TimeField(time: String, onChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // Input is filtered to digits and colons and cut to 5 characters before it reaches onChange.
    // For example, "12:30pm" becomes "12:30". Hour and minute ranges are not checked here.
    OutlinedTextField(
        value = time,
        onValueChange = { t -> onChange(t.filter { it.isDigit() || it == ':' }.take(5)) },
        modifier = modifier,
        singleLine = true,
        label = { Text("时间 HH:mm") },
    )
}
