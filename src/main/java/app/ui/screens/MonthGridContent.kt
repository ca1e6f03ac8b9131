package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable
import app.ui.screens.NavArrow
import app.ui.theme.blueAccent
import com.dalvanix.wanxiang.core.Almanac
import com.dalvanix.wanxiang.core.DayInfo
import com.dalvanix.wanxiang.data.AppData

import java.time.LocalDate
import java.time.YearMonth

// Content of the calendar card: month header with navigation, weekday row and the day grid
internal class MonthGridContent(
    val minMonth: YearMonth,
    val maxMonth: YearMonth,
    val displayedMonth: MutableState<YearMonth>,
    val appData: AppData,
    val highlightColor: Color,
    val selectedDate: MutableState<LocalDate?>
) {

    /**
     * Takes the parent column's scope so its rows stack inside the calendar card; it reads
     * displayedMonth and selectedDate on each composition, so a write to either redraws it.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The header shows the year and month number of displayedMonth.
            Text(
                "${displayedMonth.value.year} 年 ${displayedMonth.value.monthValue} 月",
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The bound is inclusive: at minMonth the back arrow is disabled, so navigation never
            // goes below it.
            val canGoBack = displayedMonth.value > minMonth
            // The lambda is remembered without keys, which works because it reads
            // displayedMonth.value at click time instead of capturing the month.
            val onPrevious: () -> Unit = remember {
                { displayedMonth.value = displayedMonth.value.minusMonths(1) }
            }
            NavArrow("‹", canGoBack, onPrevious)
            Spacer(Modifier.width(8.dp))
            // Mirrors canGoBack, so maxMonth is the last reachable month.
            val canGoForward = displayedMonth.value < maxMonth
            val onNext: () -> Unit = remember {
                { displayedMonth.value = displayedMonth.value.plusMonths(1) }
            }
            NavArrow("›", canGoForward, onNext)
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            // The labels run Monday to Sunday to match the Monday-based offset used for the grid
            // below.
            for (weekday in listOf("一", "二", "三", "四", "五", "六", "日")) {
                Text(
                    weekday,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        Spacer(Modifier.height(6.dp))

        // Weeks start on Monday; leading and trailing cells are empty
        val leadingBlanks = displayedMonth.value.atDay(1).dayOfWeek.value - 1
        val daysInMonth = displayedMonth.value.lengthOfMonth()
        val cells = ArrayList<Int?>()
        for (i in 0 until leadingBlanks) {
            cells.add(null)
        }
        for (day in 1..daysInMonth) {
            cells.add(day)
        }
        // Pads the last row with blanks so chunked(7) yields only full rows. A month starting on
        // Wednesday has 2 blanks, and with 31 days its 33 cells pad to 35, giving five rows. A
        // 28-day month starting on Monday needs no padding and fills exactly four rows.
        while (cells.size % 7 != 0) {
            cells.add(null)
        }

        // Keyed on the displayed month, so Almanac.of runs once per day of that month and runs
        // again only after navigation, not on every selection tap.
        val dayInfos: Map<LocalDate, DayInfo?> = remember(displayedMonth.value) {
            // Values may be null, so the lookups below go through safe calls.
            val map = LinkedHashMap<LocalDate, DayInfo?>()
            for (day in 1..displayedMonth.value.lengthOfMonth()) {
                val date = displayedMonth.value.atDay(day)
                map[date] = Almanac.of(date)
            }
            map
        }

        for (week in cells.chunked(7)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                for (day in week) {
                    Box(
                        Modifier.weight(1f).height(46.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        if (day != null) {
                            // Rebuilds the full date from the cell's day number and the displayed
                            // month.
                            val date = displayedMonth.value.atDay(day)
                            val isSelected = date == selectedDate.value
                            val isToday = date == LocalDate.now()
                            val hasEvent = appData.events.any { it.date == date.toString() }
                            val hasOpenTodo = appData.todos.any { it.due == date.toString() && !it.done }

                            val info = dayInfos[date]
                            val festival = info?.festivals?.firstOrNull()
                            // The label uses the first festival cut to three characters, then the
                            // term, then Almanac.shortLunar; a five-character festival name shows
                            // only its first three.
                            val label = festival?.take(3) ?: info?.term ?: Almanac.shortLunar(date)
                            // A festival or term marks the day as special, which gives its label
                            // the highlight colour unless the day is selected.
                            val isSpecialDay = festival != null || info?.term != null

                            // Selection wins over today for the background; today alone gets a
                            // faint 16 percent tint of the highlight colour.
                            Box(
                                Modifier
                                    .size(38.dp)
                                    .clip(RoundedCornerShape(11.dp))
                                    .background(
                                        if (isSelected) highlightColor
                                        else if (isToday) highlightColor.copy(alpha = 0.16f)
                                        else Color.Transparent
                                    )
                                    .pressable(onClick = { selectedDate.value = date }),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    // The day number is bold for today or the selected day, and
                                    // white when selected so it shows on the solid highlight.
                                    Text(
                                        day.toString(),
                                        color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp,
                                        fontWeight = if (!isSelected && !isToday) FontWeight.Normal else FontWeight.Bold
                                    )
                                    // Selection overrides the special-day colour so the label
                                    // stays readable on the filled background.
                                    val labelColor = if (isSelected) {
                                        Color.White.copy(alpha = 0.85f)
                                    } else if (!isSpecialDay) {
                                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                                    } else {
                                        highlightColor
                                    }
                                    Text(
                                        label,
                                        color = labelColor,
                                        fontSize = 7.sp,
                                        maxLines = 1
                                    )
                                }
                                // Marker dot for days with events or unfinished todos
                                if (hasEvent || hasOpenTodo) {
                                    // The dot sits in the top end corner and turns white when the
                                    // day is selected so it stays visible on the highlight.
                                    Box(
                                        Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(top = 3.dp, end = 4.dp)
                                            .size(3.dp)
                                            .clip(CircleShape)
                                            .background(if (isSelected) Color.White else blueAccent)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
