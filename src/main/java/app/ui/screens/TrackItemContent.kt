/*
 * Wraps nowPlayingCard in an object that can be passed wherever a composable lambda is expected.
 * Invoking it forwards every constructor value, unchanged and in declaration order, so the card
 * shows the values captured when the instance was built.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dalvanix.wanxiang.data.Track

class TrackItemContent(
    private val track: Track,
    private val playing: Boolean,
    private val isFavorite: Boolean,
    private val progress: Float,
    private val primaryColor: Long,
    private val tertiaryColor: Long,
    private val compactUi: Boolean,
    private val label: String,
    private val onCouldSkip: () -> Unit,
    private val onCouldSkipFocus: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        nowPlayingCard(
            track,
            playing,
            isFavorite,
            progress,
            primaryColor,
            tertiaryColor,
            compactUi,
            label,
            onCouldSkip,
            onCouldSkipFocus,
        )
    }
}
