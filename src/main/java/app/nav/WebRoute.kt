/*
 * Route holding a url string, printed by toString as Web(url=...).
 */
package app.nav

data class WebRoute(val url: String) : Route() {
    override fun toString(): String = "Web(url=$url)"
}
