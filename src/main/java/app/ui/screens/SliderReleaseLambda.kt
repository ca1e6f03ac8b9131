package app.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * 滑块拖拽释放时的 Lambda。
 *
 * 在 dragging=false 后以当前 sliderValue 乘以 maxValue 得到回调数值，
 * 转 Long 并通过 coerceAtLeast(0) 约束下界后传给共享回调。
 */
class SliderReleaseLambda(
    private val maxValue: Long,
    private val dragging: MutableState<Boolean>,
    private val sliderValue: MutableState<Float>,
) : Lambda<Unit>(0),
    Function0<Unit> {
    private val callback: Function1<
        @ParameterName(name = "value") Long,
        Unit,
    > = StateLambdas.SEEK_TO as (Long) -> Unit

    override fun invoke() {
        dragging.value = false
        // For example, sliderValue 0.5 with maxValue 200 commits 100. toLong truncates toward
        // zero, and negative results are clamped to 0.
        val finalValue = (sliderValue.value * maxValue).toLong().coerceAtLeast(0L)
        callback(finalValue)
    }
}
