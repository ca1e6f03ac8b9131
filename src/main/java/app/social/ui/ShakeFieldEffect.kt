/*
 * Shakes an offset, then clears the entered text, reports an empty string through onSubmit and
 * refocuses the first box, ignoring any focus failure.
 */
package app.social.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

suspend fun ShakeFieldEffect(
    repeatCount: Int, offsetAnimatable: Animatable<Float, AnimationVector1D>,
    onSubmit: State<(String) -> Unit>, textState: MutableState<String>,
    focusRequesters: List<FocusRequester>
) {
    // Runs only for a positive repeatCount; four 60 ms steps swing the offset to 7, -7, 7 and back
    // to 0, about 240 ms in total.
    if (repeatCount > 0) {
        offsetAnimatable.animateTo(7f, tween(60))
        offsetAnimatable.animateTo(-7f, tween(60))
        offsetAnimatable.animateTo(7f, tween(60))
        offsetAnimatable.animateTo(0f, tween(60))
        textState.value = ""
        onSubmit.value("")
        try { focusRequesters.first().requestFocus() } catch (e: Throwable) { /* ignore */ }
    }
}
