/*
 * Applies one fixed change to a single shared MutableState, chosen by caseIndex. Most cases set
 * true, false, null or an empty string, one flips a Boolean, and case 0 cancels a recording.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.VoiceNote
import com.dalvanix.wanxiang.data.social.Social

// caseIndex selects which change is applied to the shared state
class StateUpdateAction(
    private val state: MutableState<Any?>,
    private val caseIndex: Int
) : () -> Unit {
    override fun invoke() {

        // Any index outside 0 to 28, including negative ones, falls to else and sets false.
        when (caseIndex) {
            0 -> {
                // Only a value equal to true stops the recording. False, null or other values skip
                // to the toast, which is shown every time.
                if (state.value == true) {
                    VoiceNote.stopAndRead()
                    state.value = false
                }
                Social.toast("\u5f55\u97f3\u5df2\u53d6\u6d88")
            }
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = true
            4 -> state.value = false
            5 -> state.value = false
            6 -> state.value = ""
            7 -> state.value = ""
            8 -> state.value = true
            9 -> state.value = true
            10 -> state.value = true
            11 -> state.value = false
            12 -> state.value = true
            13 -> state.value = true
            // The state must hold a Boolean here; null or any other type makes the cast throw.
            14 -> state.value = !(state.value as Boolean)
            15 -> state.value = false
            16 -> state.value = false
            17 -> state.value = false
            18 -> state.value = null
            19 -> state.value = null
            20 -> state.value = null
            21 -> state.value = null
            22 -> state.value = null
            23 -> state.value = null
            24 -> state.value = null
            25 -> state.value = true
            26 -> state.value = false
            27 -> state.value = null
            28 -> state.value = false
            else -> state.value = false
        }
    }
}
