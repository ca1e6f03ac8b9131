/*
 * Draws a reader settings panel that edits font size, line spacing, background, page-turn mode and
 * read-aloud speed. Every control first writes the MutableState passed in from outside, so the
 * reader recomposes at once, and then persists the value. Font size and line spacing are saved
 * through AppStore only when a slider drag ends. The background is saved through AppStore on each
 * tap. Page-turn mode and speed go straight into SharedPreferences under "page_turn" and
 * "tts_rate".
 */
package app.ui.screens

import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.core.Tts
import com.dalvanix.wanxiang.data.AppStore
import app.ui.avatar.pressable
import app.ui.avatar.Segmented

/**
 * 阅读设置面板（字号/行距/背景/翻页/听书语速）。
 */
class ReaderSettingsSheet(
  val fontSize: MutableState<Float>,
  val store: AppStore,
  val lineSpacing: MutableState<Float>,
  val colorIndex: MutableState<Int>,
  val pageTurnIndex: MutableState<Int>,
  val preferences: SharedPreferences
) {
  /**
   * As an operator invoke, an instance is called like a composable function, for example
   * sheet(this) inside a sheet's column.
   */
  @Composable
  operator fun invoke(
    sheetScope: ColumnScope
  ) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 22.dp)
        .padding(bottom = 26.dp),
      verticalArrangement = Arrangement.Top
    ) {
      Text("排版", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
      Spacer(Modifier.height(18.dp))
      // 字号
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text("字号", modifier = Modifier.width(48.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // Each tap lowers the size by 1 in memory only; this path does not call store.saveFontSize
        // and keeps the value inside the slider range.
        Text(
          "A",
          fontSize = 12.sp,
          modifier = Modifier.pressable(onClick = { fontSize.value = (fontSize.value - 1).coerceIn(14f, 28f) })
        )
        // With steps = 0 the slider is continuous, so fontSize changes on every drag frame, but
        // saveFontSize runs once, when the drag finishes.
        Slider(
          value = fontSize.value,
          onValueChange = { fontSize.value = it },
          valueRange = 14f..28f,
          steps = 0,
          onValueChangeFinished = { store.saveFontSize(fontSize.value) },
          modifier = Modifier
            .weight(1f)
            .padding(horizontal = 12.dp)
        )
        // Raises the size by 1 the same way; at 28 the coerceIn keeps the value at 28, and nothing
        // is persisted here either.
        Text(
          "A",
          fontSize = 20.sp,
          modifier = Modifier.pressable(onClick = { fontSize.value = (fontSize.value + 1).coerceIn(14f, 28f) })
        )
      }
      // 行距
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text("行距", modifier = Modifier.width(48.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // Continuous range from 1.2 to 2.2; the value is written on every drag frame and saved
        // only when the drag ends.
        Slider(
          value = lineSpacing.value,
          onValueChange = { lineSpacing.value = it },
          valueRange = 1.2f..2.2f,
          steps = 0,
          onValueChangeFinished = { store.saveLineSpacing(lineSpacing.value) },
          modifier = Modifier.weight(1f)
        )
      }
      // 背景
      Spacer(Modifier.height(10.dp))
      Text("背景", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
      Spacer(Modifier.height(8.dp))
      Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Each entry of backgroundThemes is destructured into a label and a color, and its list
        // position is the index stored by colorIndex and saveBackground.
        backgroundThemes.forEachIndexed { i, (label, color) ->
          Column(
            modifier = Modifier.pressable(onClick = {
              colorIndex.value = i
              store.saveBackground(i)
            }),
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            // Recomputed on each recomposition, so the border moves as soon as colorIndex changes.
            val selected = i == colorIndex.value
            Box(
              modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(color)
                .then(
                  if (selected) Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(10.dp))
                  else Modifier
                )
            )
            Text(
              label,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = 11.sp,
              modifier = Modifier.padding(top = 4.dp)
            )
          }
        }
      }
      // 翻页
      Spacer(Modifier.height(18.dp))
      Text("翻页", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
      Spacer(Modifier.height(8.dp))
      // The position in this list is the integer kept in pageTurnIndex and under "page_turn", so
      // reordering it would change what saved values mean.
      val pageTurnModes = listOf("覆盖", "视差", "淡入", "缩放")
      Segmented(
        options = pageTurnModes,
        selected = pageTurnIndex.value,
        onSelect = { i ->
          pageTurnIndex.value = i
          preferences.edit().putInt("page_turn", i).apply()
        }
      )

      // 朗读语速：档位（慢/正常/较快/很快）
      Spacer(Modifier.height(18.dp))
      Text("朗读语速", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
      Spacer(Modifier.height(8.dp))
      // 找到当前语速落在的档位；都不接近则默认“正常”（1.0×）
      val speeds = listOf(0.8f, 1.0f, 1.2f, 1.5f)
      // The match uses a 0.01 tolerance. A rate of 1.2 selects index 2; a rate of 1.3 gives -1,
      // which shows index 1 while Tts.rate itself stays 1.3 until a tier is tapped.
      val cur = speeds.indexOfFirst { kotlin.math.abs(it - Tts.rate) < 0.01f }.let { if (it < 0) 1 else it }
      // The labels pair with speeds by index, so both lists must stay the same length and order,
      // because onSelect reads speeds[i].
      Segmented(
        options = listOf("慢", "正常", "较快", "很快"),
        selected = cur,
        onSelect = { i ->
          Tts.rate = speeds[i]
          preferences.edit().putFloat("tts_rate", speeds[i]).apply()
        }
      )

      Spacer(Modifier.height(8.dp))
      // A fixed caption that reads no state.
      Text("字号、背景、翻页方式与语速都会记住。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
    }
  }
}
