/*
 * Shows a centered water-intake readout with a large amount, its target in ml and a percent
 * figure.
 */
package app.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.deepGrayAccent

/**
 * action is the amount drawn large, validator is the ml target, and dialogOpen is a fraction shown
 * as a percent.
 */
class WaterLevelContent(val action: Int, val validator: Int, val dialogOpen: Float) {
            @androidx.compose.runtime.Composable
            operator fun invoke() {
            androidx.compose.foundation.layout.Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                // Negative letter spacing tightens the wide 46sp digits.
                androidx.compose.material3.Text(action.toString(), color = deepGrayAccent, fontSize = 46.sp, fontWeight = FontWeight.Bold, letterSpacing = (-1.5).sp)
                androidx.compose.material3.Text("/ $validator ml", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.5.sp)
                androidx.compose.foundation.layout.Spacer(Modifier.height(4.dp))
                // toInt truncates, so 0.625 shows "62%", and a fraction above 1 shows more than
                // 100%.
                androidx.compose.material3.Text("${(dialogOpen * 100).toInt()}%", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
