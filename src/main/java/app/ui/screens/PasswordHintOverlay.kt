/*
 * Wraps caller-supplied content in a full-width, rounded, tinted box and shows a faint centered
 * hint label behind it while the shared password state is empty. The label disappears as soon as
 * passwordState holds any character and comes back when it is cleared.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PasswordHintOverlay(
    private val overlayColor: Color,
    private val hintTextColor: Color,
    private val passwordState: MutableState<String>
) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        val rowModifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
        val contentModifier = rowModifier
            .background(overlayColor)
            .padding(vertical = 14.dp)
        Box(modifier = contentModifier, contentAlignment = Alignment.Center) {
            // Box stacks its children in order, so the hint is drawn first and the inner content
            // paints over it. copy(alpha = 0.35f) replaces the hint color's alpha rather than
            // scaling it.
            if (passwordState.value.isEmpty()) {
                Text(
                    "口令",
                    color = hintTextColor.copy(alpha = 0.35f),
                    fontSize = 13.sp
                )
            }
            inner()
        }
    }
}
