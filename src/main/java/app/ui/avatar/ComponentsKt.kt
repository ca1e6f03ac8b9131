/*
 * Shared Compose widgets for the app's screens: avatars, cards, dialogs, empty and loading
 * placeholders, small charts, text fields, pills, segmented controls, top bars, and a common press
 * modifier. Most widgets read their look from theme composition locals: accent colour, dark mode,
 * background style and theme family. Every animated value checks LocalAnimationsEnabled, so a
 * disabled flag turns tweens into snaps. Pressable behaviour comes from Modifier.pressable, which
 * cards, links, segments and the back button all use. Beyond running inside composition, no call
 * order is needed; the caller owns all state, such as the selected index, field text and progress.
 */
package app.ui.avatar

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.lightHeroTint
import app.ui.theme.EasingTokens
import app.ui.theme.darkHeroTint
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalAnimationsEnabled
import app.ui.theme.LocalDarkMode
import app.ui.theme.LocalBackgroundStyle
import app.ui.theme.LocalThemeFamily
import app.ui.theme.PaddingTokens
import app.ui.theme.SpacingTokens
import app.ui.theme.DesignSystemStyle
import app.ui.theme.contrastingTextColor
import app.ui.theme.rememberUriBitmap
import java.util.Locale
import kotlinx.coroutines.delay

@Composable
fun AnimatedNumber(
    value: Double,
    style: TextStyle,
    modifier: Modifier = Modifier,
    format: (Double) -> String,
    color: Color = Color.Unspecified
) {
    val animationsEnabled = LocalAnimationsEnabled.current
    // The animation runs on a Float copy of the Double. With animations disabled, snap() jumps
    // straight to the new value.
    val animated by animateFloatAsState(
        targetValue = value.toFloat(),
        animationSpec = if (animationsEnabled) tween(240, easing = EasingTokens.standardEasing) else snap(),
        label = "num"
    )
    val skin = LocalBackgroundStyle.current
    // While animating, the Float is shown. Once it settles on value.toFloat(), the original Double
    // is formatted instead, so Float precision loss never shows at rest. For example, 1234567.89
    // becomes 1234567.9 as a Float, but the resting text still formats 1234567.89. The
    // tabular-figures feature "tnum" keeps digit widths equal, so the text does not jitter while
    // it counts.
    Text(
        text = format(if (animated == value.toFloat()) value else animated.toDouble()),
        style = style.copy(fontWeight = skin.numWeight, fontFeatureSettings = "tnum"),
        color = color,
        modifier = modifier
    )
}

// ===== 头像 =====

val AvatarGradients = listOf(
    listOf(Color(0xFF6E7F8D), Color(0xFF3B4750)),
    listOf(Color(0xFF8D7B6E), Color(0xFF4A4038)),
    listOf(Color(0xFF6E8D77), Color(0xFF374A3D)),
    listOf(Color(0xFF8D6E7B), Color(0xFF4A3740)),
    listOf(Color(0xFF7B6E8D), Color(0xFF40374A)),
    listOf(Color(0xFF6E8D8D), Color(0xFF374A4A)),
)

/**
 * [style]: 1 = bitmap loaded from [avatarUrl] (falls back to the initial), 2 = preset art from [AvatarGradients],
 * 3 = [avatarUrl] shown as text, anything else = first letter of [name] on an accent gradient.
 */
@Composable
fun Avatar(
    name: String,
    avatarUrl: String,
    style: Int,
    presetIndex: Int,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    val accent = LocalAccentColor.current
    // A bitmap is requested only for style 1 with a non-blank URL. When there is no bitmap,
    // including when rememberUriBitmap gives null, the when below falls through to the initial.
    val bitmap = if (style == 1 && avatarUrl.isNotBlank()) rememberUriBitmap(avatarUrl) else null
    val brush = if (style == 2) {
        // Out-of-range indexes are clamped rather than thrown. For example, presetIndex 9 picks
        // the last gradient (index 5), and -3 picks the first.
        Brush.linearGradient(AvatarGradients[presetIndex.coerceIn(0, AvatarGradients.lastIndex)])
    } else {
        // The accent gradient also sits behind the bitmap, so it shows while the image is absent
        // or transparent.
        Brush.linearGradient(listOf(accent.copy(alpha = 0.92f), accent.copy(alpha = 0.62f)))
    }
    Box(
        modifier = modifier.size(size).clip(CircleShape).background(brush),
        contentAlignment = Alignment.Center
    ) {
        when {
            // Branch order matters: a loaded bitmap wins over every other style, so style 1 only
            // reaches the initial when no bitmap is available.
            bitmap != null -> Image(
                bitmap.asImageBitmap(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
            // Style 2 draws drawAvatarArt with the same presetIndex on top of the preset gradient
            // chosen above.
            style == 2 -> drawAvatarArt(presetIndex, size, Modifier.fillMaxSize())
            // Style 3 renders the avatarUrl string itself as the glyph, at 40% of the avatar size.
            // A blank string shows a fixed placeholder character.
            style == 3 -> Text(
                if (avatarUrl.isBlank()) "◆" else avatarUrl,
                color = Color.White,
                fontSize = (size.value * 0.40f).sp,
                fontWeight = FontWeight.Medium
            )
            else -> {
                val trimmed = name.trim()
                // This fallback stays when no code point qualifies, for example an empty or
                // whitespace-only name.
                var initial = "万"
                var i = 0
                // The loop walks the trimmed name by code point and stops at the first one that
                // qualifies. For example, "  #7ab" skips '#' and yields "7", and "john" yields
                // "J".
                while (i < trimmed.length) {
                    val cp = trimmed.codePointAt(i)
                    // Surrogate pairs advance i by 2, so emoji are read whole and never split into
                    // halves.
                    i += Character.charCount(cp)
                    val type = Character.getType(cp)
                    // skip spaces, format characters and BMP symbols; supplementary code points (emoji) qualify
                    if (type == Character.SPACE_SEPARATOR.toInt() || type == Character.FORMAT.toInt() ||
                        (cp <= 0xFFFF && !Character.isLetterOrDigit(cp))
                    ) continue
                    // If Character.toChars throws on an invalid code point, the previous initial
                    // is kept.
                    initial = runCatching { String(Character.toChars(cp)) }.getOrDefault(initial)
                    // Only ASCII a–z is uppercased, and Locale.ROOT keeps that independent of the
                    // device locale. Letters from other scripts are shown unchanged.
                    if (cp in 'a'.code..'z'.code) initial = initial.uppercase(Locale.ROOT)
                    break
                }
                Text(
                    initial,
                    color = Color.White,
                    fontSize = (size.value * 0.38f).sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

// ===== 确认弹窗 =====

@Composable
fun ConfirmDialog(
    title: String,
    text: String,
    confirmText: String,
    dismissText: String = "取消",
    dangerous: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val isDark = LocalDarkMode.current
    // A dangerous confirm button takes the hero tint opposite to the current mode: the light tint
    // on dark backgrounds, the dark tint on light ones.
    val accent = if (isDark) lightHeroTint else darkHeroTint
    // A tap outside the dialog, a back press, and the dismiss button all route to onDismiss.
    // Closing the dialog is up to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(confirmText, color = if (dangerous) accent else Color.Unspecified)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(dismissText)
            }
        },
        title = { Text(title) },
        text = { Text(text) }
    )
}

// ===== 空状态 =====

@Composable
fun EmptyState(emoji: String, title: String, body: String, modifier: Modifier = Modifier) {
    val skin = LocalBackgroundStyle.current
    val tone = MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = 44.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(skin.innerRadius))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                .border(
                    1.dp,
                    MaterialTheme.colorScheme.outline.copy(alpha = 0.6f),
                    RoundedCornerShape(skin.innerRadius)
                ),
            contentAlignment = Alignment.Center
        ) {
            // A blank emoji switches the badge to the outlined inbox icon.
            if (emoji.isNotBlank()) {
                Text(emoji, fontSize = 30.sp)
            } else {
                Icon(
                    Icons.Outlined.Inbox,
                    contentDescription = "空列表",
                    tint = tone.copy(alpha = 0.7f),
                    modifier = Modifier.size(26.dp)
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        Text(title, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(5.dp))
        Text(
            body,
            color = tone,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 32.dp),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

// ===== 玻璃卡片 =====

@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    shape: Shape = RoundedCornerShape(LocalBackgroundStyle.current.cardRadius),
    color: Color = Color.Transparent,
    border: Color? = null,
    padding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit
) {
    val skin = LocalBackgroundStyle.current
    // Color.Transparent means "use the skin's card colour", so a fully transparent fill cannot be
    // requested through this parameter.
    val fill = if (color == Color.Transparent) skin.cardColor else color
    // An explicit border overrides the skin's border. If both are null, no outline is drawn.
    val edge = border ?: skin.border
    // Clip comes first so the background, border and press ripple follow the shape. Padding comes
    // last, so the clickable area covers the padded region too.
    Column(
        modifier = modifier
            .clip(shape)
            .background(fill)
            .then(if (edge != null) Modifier.border(1.dp, edge, shape) else Modifier)
            .then(if (onClick != null) Modifier.pressable(onClick = onClick) else Modifier)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        content = content
    )
}

@Composable
fun GradientCard(
    colors: List<Color>,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    shape: Shape = RoundedCornerShape(PaddingTokens.extraLargePadding.dp),
    padding: PaddingValues = PaddingValues(SpacingTokens.largeSpacing.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    // This is the same chain as GlassCard, but with a caller-supplied gradient fill and no border.
    // The gradient runs along the brush's default diagonal.
    Column(
        modifier = modifier
            .clip(shape)
            .background(Brush.linearGradient(colors))
            .then(if (onClick != null) Modifier.pressable(onClick = onClick) else Modifier)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        content = content
    )
}

/**
 * Tinted icon in a rounded bubble.
 */
@Composable
fun IconBubble(icon: ImageVector, tint: Color, size: Dp, modifier: Modifier = Modifier) {
    // Radius and icon size scale with size. For example, 40.dp gives 13.6.dp corners and a 19.2.dp
    // icon.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape((size.value * 0.34f).dp))
            .background(tint.copy(alpha = 0.14f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(size * 0.48f))
    }
}

@Composable
fun LinkText(
    text: String,
    color: Color = LocalAccentColor.current,
    onClick: () -> Unit,
) {
    // Clipping before pressable keeps the ripple inside the rounded corners. Padding after it
    // enlarges the touch target by 4.dp on each side.
    Text(
        text = text,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).pressable(onClick = onClick).padding(4.dp)
    )
}

// ===== 迷你柱状图 =====

@Composable
fun MiniBars(
    values: ArrayList<Float>,
    modifier: Modifier = Modifier,
    color: Color,
    animated: Boolean = true,
) {
    val animationsEnabled = LocalAnimationsEnabled.current
    // An empty list, or one whose values are all zero or negative, falls back to 1 so the division
    // below never hits zero.
    val maxValue = values.maxOrNull()?.takeIf { it > 0f } ?: 1f
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(SpacingTokens.smallSpacing.dp), verticalAlignment = Alignment.Bottom) {
        // Each bar's fraction is value / maxValue, floored at 0.06 so a zero or negative bar still
        // shows 3.36.dp. For example, [2, 4, 8] gives heights of 14, 28 and 56.dp. The start delay
        // grows by 24 ms per bar.
        values.forEachIndexed { i, value ->
            val fraction by animateFloatAsState(
                targetValue = (value / maxValue).coerceIn(0.06f, 1f),
                animationSpec = if (animated && animationsEnabled) tween(180, delayMillis = i * 24) else snap(),
                label = "bar$i"
            )
            // Bars share the width equally. Only the last bar is drawn at full colour; the rest
            // use 32% alpha.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height((56f * fraction).dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(if (i == values.lastIndex) color else color.copy(alpha = 0.32f))
            )
        }
    }
}

@Composable
fun OmniField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    hint: String,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    height: Dp = 48.dp,
    password: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
) {
    val isDark = LocalDarkMode.current
    val shape = RoundedCornerShape(PaddingTokens.mediumPadding.dp)
    Row(
        modifier = modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = if (isDark) 0.72f else 1f))
            .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.6f), shape)
            .padding(horizontal = SpacingTokens.mediumSpacing.dp)
            .height(height),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The optional leading slot is followed by a fixed 8.dp gap before the text area.
        if (leading != null) {
            leading()
            Spacer(Modifier.width(8.dp))
        }
        Box(modifier = Modifier.weight(1f)) {
            // The hint renders only while the value is empty. It sits in the same Box beneath the
            // text field, which is drawn over it.
            if (value.isEmpty()) {
                Text(
                    text = hint,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The field's text style merges bodyMedium in onSurface colour onto the ambient text
            // style. The password flag only masks the display; the value passed through is
            // unchanged.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = singleLine,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
                textStyle = LocalTextStyle.current.merge(
                    MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface)
                ),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
fun Pill(text: String, color: Color = LocalAccentColor.current, selected: Boolean = false) {
    val isDark = LocalDarkMode.current
    // In light mode the text colour is blended halfway toward a near-black, so it contrasts with
    // the light 12% tinted fill.
    val tint = if (isDark) color else lerp(color, Color(0xFF111318), 0.5f)
    // A selected pill is filled solid with no border. An unselected pill gets a faint fill and an
    // outline that is a little stronger in light mode.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(if (selected) color else color.copy(alpha = 0.12f))
            .then(if (!selected) Modifier.border(1.dp, color.copy(alpha = if (isDark) 0.55f else 0.65f), CircleShape) else Modifier)
            .heightIn(min = 28.dp)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        // On a solid fill, the text colour comes from contrastingTextColor on that fill.
        Text(
            text = text,
            color = if (selected) color.contrastingTextColor() else tint,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun Ring(
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp,
    strokeWidth: Dp,
    color: Color,
    trackColor: Color,
    content: @Composable () -> Unit,
) {
    val animationsEnabled = LocalAnimationsEnabled.current
    // Progress is clamped, so values above 1 draw a full ring and values below 0 draw only the
    // track.
    val pct by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = if (animationsEnabled) tween(240, easing = EasingTokens.standardEasing) else snap(),
        label = "ring"
    )
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            // Both arcs start at -90°, which is the top, and sweep clockwise. For example,
            // progress 0.25 sweeps 90° and ends at the right-hand side.
            drawArc(trackColor, -90f, 360f, false, style = Stroke(strokeWidth.toPx()))
            drawArc(color, -90f, 360f * pct, false, style = Stroke(strokeWidth.toPx()))
        }
        content()
    }
}

// ===== 次级标题行 =====

@Composable
fun SectionTitle(title: String, subtitle: String? = null, trailing: (@Composable () -> Unit)? = null) {
    val tone = MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = SpacingTokens.largeSpacing.dp, bottom = SpacingTokens.mediumSpacing.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // The title is Medium weight under the MD3 theme family and SemiBold otherwise. Letter
            // spacing widens only when the skin asks for wide labels.
            Text(
                title,
                fontWeight = if (LocalThemeFamily.current == DesignSystemStyle.MD3) FontWeight.Medium else FontWeight.SemiBold,
                letterSpacing = if (LocalBackgroundStyle.current.wideLabel) 0.2.sp else 0.sp,
                style = MaterialTheme.typography.titleMedium
            )
            if (subtitle != null) Text(subtitle, color = tone, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 2.dp))
        }
        trailing?.invoke()
    }
}

/**
 * Segmented control.
 */
@Composable
fun Segmented(
    options: List<String>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onSelect: (Int) -> Unit,
) {
    val skin = LocalBackgroundStyle.current
    val accent = LocalAccentColor.current
    // With a capsule skin, the 99.dp radius exceeds half the control's height, which gives fully
    // rounded ends.
    val shape = RoundedCornerShape(if (skin.capsule) 99.dp else skin.btnRadius)
    Box(
        modifier = modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.72f))
            .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.35f), shape)
            .padding(3.dp)
    ) {
        Row {
            // Every option gets equal width. A selectedIndex outside the list highlights nothing.
            // A tap only reports the index; the caller must pass a new selectedIndex back in.
            options.forEachIndexed { index, option ->
                val selected = index == selectedIndex
                // The inner corner radius is 1.dp less than the outer one, so segments nest inside
                // the 3.dp inset.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(if (skin.capsule) 99.dp else skin.btnRadius - 1.dp))
                        .background(if (selected) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.10f) else Color.Transparent)
                        .pressable { onSelect(index) }
                        .padding(vertical = SpacingTokens.smallSpacing.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        option,
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        color = if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}

// ===== 骨架屏（加载占位）=====

@Composable
fun SkeletonBox(modifier: Modifier, radius: Dp) {
    val animationsEnabled = LocalAnimationsEnabled.current
    val infinite = rememberInfiniteTransition(label = "skeleton")
    // The placeholder pulses between 0.10 and 0.18 alpha over 1200 ms each way. With animations
    // disabled, both ends are 0.14, so the transition keeps running but the value never changes.
    val alpha by infinite.animateFloat(
        initialValue = if (animationsEnabled) 0.10f else 0.14f,
        targetValue = if (animationsEnabled) 0.18f else 0.14f,
        animationSpec = infiniteRepeatable(
            tween(1200, easing = EasingTokens.linearEasing),
            RepeatMode.Reverse
        ),
        label = "skeleton-alpha"
    )
    Box(
        modifier
            .clip(RoundedCornerShape(radius))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = alpha))
    )
}

@Composable
fun SkeletonRow() {
    // The placeholder shows a 38.dp square and two text bars at 55% and 34% of the remaining
    // width.
    Row(Modifier.fillMaxWidth().padding(vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
        SkeletonBox(Modifier.size(38.dp), 12.dp)
        Spacer(Modifier.width(11.dp))
        Column(Modifier.weight(1f)) {
            SkeletonBox(Modifier.fillMaxWidth(0.55f).height(11.dp), 5.dp)
            Spacer(Modifier.height(6.dp))
            SkeletonBox(Modifier.fillMaxWidth(0.34f).height(9.dp), 5.dp)
        }
    }
}

// ===== 极简折线 =====

@Composable
fun Sparkline(
    values: ArrayList<Float>,
    modifier: Modifier = Modifier,
    color: Color,
    strokeWidth: Dp = 2.dp,
    animated: Boolean = true,
) {
    // Fewer than two points cannot form a segment, so nothing is composed at all.
    if (values.size < 2) return
    val min = values.minOrNull() ?: 0f
    val max = values.maxOrNull() ?: 1f
    // A flat series gets a span of 1, so every point lies on the bottom edge instead of dividing
    // by zero.
    val span = (max - min).takeIf { it > 0f } ?: 1f
    Canvas(modifier) {
        // Points are spread evenly across the width. For example, 5 values on a 200px canvas are
        // placed 50px apart.
        val step = size.width / (values.size - 1)
        for (i in 0 until values.size - 1) {
            // The Y coordinate is inverted because canvas Y grows downward. With values [1, 3, 5]
            // and a height of 100, the points fall at y = 100, 50 and 0.
            drawLine(
                color,
                Offset(step * i, size.height - (values[i] - min) / span * size.height),
                Offset(step * (i + 1), size.height - (values[i + 1] - min) / span * size.height),
                strokeWidth = strokeWidth.toPx()
            )
        }
    }
}

// ===== 级联上浮包装器（交错淡入 + 上浮）=====

@Composable
fun Stagger(index: Int, visible: Boolean = false, content: @Composable () -> Unit) {
    val animationsEnabled = LocalAnimationsEnabled.current
    // Only the first eight indexes animate. Later items, and every item when animations are off,
    // appear at once.
    val shouldRun = animationsEnabled && index in 0..7
    // started is remembered, so the entrance plays once per composition of this item and not on
    // each recomposition.
    var started by remember { mutableStateOf(!shouldRun) }
    LaunchedEffect(shouldRun) {
        // The staggered delay is 40 ms per index, so index 7 waits 280 ms before fading in.
        if (shouldRun) delay(index * 40L)
        started = true
    }
    val alpha by animateFloatAsState(
        if (started) 1f else 0f,
        animationSpec = if (shouldRun) tween(240, easing = EasingTokens.standardEasing) else snap(),
        label = "staggerAlpha"
    )
    val lift by animateDpAsState(
        if (started) 0.dp else 9.dp,
        animationSpec = if (shouldRun) tween(240, easing = EasingTokens.standardEasing) else snap(),
        label = "staggerY"
    )
    // Alpha and lift are read inside the graphicsLayer lambda, so animation frames update the
    // layer without recomposing the content.
    Box(
        modifier = Modifier.graphicsLayer {
            this.alpha = alpha
            translationY = lift.toPx()
        },
        content = { content() }
    )
}

// ===== 统一 Top Bar =====

@Composable
fun TopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    subtitle: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back button is shown only when onBack is given. It has a 44.dp circular touch target
        // followed by a 12.dp gap.
        if (onBack != null) {
            Box(
                Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.7f))
                    .pressable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurface) }
            Spacer(Modifier.width(12.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(
                title,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        trailing?.invoke()
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.pressable(enabled: Boolean = true, onLongClick: (() -> Unit)? = null, onClick: () -> Unit): Modifier {
    // One interaction source feeds press state, focus state, the focusable modifier and the
    // ripple, so all of them react to the same touch or key events.
    val interaction = remember { MutableInteractionSource() }
    val lastClick = remember { mutableLongStateOf(0L) }
    val press by interaction.collectIsPressedAsState()
    val focused by interaction.collectIsFocusedAsState()
    // A press shrinks the element to 96.5% on a bouncy spring. Disabled elements never shrink.
    val scale by animateFloatAsState(
        targetValue = if (press && enabled) 0.965f else 1f,
        animationSpec = spring(dampingRatio = 0.55f, stiffness = 1500f),
        label = "press"
    )
    val click = {
        lastClick.longValue = System.currentTimeMillis()
        onClick()
    }
    // keyboard / D-pad focus gets a visible outline
    val focusRing = if (focused && enabled) {
        // The focus outline always uses an 8.dp rounded rectangle, whatever the shape of the
        // element it decorates.
        Modifier.border(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.7f), RoundedCornerShape(8.dp))
    } else {
        Modifier
    }
    // combinedClickable is used only when a long-click handler is given. Otherwise a plain
    // clickable is used, with the same ripple and enabled flag.
    val clickModifier = if (onLongClick != null) {
        Modifier.combinedClickable(
            interactionSource = interaction,
            indication = ripple(),
            enabled = enabled,
            onLongClick = onLongClick,
            onClick = click
        )
    } else {
        Modifier.clickable(
            interactionSource = interaction,
            indication = ripple(),
            enabled = enabled,
            onClick = click
        )
    }
    // graphicsLayer comes first in the chain, so the scale applies to the focus ring, ripple and
    // everything the caller adds afterwards.
    return this
        .graphicsLayer {
            if (enabled) {
                scaleX = scale
                scaleY = scale
            }
        }
        .then(focusRing)
        .focusable(enabled, interaction)
        .then(clickModifier)
}
