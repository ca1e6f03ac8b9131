/*
 * Renders one row showing a Dial's name and then its code, centred vertically with a 10dp gap
 * between them. The code uses a smaller font and the theme's onSurfaceVariant colour, so it reads
 * as secondary to the name.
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

private class AccountHintRow(private val info: Dial) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(info.name, fontSize = 13.sp)
            Spacer(Modifier.width(10.dp))
            Text(info.code, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
}
