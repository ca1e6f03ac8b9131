/*
 * For kind 0, casts content to a callback for friendRequestsScreen; for any other kind, casts it
 * to a list for MomentsUi.ImageGrid.
 */
package app.social.ui

import androidx.compose.runtime.Composable

@Composable
internal fun RecomposeWrapper(kind: Int, content: Any?) {
    if (kind == 0) {
        friendRequestsScreen(content as () -> Unit)
    } else {
        MomentsUi.ImageGrid(content as List<Any>)
    }
}
