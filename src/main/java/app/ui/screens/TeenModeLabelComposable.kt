/*
 * Draws the teen-mode title as a single 17 sp semibold text, with no modifier or layout of its
 * own.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun TeenModeLabelComposable() {
    Text(
        text = "青少年模式",
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
