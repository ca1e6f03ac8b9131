/*
 * Describes one catalogue entry. toString prints description, category and searchTokens under the
 * labels hint, group and keywords.
 */
package app.nav

import androidx.compose.ui.graphics.vector.ImageVector

data class NavDestination(
    val id: String, val title: String,
    val description: String, val icon: ImageVector, val category: String,
    val route: Route, val searchTokens: String
) {
    override fun toString(): String =
        "Dest(id=$id, title=$title, hint=$description, icon=$icon, group=$category, route=$route, keywords=$searchTokens)"
}
