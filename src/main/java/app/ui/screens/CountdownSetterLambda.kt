/*
 * Zero-argument action that writes the captured countdown into the shared state; both branches
 * store the same value, so kind does not change the effect.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Countdown
import kotlin.jvm.internal.Lambda

class CountdownSetterLambda(
    private val countdown: Countdown,
    private val state:     MutableState<Countdown?>,
    private val kind:      Int,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> state.value = countdown
            else -> state.value = countdown
        }
    }
}
