package app.ui.screens

import app.notes.PendingNoteHolder
import com.dalvanix.wanxiang.data.Note

/**
 * 便签卡片的点击动作。
 *
 * [fromTimeline] 为 true 时，把当前便签记为 [PendingNoteHolder] 中的 pendingNoteId，
 * 再让 [nav] 跳转到 "notes"；否则直接把便签 id 交给 [nav]。
 */
internal class NoteActions(
    private val fromTimeline: Boolean,
    private val note: Note,
    private val nav: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (fromTimeline) {
            // The id is stored before nav runs, so it is already set when "notes" opens.
            PendingNoteHolder.noteId = note.id
            nav("notes")
        } else {
            nav(note.id)
        }
    }
}
