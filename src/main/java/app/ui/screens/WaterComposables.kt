/*
 * Builds the water-tracking screen: a progress card with add buttons, an optional goal-editing
 * card, a seven-day summary and a footnote, plus small chip and button composables. Progress is
 * derived from the day's intake and the goal in AppData. The store actions and a shared visibility
 * flag are handed to the child cards, which decide when to call them.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.StoreUpdateAction
import app.ui.avatar.GlassCard
import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import app.ui.theme.cardSpacing

import com.dalvanix.wanxiang.data.AppData

@Composable
fun WaterScreen(data: AppData, onAddWater: StoreUpdateAction, onGoalChange: StoreUpdateAction) {
    // Held as a MutableState object, not only a delegate, so the goal card and the settings card
    // can flip the same flag that the delegate below reads.
    val showState = remember { mutableStateOf(false) }
    var showSettings by showState
    // Text buffer for the goal editor, seeded from the current goal on first composition only.
    val goalState = remember { mutableStateOf(data.waterGoal.toString()) }
    // Clamped to at least 1 so the division below never divides by zero; a stored goal of 0
    // becomes 1.
    val goal = data.waterGoal.coerceAtLeast(1)
    val todayWater = data.todayWater
    // Fraction of the goal reached, capped to 0..1. For example, 1500 of 2000 gives 0.75, while
    // 2500 of 2000 would be 1.25 and is shown as 1.
    val progress = (todayWater.toFloat() / goal).coerceIn(0f, 1f)

    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = cardSpacing), verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(6.dp))
        GlassCard(padding = PaddingValues(22.dp)) { WaterGoalCard(progress, todayWater, goal, onAddWater, showState).run { Content() } }
        if (showSettings) { Spacer(Modifier.height(10.dp)); GlassCard(padding = PaddingValues(14.dp)) { WaterSaveContent(onGoalChange, goalState, showState)(this) } }
        SectionTitle("近七天")
        GlassCard(padding = PaddingValues(16.dp)) { WaterWeekStats(data, goal) }
        Spacer(Modifier.height(20.dp))
        Text("目标不是硬指标，出汗多、天气热就多喝一点。\n跨天会自动从零开始，不需要手动清零。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, lineHeight = 15.sp)
        Spacer(Modifier.height(26.dp))
    }
}

@Composable
fun InfoChip(title: String, value: String, modifier: Modifier) {
    // The caller's modifier comes first, so any size it sets applies before the rounded clip, the
    // faint tint and the padding.
    Column(modifier = modifier.clip(RoundedCornerShape(11.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f)).padding(vertical = 9.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
        Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
    }
}

@Composable
fun WaterButton(text: String, color: Color, modifier: Modifier, onClick: () -> Unit) {
    // Fixed 48 dp height, with a vertical gradient from 22% to 10% of the given colour behind the
    // label.
    Box(modifier = modifier
        .height(48.dp)
        .clip(RoundedCornerShape(13.dp))
        .background(Brush.verticalGradient(listOf(color.copy(alpha = 0.22f), color.copy(alpha = 0.1f))))
        .pressable(onClick = onClick),
        contentAlignment = Alignment.Center) {
        Text(text, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
