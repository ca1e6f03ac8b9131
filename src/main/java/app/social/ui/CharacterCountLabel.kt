/*
 * Shows a small right-aligned counter of the shared text's length out of 1000. Reading
 * textState.value inside the composable makes the label recompose whenever that text changes.
 */
package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class CharacterCountLabel(private val textState: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Length counts UTF-16 chars, so "ab" shows "2/1000"; nothing here enforces the limit.
            Text("${textState.value.length}/1000", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        }
    }
}
