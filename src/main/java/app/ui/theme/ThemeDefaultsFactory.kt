/*
 * Builds a new SkinTokens on every call, filled positionally with fixed dp sizes, two colours, a
 * null entry, font weights, a text size, letter spacing and boolean flags. The companion Instance
 * lets callers share one factory.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 默认 token 工厂。 */
class ThemeDefaultsFactory : () -> SkinTokens {
    override fun invoke(): SkinTokens = SkinTokens(
        24.dp,
        16.dp,
        99.dp,
        99.dp,
        12.dp,
        Color(0xFFF3EDF7),
        Color(0xFFEADDFF),
        null,
        0.dp,
        true,
        FontWeight.Normal,
        30.sp,
        (-0.4).sp,
        FontWeight.Medium,
        true,
        false,
        false,
    )

    companion object {
        val Instance: ThemeDefaultsFactory = ThemeDefaultsFactory()
    }
}
