/*
 * Serves as the click handler for one keypad key: each call appends appendText to the shared text
 * until it reaches maxLength, and the call that makes it exactly maxLength passes all shared
 * states to submitPin.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class PasswordCharAppender(
    private val maxLength: Int,
    private val haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val appendText: String,
    private val textState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val sourceState: CoroutineScope,
    private val lengthState: MutableIntState,
    private val flagState: MutableState<Boolean>,
    private val context: Context,
    private val onComplete: () -> Unit,
    private val shakeAnimation: Animatable<Float, AnimationVector1D>,
) : () -> Unit {
    override fun invoke() {
        // 达到最大长度就不再处理
        if (textState.value.length < maxLength) {
            haptic.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.TextHandleMove)
            // Any earlier error text is cleared as soon as new input arrives.
            errorState.value = ""
            // 追加当前字符
            textState.value += appendText
            // 到达最大长度时交给 onKeyPressed 处理
            if (textState.value.length == maxLength) {
                // Receives the text as read after the append, so the full entry is submitted; with
                // maxLength 4, the fourth one-character press triggers this.
                submitPin(sourceState, lengthState, flagState, context, haptic, onComplete, shakeAnimation, textState, errorState, textState.value)
            }
        }
    }
}
