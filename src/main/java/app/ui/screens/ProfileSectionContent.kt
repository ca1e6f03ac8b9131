package app.ui.screens

import androidx.compose.runtime.Composable
import app.nav.NavDestination
import app.ui.actions.ScreenActionHandler

/**
 * Re-runs [DestRow] with the captured destination, key and action handler.
 */
class ProfileSectionContent(
    val item: NavDestination,
    val key: Long,
    val content: ScreenActionHandler
) {
    @Composable
    operator fun invoke() {
        val spec = item
        val k = key
        val a = content
        // The captured key is passed on as navKey; nothing here changes it.
        DestRow(item = spec, navKey = k, content = a)
    }
}
