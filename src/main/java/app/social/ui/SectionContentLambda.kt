/*
 * Passes its seven arguments unchanged and in the same order to SectionContent, keeping the
 * E2eeInputHandler and ScreenActionHandler callback types.
 */
package app.social.ui

import androidx.compose.runtime.Composable
import app.ui.actions.ScreenActionHandler

@Composable
fun SectionContentLambda(
    title: String,
    subtitle: String,
    enabled: Boolean,
    detail: String,
    onClick: E2eeInputHandler,
    onAction: ScreenActionHandler,
    trailing: () -> Unit,
) {
    SectionContent(
        title,
        subtitle,
        enabled,
        detail,
        onClick,
        onAction,
        trailing,
    )
}
