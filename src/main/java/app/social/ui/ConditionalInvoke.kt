package app.social.ui

import kotlin.jvm.internal.Lambda

/**
 * Each call runs exactly one of the two actions, chosen by choosePrimary.
 */
class ConditionalInvoke(val choosePrimary: Boolean, val primaryAction: kotlin.jvm.functions.Function0<kotlin.Unit>, val secondaryAction: kotlin.jvm.functions.Function0<kotlin.Unit>, val kind: Int) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        (if (choosePrimary) primaryAction else secondaryAction).invoke()
    }
}
