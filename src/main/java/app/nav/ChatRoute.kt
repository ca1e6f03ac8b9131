/*
 * Route to one conversation, identified by convId and displayed with title.
 */
package app.nav

data class ChatRoute(val convId: String, val title: String) : Route() {
    override fun toString(): String = "Chat(convId=$convId, title=$title)"
}
