package app.ui.screens

/** Heading entry carrying a group name. */
data class Head(val group: String) : ShelfItemMarker
