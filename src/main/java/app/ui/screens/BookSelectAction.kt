package app.ui.screens

import com.dalvanix.wanxiang.data.Book

// Click action that hands the book's id to the callback.
class BookSelectAction(private val onSelect: (String) -> Unit, private val book: Book, private val variant: Int) : () -> Unit {
    /**
     * Every variant, unknown ones included, calls onSelect with book.id, so variant never changes
     * the result.
     */
    override fun invoke() {
        // One case per call site sharing this class; all of them select the book.
        when (variant) {
            0 -> onSelect(book.id)
            1 -> onSelect(book.id)
            2 -> onSelect(book.id)
            3 -> onSelect(book.id)
            4 -> onSelect(book.id)
            else -> onSelect(book.id)
        }
    }
}
