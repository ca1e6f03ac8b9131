package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.GlassCard
import app.ui.avatar.GradientCard
import app.ui.avatar.OmniField
import app.ui.avatar.Ring
import app.ui.avatar.SectionTitle
import app.ui.avatar.pressable

// The argument names the tool screens use for the kit's components (app.ui.avatar), passed on to the kit.

@Composable
fun ToolCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    color: Color = Color.Transparent,
    borderColor: Color? = null,
    padding: PaddingValues = PaddingValues(16.dp),
    contentPadding: PaddingValues = padding,
    content: @Composable ColumnScope.() -> Unit,
) = GlassCard(modifier, onClick, color = color, border = borderColor, padding = contentPadding, content = content)

@Composable
fun ToolGradientCard(
    gradient: List<Color>,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(24.dp),
    contentPadding: PaddingValues = padding,
    content: @Composable ColumnScope.() -> Unit,
) = GradientCard(gradient, modifier, padding = contentPadding, content = content)

@Composable
fun ToolField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String = hint,
    label: String = placeholder,
    isPassword: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
) = OmniField(value, onValueChange, modifier, label, keyboardType = keyboardType, password = isPassword, leading = leadingIcon)

@Composable
fun ToolConfirm(
    title: String,
    message: String = "",
    confirmText: String = "确定",
    destructive: Boolean = false,
    body: String = message,
    danger: Boolean = destructive,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = ConfirmDialog(title, body, confirmText, dangerous = danger, onConfirm = onConfirm, onDismiss = onDismiss)

@Composable
fun ToolRing(
    progress: Float = 0f,
    size: Dp,
    stroke: Dp,
    color: Color,
    track: Color,
    fraction: Float = progress,
    center: @Composable () -> Unit = {},
    content: @Composable () -> Unit = center,
) = Ring(fraction, Modifier, size, stroke, color, track, content)

@Composable
fun ToolSectionTitle(
    title: String,
    subtitle: String? = null,
    trail: (@Composable () -> Unit)? = null,
    action: (@Composable () -> Unit)? = trail,
    trailing: (@Composable () -> Unit)? = action,
) = SectionTitle(title, subtitle, trailing)

@Composable
fun Modifier.toolPressable(onTap: () -> Unit): Modifier = pressable(onClick = onTap)

@Composable
fun ToolEmptyState(emoji: String, title: String, body: String, modifier: Modifier? = null) =
    app.ui.avatar.EmptyState(emoji, title, body, modifier ?: Modifier)

@Composable
fun ToolPill(text: String, color: Color, onClick: () -> Unit) =
    androidx.compose.foundation.layout.Box(Modifier.pressable(onClick = onClick)) { app.ui.avatar.Pill(text, color) }

@Composable
fun ToolBars(values: List<Float>, modifier: Modifier, color: Color, floor: Float = 0f, animated: Boolean = true) =
    app.ui.avatar.MiniBars(ArrayList(values), modifier, color, animated)

@Composable
fun ToolIconBubble(icon: androidx.compose.ui.graphics.vector.ImageVector, tint: Color, size: Dp, modifier: Modifier? = null) =
    app.ui.avatar.IconBubble(icon, tint, size, modifier ?: Modifier)

@Composable
fun ToolSkeletonBox(radius: Dp, modifier: Modifier) = app.ui.avatar.SkeletonBox(modifier, radius)

@Composable
fun ToolAnimatedNumber(value: Double, style: androidx.compose.ui.text.TextStyle, modifier: Modifier = Modifier, formatter: (Double) -> String) =
    app.ui.avatar.AnimatedNumber(value, style, modifier, formatter)

/** Number formats for animated figures. */
object TextFormatter {
    val FORMAT_MONEY: (Double) -> String = { com.dalvanix.wanxiang.data.fmtMoney(it) }
}
