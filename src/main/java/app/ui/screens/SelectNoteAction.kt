/*
 * Can be passed wherever a () -> Unit is expected. Each call overwrites selectedState, so whatever
 * reads that state must accept either a Note or its id.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Note

/** 复用结构体 SelectNoteAction，参数以 mode 区分。 */
class SelectNoteAction(
    val note: Note,
    val selectedState: MutableState<Any>,
    val mode: Int,
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            // 模式 0 保存笔记本身，其余保存笔记 id
            0 -> selectedState.value = note
            1 -> selectedState.value = note.id
            else -> selectedState.value = note.id
        }
    }
}
