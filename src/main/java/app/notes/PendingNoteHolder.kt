package app.notes

/** Id of the note to open when the notes screen next appears (set from search and the home timeline). */
object PendingNoteHolder {
    var noteId: String? = null
}
