/*
 * Renders title as one 20sp semi-bold Text; color and other styling come from the ambient theme.
 */
package app.ui.avatar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun DialogTitleLambda(title: String) {
    Text(title, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
}
