/*
 * Immutable record naming one photo wall by id, name, group and mood.
 */
package app.ui.theme

data class PhotoWall(
    val id: String,
    val name: String,
    val group: String,
    val mood: String
)
