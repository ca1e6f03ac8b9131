/*
 * Builds a note-editing card whose title, body and colour choice live in caller-owned mutable
 * states, so edits persist as long as the caller keeps those states. A Note is only built when the
 * save link is pressed. The colour index chooses both the card background and the marked swatch
 * from noteColors, wrapped with floorMod so any integer maps to a valid entry. Saving copies the
 * passed-in note with the edited fields and hands it to onSave. The delete link appears only when
 * onDelete is non-null.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.screens.ToolField
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.Note

class NoteEditorContent(
    val colorIndex: MutableState<Int>,
    val titleState: MutableState<String>,
    val contentState: MutableState<String>,
    private val onDelete: (() -> Unit)?,
    private val onSave: (Note) -> Unit,
    private val note: Note,
) {
    @Composable
    operator fun invoke() {
        // Reading the list once lets the background, the swatch row and the selection marker all
        // index the same colours.
        val colors = noteColors
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(colors[Math.floorMod(colorIndex.value, colors.size)])
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            ToolField(
                value = titleState.value,
                onValueChange = { titleState.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = "标题",
            )

            Spacer(Modifier.height(8.dp))

            Box(
                Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White.copy(alpha = 0.55f))
                    .padding(12.dp)
            ) {
                // The hint is drawn first and the text field over it in the same Box, so the hint
                // shows only while the body is empty; typing even a single space hides it.
                if (contentState.value.isEmpty()) {
                    Text(
                        "写点什么…",
                        color = textColor.copy(alpha = 0.40f),
                        fontSize = 12.sp
                    )
                }
                BasicTextField(
                    value = contentState.value,
                    onValueChange = { contentState.value = it },
                    modifier = Modifier.fillMaxSize(),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(color = textColor),
                )
            }

            Spacer(Modifier.height(10.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each swatch writes its own position into colorIndex, so after any press the
                // stored value is in range even if it started out of range.
                colors.forEachIndexed { i, c ->
                    Box(
                        Modifier
                            .padding(end = 8.dp)
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(c)

                            .pressable(
                                onClick = { colorIndex.value = i },
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The swatch position is compared with the wrapped index rather than the
                        // raw one, so an out-of-range stored value still marks the swatch whose
                        // colour the card shows.
                        if (i == Math.floorMod(colorIndex.value, colors.size)) {
                            Box(
                                Modifier
                                    .size(20.dp)
                                    .clip(CircleShape)
                                    .background(LocalAccentColor.current.copy(alpha = 0.75f))
                            )
                        }
                    }
                }

                // The weighted spacer takes the leftover width and pushes the delete and save
                // links to the right end of the row.
                Spacer(Modifier.weight(1f))

                if (onDelete != null) {
                    LinkText("删除", Color(0xFFB3261E), onDelete)
                }
                Spacer(Modifier.width(12.dp))
                LinkText("保存", Color(0xFF2A5B3E)) {
                    // The title is trimmed and falls back to the fixed "无题" text when blank, while
                    // the body is saved untrimmed. color stores the raw index, not the wrapped
                    // one, so a stored -1 is saved as -1. All other fields of note are kept as
                    // passed in.
                    onSave(
                        note.copy(
                            title = titleState.value.trim().ifEmpty { "无题" },
                            body = contentState.value,
                            color = colorIndex.value
                        )
                    )
                }
            }
        }
    }
}
