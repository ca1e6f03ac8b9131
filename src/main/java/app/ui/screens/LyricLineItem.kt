/*
 * Builds one lazy-list row of lyrics from the line list, player state and accent color passed in.
 * It asks Lyrics.indexAt which line matches playerState.position, then renders that line and the
 * one after it in a centered column. Nothing is cached, so the index is recomputed whenever this
 * runs.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.core.LyricLine
import com.dalvanix.wanxiang.core.Lyrics
import com.dalvanix.wanxiang.core.Player

// Shows the lyric line at the current playback position and, dimmed, the line after it.
class LyricLineItem(private val lines: List<LyricLine>, private val playerState: Player.State, private val color: Color) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // getOrNull below absorbs any out-of-range index, so no position can crash the row.
        val center = Lyrics.indexAt(lines, playerState.position)
        val currentText = lines.getOrNull(center)?.text.orEmpty()
        // Past the last line this yields an empty string, which hides the second text.
        val nextText = lines.getOrNull(center + 1)?.text.orEmpty()
        Spacer(Modifier.height(8.dp))
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // A blank or missing current line shows an ellipsis instead, so the row never renders
            // empty.
            Text(if (currentText.isBlank()) "\u2026" else currentText, color = color, fontSize = 13.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center, maxLines = 2)
            if (!nextText.isBlank()) {
                Text(nextText, modifier = Modifier.padding(top = 3.dp), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f), fontSize = 11.sp, textAlign = TextAlign.Center, maxLines = 1)
            }
        }
    }
}
