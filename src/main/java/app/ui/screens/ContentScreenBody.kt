/*
 * Shows the now-playing card inside a glass card, passing on the navigation action and player
 * state this object was built with.
 */
package app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.actions.RouteNavigationAction
import app.ui.avatar.GlassCard
import com.dalvanix.wanxiang.core.Player

class ContentScreenBody(
    private val onNavigate: RouteNavigationAction,
    private val state: Player.State
) {
    @Composable
    operator fun invoke() {
        val controller = this.onNavigate
        val playerState = this.state
        // PaddingValues(0.dp) adds no inset around NowPlayingCard.
        GlassCard(padding = PaddingValues(0.dp)) {
            NowPlayingCard(controller, playerState)
        }
    }
}
