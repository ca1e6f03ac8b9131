/*
 * Visual tokens for one skin: corner radii, card colors, an optional border, shadow depth, title
 * and number typography, and layout flags. As a data class, skins with equal tokens compare equal
 * and can be copied with changes.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class SkinTokens(
    val cardRadius: Dp,
    val innerRadius: Dp,
    val btnRadius: Dp,
    val chipRadius: Dp,
    val iconRadius: Dp,
    val cardColor: Color,
    val cardAltColor: Color,
    val border: Color?,
    val shadow: Dp,
    val tonalCard: Boolean,
    val titleWeight: FontWeight,
    val titleSize: TextUnit,
    val titleTracking: TextUnit,
    val numWeight: FontWeight,
    val capsule: Boolean,
    val dividerInset: Boolean,
    val wideLabel: Boolean,
)
