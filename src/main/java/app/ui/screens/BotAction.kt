/*
 * Wraps a callback and its BotConfig into a no-argument function, so the pair can be passed
 * wherever a plain () -> Unit is expected.
 */
package app.ui.screens

/**
 * Calls [action] with [argument]; every [kind] does the same.
 */
class BotAction(
    val action: (BotConfig) -> Unit,
    val argument: BotConfig,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> run {
                action.invoke(argument)
            }
            1 -> run {
                action.invoke(argument)
            }
            else -> run {
                action.invoke(argument)
            }
        }
    }
}
