/*
 * A Function1 whose mode picks one of two paths. Most modes convert the input and store it in the
 * shared MutableState, returning Unit. Modes 16 and 18 instead copy that state into the given
 * AppData and return the copy.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.core.SoundEngine
import com.dalvanix.wanxiang.data.AppData

/** 按 mode 把输入写进 st；mode 16 和 18 则把 st 的当前值写进 AppData 的副本并返回。 */
class StateUpdater(
    private val st: MutableState<Any>,
    private val mode: Int
) : Function1<Any, Any> {

    override fun invoke(param: Any): Any {
        when (mode) {
            4, 11, 20 -> st.value = (param as Number).toInt()
            // Keeps the first two characters; shorter strings pass through unchanged.
            5 -> st.value = (param as String).take(2)
            7 -> st.value = (param as String).take(12)
            8, 9, 10, 17 -> st.value = (param as Number).toFloat()
            // Converts through Float and then truncates toward zero, so 3.9 becomes 3.
            15 -> st.value = (param as Number).toFloat().toInt()
            // st must already hold an Int here, for example one stored by mode 4, or the cast
            // throws.
            16 -> return (param as AppData).copy(readSize = st.value as Int)
            18 -> return (param as AppData).copy(readLine = st.value as Float)
            19 -> {
                val volume = (param as Number).toFloat()
                st.value = volume
                // The new volume goes to state and to SoundEngine in the same call.
                SoundEngine.setVolume(volume)
            }
            else -> st.value = param as String
        }
        return Unit
    }
}
