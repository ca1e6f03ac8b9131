package app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import callbacks.DecibelCallback
import com.dalvanix.wanxiang.data.Book

/** Pointer input handler that reacts to a long press on a book. */
class BookTapHandler(
    val book: Book,
    val selectedState: MutableState<Book>
) {
    /**
     * Only onLongPress is set, so a plain tap triggers no callback from this handler.
     */
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onLongPress = DecibelCallback(4, book, selectedState))
    }
}
