/*
 * Draws one tag chip for a lazy-list index and highlights it when its text equals the shared
 * selected-tag state. Pressing the chip writes its text into that state. Every chip built from the
 * same instance reads that state, so the next recomposition moves the highlight from the
 * previously selected chip to the pressed one.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable

class FilterChipItem(
    private val tags: List<String>,
    private val selectedColor: Color,
    private val selectedTagState: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within tags; an out-of-range index throws.
        val tag = tags[index]
        // Selection compares string values, so duplicate tags in the list are highlighted
        // together.
        val selected = selectedTagState.value == tag
        Text(
            text = tag,
            modifier = Modifier
                .clip(RoundedCornerShape(99.dp))
                .background(if (selected) selectedColor else MaterialTheme.colorScheme.surface.copy(alpha = .78f))

                .pressable(
                    onClick = { selectedTagState.value = tag },
                )
                .padding(horizontal = 11.dp, vertical = 5.dp),
            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface.copy(alpha = .86f),
            fontSize = 10.5.sp,
        )
    }
}
