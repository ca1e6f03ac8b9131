/*
 * Runs cleanup when a composable effect leaves composition: it hands the current draft text to
 * DraftStore under the draft key, stops any active voice recording, then clears a pending search
 * jump.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import com.dalvanix.wanxiang.core.VoiceNote
import com.dalvanix.wanxiang.data.social.DraftStore

class DraftSaveEffect(private val context: Context, private val draftKey: String, private val draftState: State<String>, private val recordingState: State<Boolean>) : DisposableEffectResult {
    override fun dispose() {
        DraftStore.save(context, draftKey, draftState.value)
        // The recording flag is read at dispose time, so only a recording that is still on gets
        // stopped.
        if (recordingState.value) VoiceNote.stopAndRead()
        // Drop a pending search jump only if it points into this conversation.
        if (ComparatorUtils.pendingConvId == draftKey) {
            ComparatorUtils.pendingMessageId = null
            ComparatorUtils.pendingConvId = null
        }
    }
}
