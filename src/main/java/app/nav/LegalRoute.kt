/*
 * Route carrying a kind string, printed by toString as Legal(kind=...).
 */
package app.nav

data class LegalRoute(val kind: String) : Route() {
    override fun toString(): String = "Legal(kind=$kind)"
}
