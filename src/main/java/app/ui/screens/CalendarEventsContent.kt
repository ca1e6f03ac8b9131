/*
 * Shows one day's events in a Compose column, each with edit and delete buttons, followed by an
 * input row for adding a new note. The class keeps the events and shared MutableState holders from
 * its caller. Pressing edit or delete only writes that event into editState or deleteState, so
 * whatever observes those states does the real editing or removal. Adding calls onAdd with the
 * selected date as a LocalDate string in yyyy-MM-dd form and the typed text. The draft text is
 * remembered for each selected date, so changing the day starts a new empty draft.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.theme.blueAccent
import com.dalvanix.wanxiang.data.DayEvent
import java.time.LocalDate

/**
 * Reads and writes selectedDate, editState and deleteState, which the caller supplies, so the
 * caller and this content share the same selection and pending actions.
 */
class CalendarEventsContent(
    private val events: List<DayEvent>,
    private val editState: MutableState<DayEvent?>,
    private val deleteState: MutableState<DayEvent?>,
    private val selectedDate: MutableState<LocalDate>,
    private val cardColor: Color,
    private val onAdd: (String, String) -> Unit
) {
    /**
     * Declared on ColumnScope so the rows, spacer and input row are emitted straight into the
     * caller's Column.
     */
    @Composable
    fun ColumnScope.invoke() {
        // With no events only the placeholder text appears, and the input row below still renders.
        if (events.isEmpty()) {
            Text(
                "这一天还没有安排",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.5.sp
            )
        } else {
            events.forEach { event ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A small accent-colored circle that serves as the bullet for the row.
                    Box(
                        Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(blueAccent)
                    )
                    Spacer(Modifier.width(9.dp))
                    // weight(1f) gives the text column all the width left over, which pushes the
                    // buttons to the row's right edge.
                    Column(Modifier.weight(1f)) {
                        Text(event.text, fontSize = 12.sp)
                        // The second line appears only when the time string is not blank, so
                        // events without a time take a single line.
                        if (!event.time.isBlank()) Text(
                            event.time,
                            fontSize = 11.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }

                    // Entries coming from the todo list cannot be edited here
                    if (!event.id.startsWith("todo:")) {
                        Box(
                            Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .pressable { editState.value = event },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Filled.Edit,
                                null,
                                Modifier.size(18.dp),
                                MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        Spacer(Modifier.width(4.dp))
                    }
                    Box(
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .pressable { deleteState.value = event },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Filled.Delete,
                            null,
                            Modifier.size(18.dp),
                            MaterialTheme.colorScheme.error.copy(alpha = .75f)
                        )
                    }
                }
            }

            // Separates the list from the input row, and it is added only when at least one event
            // was shown.
            Spacer(Modifier.height(8.dp))
        }

        // Keyed on selectedDate.value, so picking another day throws away the old draft and starts
        // from an empty string.
        val newEvent = remember(selectedDate.value) { mutableStateOf("") }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OmniField(
                newEvent.value,
                { newEvent.value = it },
                Modifier.weight(1f),
                "给这天加一条备忘"
            )

            Spacer(Modifier.width(8.dp))
            // Passes the draft text to onAdd exactly as typed, and this code does not clear the
            // draft after the call.
            Box(
                Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(cardColor)
                    .pressable { onAdd(selectedDate.value.toString(), newEvent.value) },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Add, null, Modifier.size(19.dp), Color.White)
            }
        }
    }
}
