/*
 * Route to a conversation's group info page, identified by convId alone.
 */
package app.nav

data class GroupInfoRoute(val convId: String) : Route() {
    override fun toString(): String = "GroupInfo(convId=$convId)"
}
