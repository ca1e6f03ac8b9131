/*
 * Callback that runs primaryAction when choosePrimary is true and secondaryAction otherwise, fixed
 * at construction.
 */
package app.social.ui


class ConditionalInvoke(val choosePrimary: Boolean, val primaryAction: () -> Unit, val secondaryAction: () -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() {
        (if (choosePrimary) primaryAction else secondaryAction).invoke()
    }
}
