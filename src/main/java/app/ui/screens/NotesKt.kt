/*
 * Shows notes in a two-column grid filtered by a text query, with a floating button for new notes,
 * a dialog editor, and a confirmation step before any delete. NotesScreen owns only UI state: the
 * query, the note open in the editor, a creating flag and the id waiting for delete confirmation.
 * It passes saves, deletes and pin taps to the caller's callbacks rather than changing AppData
 * itself. NoteCard draws one note with its background, pin marker, body preview, date and
 * pin/delete buttons. NoteEditor seeds title, body and color state from the note, or from blanks,
 * and shows NoteEditorContent inside a Dialog.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.screens.ToolConfirm
import app.ui.avatar.pressable
import app.notes.PendingNoteHolder
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Note
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Card backgrounds. A note's color value picks an entry by index modulo this list's size, so any
 * Int maps to one of these four.
 */
val noteColors = listOf(
    Color(0xFFFFF3B0),
    Color(0xFFCDEFFF),
    Color(0xFFCFF3D8),
    Color(0xFFFFD6E0),
)
/**
 * Shared ink color, drawn at several alphas for secondary text and icons.
 */
val textColor = Color(0xFF2A2416)

@Composable
fun NotesScreen(
    data: AppData,
    onSaveNote: (Note) -> Unit,
    onDeleteNote: (String) -> Unit,
    onPin: (String) -> Unit,
) {
    var query by remember { mutableStateOf("") }
    // Non-null while an existing note is open in the editor; a null value with creating set to
    // true means a new note is being written.
    var editor by remember { mutableStateOf<Note?>(null) }
    var creating by remember { mutableStateOf(false) }
    // Id of the note awaiting delete confirmation; a non-null value shows the confirm dialog.
    var pendingDelete by remember { mutableStateOf<String?>(null) }

    // Runs once each time this screen enters composition. It opens the note named by
    // PendingNoteHolder, then clears the id so it won't open again; an id with no matching note leaves
    // the editor closed.
    LaunchedEffect(Unit) {
        PendingNoteHolder.noteId?.let { id ->
            editor = data.notes.firstOrNull { it.id == id }
            PendingNoteHolder.noteId = null
        }
    }

    // Case-insensitive match on title or body. A blank query, including one of only spaces, keeps
    // every note, in the order of data.notes.
    val list = data.notes.filter {
        query.isBlank() || it.title.contains(query, true) || it.body.contains(query, true)
    }

    Box(Modifier.fillMaxSize()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 30.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            // Items are keyed by id so each card keeps its identity as the filter changes; Compose
            // requires these keys to be unique.
            items(list, key = { it.id }) { n ->
                NoteCard(
                    note = n,
                    onClick = { editor = n; creating = false },
                    onDelete = { pendingDelete = n.id },
                    onPin = { onPin(n.id) },
                )
            }
        }
        // Clearing editor makes NoteEditor receive null, so it builds a fresh Note instead of
        // editing the last one opened.
        FloatingActionButton(
            onClick = { editor = null; creating = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
        ) { Icon(Icons.Filled.Add, "新建便签") }
    }

    if (creating || editor != null) {
        NoteEditor(
            note = editor,
            onDismiss = { creating = false; editor = null },
            onSave = { onSaveNote(it); creating = false; editor = null },
            onDelete = editor?.let { n -> { pendingDelete = n.id } },
        )
    }
    pendingDelete?.let { id ->
        val nm = data.notes.firstOrNull { it.id == id }?.title?.let { if (it.isBlank()) "无标题" else it } ?: "这条便签"
        ToolConfirm(
            title = "删除便签", message = "删除「$nm」？此操作无法撤销。",
            confirmText = "删除", destructive = true,
            onConfirm = {
                onDeleteNote(id)
                pendingDelete = null
                creating = false
                editor = null
            },
            onDismiss = { pendingDelete = null },
        )
    }
}

@Composable
fun NoteCard(
    note: Note,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    onPin: () -> Unit,
) {
    // floorMod keeps the index in 0..3 even for negative values: color -1 gives 3 and color 5
    // gives 1.
    val bg = noteColors[Math.floorMod(note.color, noteColors.size)]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(bg)
            .pressable(onClick = onClick)
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                note.title.ifBlank { "无标题" },
                color = textColor, fontSize = 12.5.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f), maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // This small marker appears only for pinned notes. The pin button below is always
            // shown and leaves the pin change to the caller.
            if (note.pinned) Icon(Icons.Filled.PushPin, null, Modifier.size(12.dp), tint = textColor.copy(0.7f))
        }
        if (note.body.isNotBlank()) {
            Spacer(Modifier.height(5.dp))
            Text(
                note.body, color = textColor.copy(0.78f), fontSize = 10.5.sp, lineHeight = 15.sp, maxLines = 6,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Formats updatedAt as epoch milliseconds into a two-digit month-day with no year.
            Text(
                SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(note.updatedAt)),
                color = textColor.copy(0.45f), fontSize = 11.sp,
                modifier = Modifier.weight(1f),
            )
            // A 44dp round touch target around a 19dp icon, so small cards stay easy to tap.
            Box(
                Modifier.size(44.dp).clip(CircleShape).pressable(onClick = onPin),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.PushPin, null, Modifier.size(19.dp), tint = textColor.copy(0.6f)) }
            Box(
                Modifier.size(44.dp).clip(CircleShape).pressable(onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Delete, null, Modifier.size(19.dp), tint = Color(0xFFB3261E))
            }
        }
    }
}

@Composable
fun NoteEditor(
    note: Note?,
    onDismiss: () -> Unit,
    onSave: (Note) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // remember has no key, so these values come from note only when the editor enters composition.
    // Because NotesScreen removes the editor when it closes, each opening seeds them again.
    val title = remember { mutableStateOf(note?.title ?: "") }
    val content = remember { mutableStateOf(note?.body ?: "") }
    // The same floorMod mapping NoteCard uses, so the editor starts on the card's color; a new
    // note starts at index 0.
    val colorIdx = remember { mutableStateOf(Math.floorMod(note?.color ?: 0, noteColors.size)) }
    Dialog(onDismissRequest = onDismiss) {
        // NoteEditorContent returns a function that is invoked at once. A new note gets a random
        // UUID string as its id.
        NoteEditorContent(colorIdx, title, content, onDelete, onSave, note ?: Note(UUID.randomUUID().toString(), ""))()
    }
}
