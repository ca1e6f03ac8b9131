/*
 * Zero-argument action that calls the stored callback with the negated flag, except kind 2, which
 * passes "account" when flag is true and "auth" otherwise.
 */
package app.ui.actions

@Suppress("UNCHECKED_CAST")
class ToggleCallbackLambda(val kind: Int, val flag: Boolean, val callback: Function1<*, *>) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> (callback as (Boolean) -> Unit)(!flag)
            1 -> (callback as (Boolean) -> Unit)(!flag)
            2 -> (callback as (String) -> Unit)(if (flag) "account" else "auth")
            else -> (callback as (Boolean) -> Unit)(!flag)
        }
    }
}
