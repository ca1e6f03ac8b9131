package app.ui.screens

import app.nav.NavDestination

/**
 * Entry holding a single [NavDestination].
 */
data class Entry(val dest: NavDestination) : ShelfItemMarker
