/*
 * Lays out one Dial entry as a vertically centred row. The name is shown in onSurface at 13sp,
 * followed by a 10dp gap and the code in the muted onSurfaceVariant colour at 12sp.
 */
package app.social.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PhoneFieldLabels(phoneField: Dial) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(phoneField.name, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
        Spacer(Modifier.width(10.dp))
        Text(
            phoneField.code,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }
}
