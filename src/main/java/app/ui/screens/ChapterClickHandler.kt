/*
 * Wraps a nav item as a callback that passes its route to onSelect.
 */
package app.ui.screens

import app.nav.NavItem

class ChapterClickHandler(
    private val onSelect: (String) -> Unit,
    private val item: NavItem,
    index: Int,
) : () -> Unit {
    override fun invoke() {
        onSelect(item.route)
    }
}
