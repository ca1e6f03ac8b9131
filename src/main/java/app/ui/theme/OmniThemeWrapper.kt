/*
 * Applies the theme in two passes through the same class. A non-zero kind wraps the content in
 * MaterialTheme with the scheme and appTypography. It then builds a kind-0 wrapper, whose only job
 * is to provide onBackground as LocalContentColor before running the content.
 */
package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * 全局应用主题：把 [scheme] 注入 MaterialTheme，并把 onBackground 设为默认
 * content color（让没显式指定颜色的 Text/Icon 自动取主题色），同时统一字体。
 */
class OmniThemeWrapper(
    private val scheme: ColorScheme,
    private val content: @Composable () -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                CompositionLocalProvider(
                    LocalContentColor provides scheme.onBackground,
                    content = this.content,
                )
            }
            else -> {
                // The kind-0 wrapper runs inside MaterialTheme's content, so the content sees both
                // the scheme and the color. Calling kind 0 directly sets only the content color.
                MaterialTheme(
                    colorScheme = scheme,
                    typography = appTypography,
                ) { OmniThemeWrapper(scheme, content, 0)() }
            }
        }
    }

}
