/*
 * Draws the now-playing strip from a Player.State snapshot: the track title, a subtitle that
 * switches between buffering text and the artist, a play/pause control and an open link. The strip
 * stores nothing; each recomposition reflects the state the caller passes. Playback is toggled
 * straight through Player.toggle, while leaving for the music page goes through the
 * RouteNavigationAction the caller supplies.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Radio
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.RouteNavigationAction
import app.ui.avatar.pressable
import app.ui.theme.heroColors
import com.dalvanix.wanxiang.core.Player

/**
 * 内容页的「正在播放」条：渐变底上显示曲名和歌手（缓冲时显示缓冲中），右侧播放 / 暂停和「打开」音乐页。
 * 只在 state.track 不为空时调用。
 */
@Composable
fun NowPlayingCard(actions: RouteNavigationAction, state: Player.State) {
    // A null track returns before any layout is emitted, so the strip then takes no space.
    val track = state.track ?: return
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(heroColors(0.6f))).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(11.dp)).background(Color.White.copy(alpha = 0.16f)), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.Radio, null, Modifier.size(19.dp), tint = Color.White)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(track.title, color = Color.White, fontSize = 12.5.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Buffering wins over the artist; otherwise a blank artist falls back to the radio
            // label. For example, buffering false and artist "" shows the fallback text.
            Text(if (state.buffering) "缓冲中…" else track.artist.ifBlank { "网络电台" }, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, maxLines = 1)
        }
        // A 99dp corner on a 34dp box exceeds half its side, so the button renders as a circle.
        Box(
            Modifier.size(34.dp).clip(RoundedCornerShape(99.dp)).background(Color.White.copy(alpha = 0.2f)).pressable { Player.toggle() },
            contentAlignment = Alignment.Center,
        ) {
            // The icon and its content description both follow state.playing: pause while playing,
            // play otherwise, so the spoken label names the action a tap will take.
            Icon(if (state.playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (state.playing) "暂停" else "播放", Modifier.size(18.dp), tint = Color.White)
        }
        Spacer(Modifier.width(8.dp))
        // The route string "music" is handed to actions, which is invoked as a function.
        Text("打开", Modifier.pressable { actions("music") }, color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp)
    }
}
