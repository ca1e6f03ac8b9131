/*
 * Route that opens a reader for the book with the given bookId.
 */
package app.nav

data class ReaderRoute(val bookId: String) : Route() {
    override fun toString(): String = "Reader(bookId=$bookId)"
}
