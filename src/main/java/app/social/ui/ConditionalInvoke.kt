package app.social.ui


/**
 * Each call runs exactly one of the two actions, chosen by choosePrimary.
 */
class ConditionalInvoke(val choosePrimary: Boolean, val primaryAction: kotlin.jvm.functions.Function0<kotlin.Unit>, val secondaryAction: kotlin.jvm.functions.Function0<kotlin.Unit>, val kind: Int) : () -> Unit {
    override fun invoke() {
        (if (choosePrimary) primaryAction else secondaryAction).invoke()
    }
}
