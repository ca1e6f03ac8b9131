/*
 * Acts as the keyboard action callback for a text input. On the action key it forwards the current
 * text and every held collaborator to submitPin, and it does nothing when the field is empty. The
 * KeyboardActionScope argument is not used.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

class KeyboardSubmitHandler(
    private val inputText: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val currentScreenIndex: MutableIntState,
    private val errorMessage: MutableState<Boolean>,
    private val appContext: Context,
    private val hapticFeedback: HapticFeedback,
    private val onNoteSaved: () -> Unit,
    private val shakeOffsetAnimation: Animatable<Float, AnimationVector1D>,
    private val menuExpanded: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(actionScope: KeyboardActionScope) {
        // Empty input never reaches submitPin from here.
        if (inputText.value.length > 0) {
            // The text is read once and passed alongside its holder, so submitPin gets the value
            // as it stood at the key press.
            val text = inputText.value
            submitPin(
                coroutineScope,
                currentScreenIndex,
                errorMessage,
                appContext,
                hapticFeedback,
                onNoteSaved,
                shakeOffsetAnimation,
                menuExpanded,
                inputText,
                text
            )
        }
    }
}
