/*
 * Immutable name and URL string pair with data-class equality and copy.
 */
package app.ui.screens

data class OnlineWall(
    val name: String,
    val url: String,
)
