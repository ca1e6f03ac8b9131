/*
 * Binds a day and hour and passes the flat hour index day * 24 + hour to onSelect, so day 2, hour
 * 5 gives 53.
 */
package app.ui.screens

internal class IndexedCallback(
    private val onSelect: EditActionHandler,
    private val day: Int,
    private val hour: Int,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> onSelect(day * 24 + hour)
            else -> onSelect(day * 24 + hour)
        }
    }
}
