/*
 * Shows water intake for the last seven days as a small bar chart with day labels, then chips for
 * the week's total, the days meeting dailyGoal and the current run of goal days. Every figure
 * reads appData.water keyed by the date's ISO text, counting a missing day as 0.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.MiniBars
import app.ui.theme.deepGrayAccent
import com.dalvanix.wanxiang.data.AppData
import java.time.LocalDate

/** 最近7天迷你柱状图 + 统计摘要 */
@Composable
fun ColumnScope.WaterWeekStats(appData: AppData, dailyGoal: Int) {
        // Counting 6 down to 0 orders the days oldest first, so index 6 is today, which the label
        // loop relies on.
        val days = (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) }
        val values = days.map { (appData.water[it.toString()] ?: 0).toFloat() }
        MiniBars(ArrayList(values), Modifier.fillMaxWidth().height(90.dp), deepGrayAccent, false)
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
            days.forEachIndexed { i, d ->
                val today = i == 6
                Text(if (today) "今天" else "${d.dayOfMonth}",
                    fontSize = 11.sp,
                    color = if (today) deepGrayAccent else MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val total = days.sumOf { appData.water[it.toString()] ?: 0 }
            // A day counts as hit when its amount is at least dailyGoal; a goal of 0 or less makes
            // all seven days count.
            val hit = days.count { (appData.water[it.toString()] ?: 0) >= dailyGoal }
            // 今天未达标时从昨天开始往前数连续达标天数
            var streak = 0
            var d = LocalDate.now()
            // Example with goal 2000: today 500, yesterday 2100, the day before 2500, earlier 0;
            // the walk starts at yesterday and ends with streak 2. The loop stops once streak
            // passes 400.
            if ((appData.water[d.toString()] ?: 0) < dailyGoal) d = d.minusDays(1)
            while ((appData.water[d.toString()] ?: 0) >= dailyGoal) { streak++; d = d.minusDays(1); if (streak >
            400) break }
            InfoChip("七天总量", "${total} ml", Modifier.weight(1f))
            InfoChip("达标天数", "$hit 天", Modifier.weight(1f))
            InfoChip("连续", "$streak 天", Modifier.weight(1f))
        }
}
