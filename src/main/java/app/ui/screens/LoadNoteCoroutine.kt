/*
 * Consumes the pending note id once per run. It looks the id up in data.notes and, if a note is
 * found, sets noteDialog so the dialog shows that note.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.notes.PendingNoteHolder
import app.ui.screens.noteColors
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Note
import kotlinx.coroutines.CoroutineScope

// 若有待打开的便签，找到后直接弹出该便签
class LoadNoteCoroutine(
    private val data: AppData,
    private val noteDialog: MutableState<Note?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pendingId = PendingNoteHolder.noteId
        if (pendingId != null) {
            val note = data.notes.find { it.id == pendingId }
            if (note != null) {
                noteColors
                noteDialog.value = note
            }
            // Cleared even when no note matches, so an unknown id is not looked up again.
            PendingNoteHolder.noteId = null
        }
    }
}
