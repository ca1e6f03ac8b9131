/*
 * Turns stored preference integers (dark mode, accent index, design-family index) into a Material
 * 3 color scheme, typography and a set of CompositionLocals, and paints the wallpapers drawn
 * behind the UI. OmniTheme resolves those integers and provides every local. heroColors, skyHero,
 * AuroraBackground and the success property read those locals, so they reflect the user's choices
 * only when composed inside OmniTheme; elsewhere they see the staticCompositionLocalOf defaults.
 * Wallpapers are either bitmaps decoded on the IO dispatcher from assets or a user URI, or
 * procedural patterns that drawWallpaper picks by BackgroundStyle ordinal. The color helpers at
 * the end compute WCAG relative luminance and contrast to pick a readable text color for each
 * generated background.
 */
@file:JvmName("ThemeKt")

package app.ui.theme

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * OmniTheme selects from this list by index, and an out-of-range index falls back to the first
 * entry. Reordering the list therefore changes which accent each saved index maps to.
 */
val accentPalettes = listOf(
    "靛蓝" to Color(0xFF3D5AFE),
    "青碧" to Color(0xFF0F9B8E),
    "墨绿" to Color(0xFF1F5F4E),
    "琥珀" to Color(0xFFB26A00),
    "石墨" to Color(0xFF3A3F4B),
)

val blueAccent = Color(0xFF12A67F)
val lightBlueAccent = Color(0xFFD98A13)
val lightRoseAccent = Color(0xFFD8394E)
val deepGrayAccent = Color(0xFF2C7BE5)
val warmGrayAccent = Color(0xFF6C5CE7)
val heroGradientColors = listOf(Color(0xFF3D5AFE), Color(0xFF0F9B8E))
/**
 * buildExtendedColors uses this as the light-mode danger color and lightHeroTint as the dark-mode
 * one.
 */
val darkHeroTint = Color(0xFFC62828)
val lightHeroTint = Color(0xFFFF6B6B)
val amberAccent = Color(0xFFB26A00)
/**
 * Built from DesignSystemStyle.values(), so each label's position lines up with the
 * themeFamilyIndex that OmniTheme resolves through the same array.
 */
val themeFamilyLabels = DesignSystemStyle.values().map { it.label }
/**
 * The defaults on these locals apply only to code composed outside OmniTheme. OmniTheme provides a
 * real value for all six of them.
 */
val LocalThemeFamily =
    staticCompositionLocalOf { DesignSystemStyle.MD3 }
val LocalBackgroundStyle =
    staticCompositionLocalOf { buildComponentStyle(DesignSystemStyle.MD3, false, Color(0xFF3D5AFE)) }
val LocalAccentColor =
    staticCompositionLocalOf { Color(0xFF3D5AFE) }
val LocalDarkMode =
    staticCompositionLocalOf { false }
val LocalAnimationsEnabled =
    staticCompositionLocalOf { true }
/**
 * contrastingTextColor chooses between these two text colors, so changing either one shifts every
 * on* color that OmniTheme and buildExtendedColors derive.
 */
val darkTextColor = Color(0xFF111318)
val lightTextColor = Color(0xFFF7F8FA)
val LocalExtendedColors =
    staticCompositionLocalOf { buildExtendedColors(false) }
/**
 * Any text style not set here keeps the Material 3 Typography constructor default.
 */
val appTypography = Typography(
    displayLarge = TextStyle(
        fontSize = 40.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-1.5).sp,
        lineHeight = 44.sp,
    ),
    displayMedium = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-1.sp),
        lineHeight = 38.sp,
    ),
    headlineSmall = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-0.4).sp,
        lineHeight = 28.sp,
    ),
    titleLarge = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-0.2).sp,
        lineHeight = 24.sp,
    ),
    titleMedium = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = (-0.1).sp,
        lineHeight = 21.sp,
    ),
    bodyLarge = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 22.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 20.sp,
    ),
    bodySmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        lineHeight = 16.sp,
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.sp,
        lineHeight = 18.sp,
    ),
    labelSmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
    ),
)
/**
 * Kept in BackgroundStyle.values() order. drawWallpaper picks its pattern by ordinal, so
 * reordering the enum changes which pattern each style draws.
 */
val wallpaperStyles = BackgroundStyle.values().toList()
val wallpaperInfos = listOf(
    PhotoWall("abs_33", "流光 01", "抽象", "墨绿 · 静"),
    PhotoWall("abs_34", "流光 02", "抽象", "紫红 · 暖"),
    PhotoWall("abs_35", "流光 03", "抽象", "炭灰 · 冷"),
    PhotoWall("abs_36", "流光 04", "抽象", "雾蓝 · 远"),
    PhotoWall("abs_37", "流光 05", "抽象", "琥珀 · 暖"),
    PhotoWall("abs_38", "流光 06", "抽象", "青碧 · 清"),
    PhotoWall("abs_39", "流光 07", "抽象", "夜紫 · 沉"),
    PhotoWall("abs_40", "流光 08", "抽象", "靛蓝 · 深"),
    PhotoWall("blue_sky", "晴空", "城市", "湛蓝 · 干净"),
    PhotoWall("city_night", "夜城", "城市", "黑白 · 灯火"),
    PhotoWall("cloud_sky", "流云", "风景", "蓝白 · 开阔"),
    PhotoWall("dusk_coast", "暮岸", "海岸", "暖灰 · 黄昏"),
    PhotoWall("fog_beach", "雾滩", "海岸", "米灰 · 极简"),
    PhotoWall("forest_coast", "林与海", "风景", "青绿 · 冷调"),
    PhotoWall("grad_01", "流转 01", "渐变", "墨绿 · 静"),
    PhotoWall("grad_02", "流转 02", "渐变", "紫红 · 暖"),
    PhotoWall("grad_03", "流转 03", "渐变", "炭灰 · 冷"),
    PhotoWall("grad_04", "流转 04", "渐变", "雾蓝 · 远"),
    PhotoWall("grad_05", "流转 05", "渐变", "琥珀 · 暖"),
    PhotoWall("grad_06", "流转 06", "渐变", "青碧 · 清"),
    PhotoWall("grad_07", "流转 07", "渐变", "夜紫 · 沉"),
    PhotoWall("grad_08", "流转 08", "渐变", "靛蓝 · 深"),
    PhotoWall("grad_09", "流转 09", "渐变", "墨绿 · 静"),
    PhotoWall("grad_10", "流转 10", "渐变", "紫红 · 暖"),
    PhotoWall("grad_11", "流转 11", "渐变", "炭灰 · 冷"),
    PhotoWall("grad_12", "流转 12", "渐变", "雾蓝 · 远"),
    PhotoWall("grad_13", "流转 13", "渐变", "琥珀 · 暖"),
    PhotoWall("grad_14", "流转 14", "渐变", "青碧 · 清"),
    PhotoWall("grad_15", "流转 15", "渐变", "夜紫 · 沉"),
    PhotoWall("grad_16", "流转 16", "渐变", "靛蓝 · 深"),
    PhotoWall("mini_17", "静域 01", "极简", "墨绿 · 静"),
    PhotoWall("mini_18", "静域 02", "极简", "紫红 · 暖"),
    PhotoWall("mini_19", "静域 03", "极简", "炭灰 · 冷"),
    PhotoWall("mini_20", "静域 04", "极简", "雾蓝 · 远"),
    PhotoWall("mini_21", "静域 05", "极简", "琥珀 · 暖"),
    PhotoWall("mini_22", "静域 06", "极简", "青碧 · 清"),
    PhotoWall("mini_23", "静域 07", "极简", "夜紫 · 沉"),
    PhotoWall("mini_24", "静域 08", "极简", "靛蓝 · 深"),
    PhotoWall("misty_mountain", "雾山", "风景", "灰绿 · 空远"),
    PhotoWall("nasa_01", "星野 01", "天文", "墨绿 · 静"),
    PhotoWall("nasa_02", "星野 02", "天文", "紫红 · 暖"),
    PhotoWall("nasa_03", "星野 03", "天文", "炭灰 · 冷"),
    PhotoWall("nasa_04", "星野 04", "天文", "雾蓝 · 远"),
    PhotoWall("nasa_05", "星野 05", "天文", "琥珀 · 暖"),
    PhotoWall("nasa_06", "星野 06", "天文", "青碧 · 清"),
    PhotoWall("nasa_07", "星野 07", "天文", "夜紫 · 沉"),
    PhotoWall("nasa_08", "星野 08", "天文", "靛蓝 · 深"),
    PhotoWall("nasa_09", "星野 09", "天文", "墨绿 · 静"),
    PhotoWall("nasa_10", "星野 10", "天文", "紫红 · 暖"),
    PhotoWall("nasa_11", "星野 11", "天文", "炭灰 · 冷"),
    PhotoWall("nasa_12", "星野 12", "天文", "雾蓝 · 远"),
    PhotoWall("nasa_13", "星野 13", "天文", "琥珀 · 暖"),
    PhotoWall("nasa_14", "星野 14", "天文", "青碧 · 清"),
    PhotoWall("nasa_15", "星野 15", "天文", "夜紫 · 沉"),
    PhotoWall("nasa_16", "星野 16", "天文", "靛蓝 · 深"),
    PhotoWall("nasa_17", "星野 17", "天文", "墨绿 · 静"),
    PhotoWall("nasa_18", "星野 18", "天文", "紫红 · 暖"),
    PhotoWall("nasa_19", "星野 19", "天文", "炭灰 · 冷"),
    PhotoWall("nasa_20", "星野 20", "天文", "雾蓝 · 远"),
    PhotoWall("pier_fog", "雾港", "风景", "墨灰 · 安静"),
    PhotoWall("snow_peak", "雪线", "风景", "岩灰 · 硬朗"),
    PhotoWall("star_25", "深空 01", "星空", "墨绿 · 静"),
    PhotoWall("star_26", "深空 02", "星空", "紫红 · 暖"),
    PhotoWall("star_27", "深空 03", "星空", "炭灰 · 冷"),
    PhotoWall("star_28", "深空 04", "星空", "雾蓝 · 远"),
    PhotoWall("star_29", "深空 05", "星空", "琥珀 · 暖"),
    PhotoWall("star_30", "深空 06", "星空", "青碧 · 清"),
    PhotoWall("star_31", "深空 07", "星空", "夜紫 · 沉"),
    PhotoWall("star_32", "深空 08", "星空", "靛蓝 · 深"),
    PhotoWall("waterfall", "瀑", "风景", "深绿 · 湿润"),
)
/**
 * Every label after the first matches the third field of at least one wallpaperInfos entry. No
 * entry carries the first label.
 */
val wallpaperCategories = listOf(
    "全部",
    "渐变",
    "极简",
    "星空",
    "抽象",
    "天文",
    "风景",
    "海岸",
    "城市",
)

// 壁纸缓存：最大内存的 1/6，至少 16MB
val wallpaperCache =
    BitmapLruCache(max(16 * 1024 * 1024, (Runtime.getRuntime().maxMemory() / 6).toInt()), 0)
/**
 * Thumbnails are looked up by asset name in this separate 24 MiB (25,165,824-byte) budget, so they
 * do not compete with full wallpapers.
 */
val thumbCache = BitmapLruCache(24 * 1024 * 1024, 1)
val cardSpacing = 20.dp
val sectionPadding = PaddingTokens.largePadding.dp

/** 根据深色模式、主色与设计风格构建主题，并提供各主题 CompositionLocal */
@Composable
fun OmniTheme(
    darkMode: Int,
    primaryColorIndex: Int,
    enableAnimations: Boolean,
    themeFamilyIndex: Int,
    content: @Composable () -> Unit,
) {
    // A value of 1 forces light and 2 forces dark. Any other value, including 0 or a negative
    // number, follows the system setting.
    val isDark = when (darkMode) {
        1 -> false
        2 -> true
        else -> isSystemInDarkTheme()
    }

    // 主色：用户选，默认靛蓝
    val palette = accentPalettes.getOrNull(primaryColorIndex) ?: accentPalettes.first()
    val primaryColor = palette.second

    // An unknown index such as -1, or one past the end of the enum, resolves to MD3 instead of
    // throwing.
    val family = DesignSystemStyle.values().getOrNull(themeFamilyIndex) ?: DesignSystemStyle.MD3

    // 深色下非 MD3 风格把主色向中性灰靠拢
    val primary = if (isDark && family != DesignSystemStyle.MD3) lerp(
        primaryColor,
        Color(0xFF7E8695),
        if (family == DesignSystemStyle.EDITORIAL) 0.3f else 0.2f,
    ) else primaryColor

    // remember recomputes only when the family, the darkness or the adjusted primary changes. The
    // same object is provided as LocalBackgroundStyle below.
    val componentStyle = remember(family, isDark, primary) {
        buildComponentStyle(family, isDark, primary)
    }

    // surface and surfaceVariant come from the component style, so Material components and custom
    // cards share the same card colors.
    val colorScheme = remember(family, isDark, primary) {
        val cardStyle = buildComponentStyle(family, isDark, primary)
        val backgroundColor = when (family) {
            // MD3 tints the background with the accent: 96.5% of the way toward near-black in dark
            // mode and 97.2% toward white in light mode, leaving a faint hue. The other families
            // use fixed neutrals.
            DesignSystemStyle.MD3 -> if (isDark) lerp(
                primary,
                Color(0xFF0B0C10),
                0.965f
            ) else lerp(primary, Color.White, 0.972f)
            DesignSystemStyle.GLASS -> Color(if (isDark) 0xFF121317 else 0xFFF2F2F7)
            DesignSystemStyle.EDITORIAL -> Color(if (isDark) 0xFF0A0B0D else 0xFFFBFBFA)
        }
        val onBackgroundColor = when (family) {
            DesignSystemStyle.MD3 -> Color(if (isDark) 0xFFE7E2EC else 0xFF1D1B20)
            DesignSystemStyle.GLASS -> Color(if (isDark) 0xFFF2F3F5 else 0xFF101114)
            DesignSystemStyle.EDITORIAL -> Color(if (isDark) 0xFFF4F5F7 else 0xFF15161A)
        }
        val secondaryTextColor = when (family) {
            DesignSystemStyle.MD3 -> Color(if (isDark) 0xFFCAC4D0 else 0xFF524E58)
            DesignSystemStyle.GLASS -> Color(if (isDark) 0xFF9DA1AB else 0xFF5C6169)
            DesignSystemStyle.EDITORIAL -> Color(if (isDark) 0xFFA7ADB8 else 0xFF51565E)
        }
        val borderColor = when (family) {
            DesignSystemStyle.MD3 -> Color(if (isDark) 0xFF33313A else 0xFFE6E0E9)
            DesignSystemStyle.GLASS -> Color(if (isDark) 0xFF2A2B30 else 0xFFDFE0E6)
            DesignSystemStyle.EDITORIAL -> Color(if (isDark) 0xFF2E333A else 0xFFE3E5E8)
        }

        // The accent roles are graded by how far they move toward this surface: tertiary 48%,
        // secondary 64%, primaryFixed 82%, secondaryFixed 88% and tertiaryFixed 92%. The
        // containers therefore get steadily paler in light mode and darker in dark mode.
        val surface = Color(if (isDark) 0xFF101216 else 0xFFFFFFFF)
        val primaryFixed = lerp(primary, surface, 0.82f)
        val secondary = lerp(primary, surface, 0.64f)
        val secondaryFixed = lerp(primary, surface, 0.88f)
        val tertiary = lerp(primary, surface, 0.48f)
        val tertiaryFixed = lerp(primary, surface, 0.92f)
        // These are the same error colors that buildExtendedColors uses, so the scheme's error
        // role and LocalExtendedColors' error color agree.
        val error = if (isDark) Color(0xFFFF6B7A) else lightRoseAccent

        // Both branches assign the same roles. Only the base scheme differs, and it supplies the
        // defaults for roles not listed. Each on* color is picked by contrastingTextColor against
        // the role it sits on.
        if (isDark) darkColorScheme(
            primary = primary,
            onPrimary = primary.contrastingTextColor(),
            primaryContainer = primaryFixed,
            onPrimaryContainer = primaryFixed.contrastingTextColor(),
            secondary = secondary,
            onSecondary = secondary.contrastingTextColor(),
            secondaryContainer = secondaryFixed,
            onSecondaryContainer = secondaryFixed.contrastingTextColor(),
            tertiary = tertiary,
            onTertiary = tertiary.contrastingTextColor(),
            tertiaryContainer = tertiaryFixed,
            onTertiaryContainer = tertiaryFixed.contrastingTextColor(),
            background = backgroundColor,
            onBackground = onBackgroundColor,
            surface = cardStyle.cardColor,
            onSurface = onBackgroundColor,
            surfaceVariant = cardStyle.cardAltColor,
            onSurfaceVariant = secondaryTextColor,
            error = error,
            onError = error.contrastingTextColor(),
            outline = borderColor,
            outlineVariant = borderColor.copy(alpha = 0.6f),
            surfaceContainer = cardStyle.cardColor,
            surfaceContainerHigh = cardStyle.cardAltColor,
        ) else lightColorScheme(
            primary = primary,
            onPrimary = primary.contrastingTextColor(),
            primaryContainer = primaryFixed,
            onPrimaryContainer = primaryFixed.contrastingTextColor(),
            secondary = secondary,
            onSecondary = secondary.contrastingTextColor(),
            secondaryContainer = secondaryFixed,
            onSecondaryContainer = secondaryFixed.contrastingTextColor(),
            tertiary = tertiary,
            onTertiary = tertiary.contrastingTextColor(),
            tertiaryContainer = tertiaryFixed,
            onTertiaryContainer = tertiaryFixed.contrastingTextColor(),
            background = backgroundColor,
            onBackground = onBackgroundColor,
            surface = cardStyle.cardColor,
            onSurface = onBackgroundColor,
            surfaceVariant = cardStyle.cardAltColor,
            onSurfaceVariant = secondaryTextColor,
            error = error,
            onError = error.contrastingTextColor(),
            outline = borderColor,
            outlineVariant = borderColor.copy(alpha = 0.6f),
            surfaceContainer = cardStyle.cardColor,
            surfaceContainerHigh = cardStyle.cardAltColor,
        )
    }

    val view = LocalView.current
    val appContext = LocalContext.current
    // 系统"动画时长缩放"为 0 时视为关闭动画；读取失败时默认开启
    val systemAnimationsEnabled = remember(appContext) {
        runCatching {
            Settings.Global.getFloat(
                appContext.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) > 0f
        }.getOrDefault(true)
    }
    // The user switch and the system scale must both allow animation. For example, user on with a
    // system scale of 0 yields false.
    val animationsEnabled = enableAnimations && systemAnimationsEnabled

    // Skipped in layout previews. SideEffect runs after every successful composition, so the
    // status-bar icon style follows isDark on each theme change; a light theme gets dark icons.
    if (!view.isInEditMode) SideEffect {
        // Only an Activity context yields a window. Any other context, such as a wrapper, leaves
        // the status bar untouched.
        val window = (appContext as? Activity)?.window ?: return@SideEffect
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isDark
    }
    // Every local read by the helpers below is provided here, so code inside content sees the
    // resolved theme values instead of the defaults.
    CompositionLocalProvider(
        LocalAccentColor provides primary,
        LocalDarkMode provides isDark,
        LocalAnimationsEnabled provides animationsEnabled,
        LocalThemeFamily provides family,
        LocalBackgroundStyle provides componentStyle,
        LocalExtendedColors provides buildExtendedColors(isDark),
    ) {
        // MaterialTheme plus onBackground as the default content color
        OmniThemeWrapper(colorScheme, content, 1)()
    }
}
/**
 * Ignores its receiver and reads LocalExtendedColors. Outside OmniTheme it therefore returns the
 * light-mode default success color.
 */
val ColorScheme.success: Color
    @Composable get() = LocalExtendedColors.current.successColor

/**
 * Returns two colors: the accent moved toward black by a family-adjusted t, then that color a
 * further 42% toward black. With the default t = 0.6, MD3 uses 0.42, GLASS 0.56 and EDITORIAL 0.6.
 * With t = 0.4, MD3 would get 0.22 but is floored to 0.3.
 */
@Composable
fun heroColors(t: Float = 0.6f): List<Color> {
    val accentColor = LocalAccentColor.current
    // 按风格调整 t 值
    val adjustedT = when (LocalThemeFamily.current) {
        DesignSystemStyle.MD3 -> (t - 0.18f).coerceAtLeast(0.3f)
        DesignSystemStyle.GLASS -> (t - 0.04f).coerceAtLeast(0.34f)
        else -> t
    }
    val gradientStart = lerp(accentColor, Color.Black, adjustedT)
    val gradientEnd = lerp(gradientStart, Color.Black, 0.42f)
    return listOf(
        gradientStart, gradientEnd
    )
}

/**
 * 全屏壁纸背景：在风格与图片之间交叉淡入淡出，可叠加黑色遮罩。
 */
@Composable
fun AuroraBackground(
    style: BackgroundStyle,
    fallbackUri: String,
    overlayAlpha: Float,
    modifier: Modifier,
    assetName: String,
    blurRadius: Float,
    saturation: Float,
    pulsing: Boolean,
    content: @Composable () -> Unit,
) {
    val isDark = LocalDarkMode.current
    val accentColor = LocalAccentColor.current
    val animationsEnabled = LocalAnimationsEnabled.current

    // 壁纸的缓慢漂移相位，0→1→0 往返
    val infiniteTransition =
        rememberInfiniteTransition(label = "wallpaper")
    // The phase runs 0→1 over 38 s and then back, so a full cycle takes 76 s. It is passed on as
    // the State object, not a read value, so this composable itself does not read the changing
    // value.
    val drift = infiniteTransition.animateFloat(
        0f, 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(38000, easing = EasingTokens.driftEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "drift",
    )

    val background = MaterialTheme.colorScheme.background
    val context = LocalContext.current
    // The initial value comes from wallpaperCache, so a cached bitmap appears at once. The
    // producer still runs for each new assetName and replaces the value with the freshly decoded
    // bitmap, or with null if decoding fails.
    val presetBitmap: Bitmap? = if (!assetName.isBlank()) {
        produceState<Bitmap?>(
            wallpaperCache.get(assetName),
            assetName,
        ) { value = withContext(Dispatchers.IO) { loadAssetBitmap(context, assetName) } }.value
    } else null
    // Returns null at once for a blank URI. When both bitmaps exist, the asset bitmap wins on the
    // next line.
    val customBitmap = rememberUriBitmapAsync(fallbackUri)
    val activeBitmap = presetBitmap ?: customBitmap
    // A custom image shows only when the style is PHOTO, while a preset asset shows under any
    // style. While the bitmap is still loading, this is false and the style pattern is shown
    // instead.
    val photoActive =
        activeBitmap != null && (!assetName.isBlank() || style == BackgroundStyle.PHOTO)
    // This key drives the crossfade. For example, asset abs_33 with no URI gives "photo:abs_33:",
    // so switching either the asset or the URI fades; without a photo, the style name is the key.
    val styleKey = if (photoActive) "photo:" + assetName + ":" + fallbackUri else style.name
    val tint = if (isDark) 0.5f else 0.45f
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(background)
    ) {
        // A 360 ms crossfade runs whenever styleKey changes.
        Crossfade(
            targetState = styleKey,
            animationSpec = tween(
                360,
                easing = EasingTokens.standardEasing
            ),
            label = "wallpaper",
        ) {
            AuroraBackgroundLayer(
                bitmap = activeBitmap,
                dark = isDark,
                color = accentColor,
                animated = animationsEnabled,
                progress = drift,
                saturation = saturation,
                pulsing = pulsing,
                blurRadius = blurRadius,
                tintColor = background,
                tintAmount = tint,
            )(it)
        }
        // Alpha is clamped to at most 0.7, so a request of 0.9 still leaves the wallpaper visible.
        // A zero or negative value skips the extra Box entirely.
        if (overlayAlpha > 0f) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = overlayAlpha.coerceIn(0f, 0.7f)))
            )
        }
        // Composed last, so content sits above both the wallpaper and the overlay.
        content()
    }
}

/** 壁纸缩略图：有资产名时显示资产图片，否则按风格程序绘制 */
@Composable
fun WallpaperThumb(
    style: BackgroundStyle,
    modifier: Modifier,
    dark: Boolean,
    accent: Color,
    assetName: String = "",
) {
    // An asset thumbnail replaces the procedural drawing entirely. The early return below keeps
    // the Canvas from also drawing.
    if (assetName.isNotBlank()) {
        val context = LocalContext.current
        // Starts from thumbCache, so a thumbnail seen before appears immediately while a fresh
        // load runs on the IO dispatcher and replaces it.
        val thumb = produceState<Bitmap?>(
            thumbCache.get(assetName),
            assetName,
        ) { value = withContext(
            Dispatchers.IO,
            // 先读 wallpapers/thumb/ 下的缩略图，读不到再解码整张壁纸
            WallpaperThumbnailLoader(context, assetName, null) as suspend CoroutineScope.() -> Bitmap?,
        ) }.value
        // This rounded neutral box stays visible as a placeholder while thumb is null, including
        // after a failed load.
        Box(
            modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(if (dark) 0xFF17191C else 0xFFEDEDEA))
        ) {
            if (thumb != null) {
                Image(
                    bitmap = thumb.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        return
    }
    // A phase of 0 renders a still frame of the patterns that otherwise move.
    Canvas(modifier) { drawWallpaper(style, dark, accent, 0f) }
}

/** 从 assets/wallpapers 解码壁纸，按屏幕尺寸降采样；失败返回 null */
fun loadAssetBitmap(context: Context, name: String): Bitmap? = try {
    // Zero dimensions fall back to 1080×2340. With a zero target, the sampling loop's condition
    // could never fail.
    val metrics = context.resources.displayMetrics
    val screenWidth = metrics.widthPixels.takeIf { it > 0 } ?: 1080
    val screenHeight = metrics.heightPixels.takeIf { it > 0 } ?: 2340
    // The first pass decodes bounds only, filling outWidth and outHeight without allocating
    // pixels. The asset is opened again below because this stream has been consumed.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.assets.open("wallpapers/$name.webp").use { BitmapFactory.decodeStream(it, null, bounds) }
    // 在宽高都不小于屏幕的前提下取最大的 2 的幂采样率
    var sampleSize = 1
    // Example: a 4320×9360 image on a 1080×2340 screen passes at 2 (2160×4680) and at 4
    // (1080×2340), then fails at 8, so sampleSize ends at 4.
    while (bounds.outWidth / (sampleSize * 2) >= screenWidth &&
        bounds.outHeight / (sampleSize * 2) >= screenHeight
    ) {
        sampleSize *= 2
    }
    val options = BitmapFactory.Options().apply {
        inSampleSize = sampleSize
        inPreferredConfig = Bitmap.Config.ARGB_8888
        // With inScaled false there is no density scaling, so the decoded size depends only on
        // inSampleSize.
        inScaled = false
    }
    val decoded = context.assets.open("wallpapers/$name.webp").use {
        BitmapFactory.decodeStream(it, null, options)
    }
    // A null decode, meaning data BitmapFactory could not read, returns null.
    if (decoded == null) {
        null
    } else if (decoded.width > screenWidth + 8) {
        // Sampling only halves, so an image between one and two screen widths stays wider than the
        // screen. For example, 2000×4000 on a 1080-wide screen is scaled to 1080×2160, keeping the
        // aspect ratio. The +8 slack leaves near-matches unscaled.
        val scaledHeight = (decoded.height.toFloat() * screenWidth / decoded.width).toInt()
        val scaled = Bitmap.createScaledBitmap(decoded, screenWidth, scaledHeight.coerceAtLeast(1), true)
        // createScaledBitmap may return its input unchanged. Only a distinct source is recycled,
        // so the returned bitmap is never recycled.
        if (scaled != decoded) decoded.recycle()
        scaled
    } else {
        decoded
    }
} catch (e: Throwable) {
    // Any Throwable, such as a missing asset or OutOfMemoryError, yields null, so callers show no
    // image instead of crashing.
    null
}

/** 按风格程序绘制壁纸；[phase] 为漂移相位 */
fun DrawScope.drawWallpaper(style: BackgroundStyle, dark: Boolean, accent: Color, phase: Float) {
    // Each case paints over what is already on the canvas. Only cases 1, 5 and 6 move with phase;
    // the rest ignore it. Ordinals outside 1–8 draw nothing.
    val width = size.width
    val height = size.height
    // A neutral color used at low alpha for lines, dots, grain-free layers and the second beam:
    // white in dark mode, black in light mode.
    val ink = if (dark) Color.White else Color.Black
    when (style.ordinal) {
        // 三团径向辉光
        1 -> {
            val firstGlow = accent.copy(alpha = if (dark) 0.3f else 0.17f)
            // warmGrayAccent and deepGrayAccent tint the second and third glows; only the first
            // follows the user accent.
            val secondGlow = warmGrayAccent.copy(alpha = if (dark) 0.2f else 0.12f)
            val thirdGlow = deepGrayAccent.copy(alpha = if (dark) 0.14f else 0.09f)
            val shift = phase * 0.12f
            // As phase goes from 0 to 1, the first glow's x moves from 0.20w to 0.28w. The
            // second's x moves from 0.94w to 0.82w while its y goes from 0.30h to 0.36h. The
            // third's x moves from 0.34w to 0.46w.
            val blobs = listOf(
                Triple(Offset((phase * 0.08f + 0.2f) * width, 0.08f * height), 0.85f * width, firstGlow),
                Triple(Offset((0.94f - shift) * width, (phase * 0.06f + 0.3f) * height), 0.7f * width, secondGlow),
                Triple(Offset((shift + 0.34f) * width, 0.86f * height), width * 0.8f, thirdGlow),
            )
            for ((center, radius, color) in blobs) {
                // The stops keep full blob alpha at the center, then 55%, 18% and transparent at
                // the rim, so the edges blend without a hard circle.
                drawCircle(
                    brush = Brush.radialGradient(
                        0f to color,
                        0.45f to color.copy(alpha = color.alpha * 0.55f),
                        0.75f to color.copy(alpha = color.alpha * 0.18f),
                        1f to Color.Transparent,
                        center = center,
                        radius = radius,
                    ),
                    radius = radius,
                    center = center,
                )
            }
        }
        // 线性渐变
        2 -> {
            val base = if (dark) Color(0xFF0B0C10) else Color.White
            val top = lerp(accent, base, if (dark) 0.55f else 0.72f)
            val middle = if (dark) lerp(accent, Color(0xFF0B0C10), 0.86f)
            else lerp(accent, Color.White, 0.9f)
            // The gradient ends at a point 10% below the bottom-right corner, so its final color
            // is not fully reached inside the canvas.
            drawRect(
                Brush.linearGradient(
                    listOf(top, middle, Color(if (dark) 0xFF0A0B0D else 0xFFFDFDFC)),
                    start = Offset(0f, 0f),
                    end = Offset(width, height * 1.1f),
                )
            )
        }
        // 网格 + 右上角辉光
        3 -> {
            val lineColor = ink.copy(alpha = if (dark) 0.055f else 0.045f)
            // The same step in both directions makes square cells one twelfth of the width wide.
            // The number of rows therefore depends on the aspect ratio.
            val step = width / 12f
            var x = 0f
            while (x < width) {
                drawLine(lineColor, Offset(x, 0f), Offset(x, height), strokeWidth = 1f)
                x += step
            }
            var y = 0f
            while (y < height) {
                drawLine(lineColor, Offset(0f, y), Offset(width, y), strokeWidth = 1f)
                y += step
            }
            val glowColors = listOf(accent.copy(alpha = if (dark) 0.16f else 0.1f), Color.Transparent)
            val center = Offset(0.78f * width, height * 0.12f)
            val radius = 0.7f * width
            drawCircle(Brush.radialGradient(glowColors, center, radius), radius, center)
        }
        // 点阵，越靠近中心越明显
        4 -> {
            var y = 8f
            while (y < height) {
                var x = 8f
                while (x < width) {
                    val point = Offset(x, y)
                    val dx = (point.x - width / 2f) / width
                    val dy = (point.y - height / 2f) / height
                    // Distance is normalized separately by width and height, so it is 0 at the
                    // center and about 0.71 at a corner. Alpha is (1 − distance) × strength: 0.16
                    // at the center in dark mode and about 0.29 × 0.16 ≈ 0.047 at a corner.
                    val distance = sqrt(dy * dy + dx * dx)
                    val strength = if (dark) 0.16f else 0.13f
                    drawCircle(
                        ink.copy(alpha = (1f - distance).coerceIn(0.15f, 1f) * strength),
                        1.6f,
                        Offset(x, y),
                    )
                    x += 26f
                }
                y += 26f
            }
        }
        // 同心圆环
        5 -> {
            val center = Offset(width * 0.5f, height * 0.34f)
            var radius = width * 0.18f
            // Nine rings start at a radius of 0.18w and grow by 0.115w each, so the last reaches
            // 1.1w plus up to 8 px from phase. Alpha falls from the full base at i = 0 to 20% of
            // it at i = 8.
            for (i in 0 until 9) {
                drawCircle(
                    accent.copy(alpha = (1f - i / 10f) * (if (dark) 0.13f else 0.1f)),
                    radius = phase * 8f + radius,
                    center = center,
                    style = Stroke(width = 1.4f),
                )
                radius = width * 0.115f + radius
            }
        }
        // 三层波浪
        6 -> {
            // Layer i sits at a baseline of 0.62h, 0.71h or 0.80h with an amplitude of 0.05h,
            // 0.065h or 0.08h. Each layer is sampled about 48 times across the width and closed
            // along the bottom edge, and later layers paint over earlier ones.
            for (i in 0 until 3) {
                val path = Path()
                val layer = i.toFloat()
                val baseY = (layer * 0.09f + 0.62f) * height
                val amplitude = (layer * 0.015f + 0.05f) * height
                path.moveTo(0f, baseY)
                var x = 0f
                while (x <= width) {
                    val fraction = x / width
                    path.lineTo(
                        x,
                        baseY - sin(0.4f * phase + (layer * 1.1f + 3.2f * fraction)) * amplitude -
                            amplitude * 0.5f * cos(fraction * 6.1f + layer),
                    )
                    x += width / 48f
                }
                path.lineTo(width, height)
                path.lineTo(0f, height)
                path.close()
                // The back layer uses the accent. The two front layers use ink at alpha 0.10 and
                // 0.15 in dark mode, or 0.07 and 0.105 in light mode.
                val color = if (i == 0) {
                    accent.copy(alpha = if (dark) 0.2f else 0.14f)
                } else {
                    val depth = (i + 1).toFloat()
                    ink.copy(alpha = if (dark) depth * 0.05f else depth * 0.035f)
                }
                drawPath(path, color)
            }
        }
        // 纸感颗粒 + 左上角辉光
        7 -> {
            drawRect(Color(if (dark) 0xFF0E0E0F else 0xFFFAFAF8))
            val grainBase = if (dark) Color.White else Color(0xFF6B5F45)
            val grain = grainBase.copy(alpha = if (dark) 0.032f else 0.038f)
            // Positions come from fixed arithmetic on i, so the 900 grains land in the same spots
            // on every draw. For i = 0, x is 567/1000 of the width and y is 616/977 of the height.
            // The products stay far below Int overflow.
            for (i in 0 until 900) {
                drawCircle(
                    grain,
                    1.1f,
                    Offset(
                        (i * 73 + 1234567) % 1000 / 1000f * width,
                        (i * 211 + 1234567) % 977 / 977f * height,
                    ),
                )
            }
            val glowColors = listOf(accent.copy(alpha = if (dark) 0.1f else 0.06f), Color.Transparent)
            val center = Offset(width * 0.1f, height * 0.05f)
            val radius = width * 0.9f
            drawCircle(Brush.radialGradient(glowColors, center, radius), radius, center)
        }
        // 两道斜向光束
        8 -> {
            // The first beam spans 0.05–0.42w at the top and −0.3w to 0.02w at the bottom, so part
            // of it lies off the left edge. The second is a 0.14w-wide slant running from
            // 0.52–0.66w at the top down to 0.2–0.34w.
            val firstBeam = Path()
            firstBeam.moveTo(0.05f * width, 0f)
            firstBeam.lineTo(0.42f * width, 0f)
            firstBeam.lineTo(0.02f * width, height)
            firstBeam.lineTo(-width * 0.3f, height)
            firstBeam.close()
            drawPath(firstBeam, accent.copy(alpha = if (dark) 0.16f else 0.11f))
            val secondBeam = Path()
            secondBeam.moveTo(0.52f * width, 0f)
            secondBeam.lineTo(0.66f * width, 0f)
            secondBeam.lineTo(width * 0.34f, height)
            secondBeam.lineTo(width * 0.2f, height)
            secondBeam.close()
            drawPath(secondBeam, ink.copy(alpha = if (dark) 0.04f else 0.035f))
        }
        else -> Unit
    }
}

/** 以 "/" 开头视为文件路径，否则按内容 Uri 打开 */
@Throws(FileNotFoundException::class)
fun openImageStream(context: Context, uri: String): InputStream? =
    if (uri.startsWith("/")) FileInputStream(File(uri))
    else context.contentResolver.openInputStream(Uri.parse(uri))

/**
 * Delegates directly, so both names return the same loading state.
 */
@Composable
fun rememberUriBitmap(uri: String): Bitmap? = rememberUriBitmapAsync(uri)

@Composable
fun rememberUriBitmapAsync(uri: String): Bitmap? {
    val context = LocalContext.current
    // A blank URI returns null without starting a load. This early return skips produceState, so
    // switching between a blank and a non-blank URI starts the load state over.
    if (uri.isBlank()) return null
    // Starts from wallpaperCache keyed by the URI string. The full image is decoded without
    // sampling, and any open or decode failure, including a missing file, yields null.
    return produceState<Bitmap?>(wallpaperCache.get(uri), uri) {
        value = withContext(Dispatchers.IO) {
            runCatching { openImageStream(context, uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
    }.value
}

/**
 * Each container color moves 88% toward the surface, for example the success green washed almost
 * to white in light mode. Danger, error and caution get no container, and in dark mode caution
 * reuses warning's amber.
 */
fun buildExtendedColors(dark: Boolean): SemanticColors {
    val surface = Color(if (dark) 0xFF101216 else 0xFFFFFFFF)
    val success = Color(if (dark) 0xFF4ADE9B else 0xFF1B8A6B)
    val warning = if (dark) Color(0xFFF5B74A) else Color(0xFFA5650A)
    val info = Color(if (dark) 0xFF7DB1FF else 0xFF2C7BE5)
    val error = if (dark) Color(0xFFFF6B7A) else lightRoseAccent
    val danger = if (dark) lightHeroTint else darkHeroTint
    val caution = if (dark) Color(0xFFF5B74A) else amberAccent
    return SemanticColors(
        success, success.contrastingTextColor(), lerp(success, surface, 0.88f),
        warning, warning.contrastingTextColor(), lerp(warning, surface, 0.88f),
        info, info.contrastingTextColor(), lerp(info, surface, 0.88f),
        danger, danger.contrastingTextColor(),
        error, error.contrastingTextColor(),
        caution, caution.contrastingTextColor(),
    )
}

/**
 * Blends the accent 42% toward a mix that is itself 45% of the way from the weather color to the
 * time-of-day tint. It then returns three colors: the darkened start, start 32% toward black and
 * start 46% toward black, so the third entry is the darkest.
 */
@Composable
fun skyHero(weatherCode: Int?, t: Float): List<Color> {
    val accentColor = LocalAccentColor.current
    // 按天气代码选取基础色
    val weatherBase = when {
        // A null code uses the accent. Any code not in the listed sets falls through to the final
        // warm color.
        weatherCode == null -> accentColor
        weatherCode in listOf(
            95, 96, 99, 82, 81, 80, 65, 63, 61
        ) -> Color(0xFF35507A)
        weatherCode in listOf(
            71, 73, 75, 77, 85, 86
        ) -> Color(0xFF6E8090)
        weatherCode in listOf(
            45, 48
        ) -> Color(0xFF5B6468)
        weatherCode in listOf(
            1, 2, 3
        ) -> Color(0xFF4C5A63)
        else -> Color(0xFF8A5A2B)
    }
    // 按当前小时选取时段色
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // The hour is read from the device clock in the default time zone during composition, so the
    // tint changes only when this recomposes. Hours 19 through 4 take the night color.
    val timeTint = when {
        hour in 5..8 -> Color(0xFFB8794A)
        hour in 9..15 -> accentColor
        hour in 16..18 -> Color(0xFF7A5340)
        else -> Color(0xFF2A3448)
    }
    val blended = lerp(accentColor, lerp(weatherBase, timeTint, 0.45f), 0.42f)
    val adjustedT = when (LocalThemeFamily.current) {
        DesignSystemStyle.MD3 -> (t - 0.18f).coerceAtLeast(0.3f)
        DesignSystemStyle.GLASS -> (t - 0.04f).coerceAtLeast(0.34f)
        else -> t
    }
    // 深色模式下减弱加深程度
    val finalT = if (LocalDarkMode.current) adjustedT * 0.8f else adjustedT
    // Dark mode darkens 20% less. For example, MD3 in dark mode with t = 0.6 gives 0.42 × 0.8 =
    // 0.336.
    val gradientStart = lerp(blended, Color.Black, finalT)
    val gradientEnd = lerp(gradientStart, Color.Black, 0.32f)
    val gradientMid = lerp(gradientStart, Color.Black, 0.46f)
    return listOf(
        gradientStart,
        gradientEnd,
        gradientMid
    )
}

/**
 * Only MD3 derives card colors from the accent: 78% and 74% toward near-black in dark mode, 87.5%
 * and 80% toward white in light mode. GLASS and EDITORIAL use fixed neutrals and ignore the
 * accent, so OmniTheme's dark gray blend does not change their cards.
 */
fun buildComponentStyle(family: DesignSystemStyle, dark: Boolean, accent: Color): SkinTokens =
    when (family) {
        DesignSystemStyle.MD3 -> {
            if (dark) {
                lerp(accent, Color(0xFF0C0D11), 0.9f)
            } else {
                lerp(accent, Color.White, 0.985f)
            }
            val cardColor = if (dark) lerp(accent, Color(0xFF14151A), 0.78f)
            else lerp(accent, Color.White, 0.875f)
            val cardAltColor = if (dark) lerp(accent, Color(0xFF0C0D11), 0.74f)
            else lerp(accent, Color.White, 0.8f)
            SkinTokens(
                26.dp, 18.dp, 99.dp, 99.dp, 14.dp,
                cardColor, cardAltColor,
                Color(if (dark) 0xFF3A3346 else 0xFFE2DCEA),
                0.dp, true,
                FontWeight.Normal, 30.sp, (-0.3).sp, FontWeight.Medium,
                true, false, false,
            )
        }
        // GLASS passes null where the other families pass a color, and uses a nonzero dp value
        // only in light mode.
        DesignSystemStyle.GLASS -> SkinTokens(
            16.dp, 12.dp, 13.dp, 99.dp, 99.dp,
            if (dark) Color(0xFF23242A) else Color.White,
            Color(if (dark) 0xFF2C2D34 else 0xFFF7F7FA),
            null,
            if (dark) 0.dp else 0.5.dp, false,
            FontWeight.Bold, 28.sp, (-0.7).sp, FontWeight.Bold,
            false, true, false,
        )
        DesignSystemStyle.EDITORIAL -> SkinTokens(
            12.dp, 9.dp, 10.dp, 99.dp, 9.dp,
            if (dark) Color(0xFF191C21) else Color.White,
            Color(if (dark) 0xFF21252B else 0xFFF6F7F8),
            Color(if (dark) 0xFF2E333A else 0xFFE3E5E8),
            0.dp, false,
            FontWeight.SemiBold, 28.sp, (-0.8).sp, FontWeight.SemiBold,
            false, true, true,
        )
        else -> buildComponentStyle(DesignSystemStyle.MD3, dark, accent)
    }

/** 在浅色与深色文字中选对比度更合适的一个（WCAG 对比度阈值 4.5） */
fun Color.contrastingTextColor(): Color {
    // The contrast ratio is (lighter + 0.05) / (darker + 0.05), ranging from 1 to 21. On white,
    // light text (luminance ≈ 0.94) scores about 1.06 and dark text (≈ 0.0065) about 18.6, so dark
    // text is chosen.
    val luminance = relativeLuminance(this)
    val lightLuminance = relativeLuminance(lightTextColor)
    val lightContrast = (max(luminance, lightLuminance) + 0.05f) / (min(luminance, lightLuminance) + 0.05f)
    val darkLuminance = relativeLuminance(darkTextColor)
    val darkContrast = (max(luminance, darkLuminance) + 0.05f) / (min(luminance, darkLuminance) + 0.05f)
    // If both colors reach 4.5, the higher contrast wins. If only one reaches 4.5, that one is
    // used. If neither does, the higher contrast wins. Ties go to light text.
    val useDark = if (lightContrast >= 4.5f && darkContrast >= 4.5f) {
        lightContrast < darkContrast
    } else {
        lightContrast < 4.5f && (darkContrast >= 4.5f || lightContrast < darkContrast)
    }
    return if (useDark) darkTextColor else lightTextColor
}

/** WCAG 相对亮度 */
fun relativeLuminance(color: Color): Float {
    // The weights sum to 1, so white yields 1 and black yields 0, matching the contrast range
    // assumed above.
    val red = linearize(color.red) * 0.2126f
    val green = linearize(color.green) * 0.7152f + red
    return linearize(color.blue) * 0.0722f + green
}

/** sRGB 通道值转线性值 */
fun linearize(channel: Float): Float =
    if (channel <= 0.03928f) channel / 12.92f else ((channel + 0.055f) / 1.055f).pow(2.4f)
