/*
 * Draws one weather warning line as a single row: a storm icon, a fixed 10 dp gap, then the
 * warning text, with both vertically centred.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Thunderstorm
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.lightRoseAccent

/**
 * Alert line whose icon and text share lightRoseAccent, so they always match.
 */
@Composable
internal fun WeatherAlertRow(text: String) {
    val c = lightRoseAccent
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The second argument is the content description that screen readers announce for the
        // icon.
        Icon(Icons.Outlined.Thunderstorm, "天气预警", modifier = Modifier.size(18.dp), tint = c)
        Spacer(Modifier.width(10.dp))
        // The string is shown unchanged in small medium-weight text.
        Text(text, color = c, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}
