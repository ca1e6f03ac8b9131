/*
 * Acts as a tap handler in the form of a function object. Each call bumps the shared counter,
 * plays the woodfish sound and then triggers long-press haptic feedback.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.dalvanix.wanxiang.core.SoundEngine

class WoodfishTapHandler(private val hapticFeedback: HapticFeedback, private val clickCount: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        clickCount.value = readMuyuCount(clickCount) + 1
        SoundEngine.woodfish()
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
