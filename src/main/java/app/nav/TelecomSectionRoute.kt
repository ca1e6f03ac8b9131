/*
 * Defines a route that opens the telecom page at a named section.
 */
package app.nav

data class TelecomSectionRoute(val section: String) : Route()
