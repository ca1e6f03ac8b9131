/*
 * Bundles a query tile's title, description, tint, icon, modifier, enabled flag and click action
 * so that one later composable call renders them through QueryTile.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private class IconLambda(
    private val title: String,
    private val contentDescription: String,
    private val tint: Color,
    private val icon: ImageVector,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        QueryTile(title, contentDescription, tint, icon, modifier, enabled, onClick)
    }
}
