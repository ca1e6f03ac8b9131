/*
 * Draws a full-screen background for a string key. A key starting with "photo", when a bitmap is
 * present, shows that image cropped to fill the screen. The photo can be desaturated, zoomed and
 * shifted by progress, and blurred, with a vertical tint gradient laid over it. Every other case
 * draws a named pattern on a Canvas. progress.value is read during composition, so each change to
 * that State recomposes the photo branch.
 */
package app.ui.theme

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

class AuroraBackgroundLayer(
    private val bitmap: Bitmap?,
    private val dark: Boolean,
    private val color: Color,
    private val animated: Boolean,
    private val progress: State<Float>,
    private val saturation: Float,
    private val pulsing: Boolean,
    private val blurRadius: Float,
    private val tintColor: Color,
    private val tintAmount: Float,
) {
    @Composable
    operator fun invoke(key: String) {
        // 真实照片（原图）。图案 key 走矢量画布。
        val photo = key.startsWith("photo") && bitmap != null
        // A photo key with a null bitmap does not fail: it falls to the pattern branch and is
        // matched by name like any other key.
        if (photo) {
            // The tint Box comes after the Image, so it covers the photo. Alpha is tintAmount
            // between 30% and 70% of the height and heavier at the edges. For example, tintAmount
            // 0.5 gives a top alpha of min(0.85, 0.66) = 0.66 and a bottom alpha of min(0.9, 0.72)
            // = 0.72.
            Box(Modifier.fillMaxSize()) {
                // 饱和度不为 1 时叠加饱和度矩阵滤镜
                val photoModifier = Modifier.fillMaxSize()
                // Keyed on saturation, so the filter is rebuilt only when that value changes.
                // Exactly 1 means unchanged colour, so no filter is built at all.
                val photoFilter = remember(saturation) {
                    if (saturation == 1f) null
                    else ColorFilter.colorMatrix(
                        ColorMatrix().apply { setToSaturation(saturation) },
                    )
                }
                // 放大裁切：动画开时随进度缩放，否则静态放大
                val zoom = if (animated) 1f + progress.value * 0.12f else 1.06f
                // Drift happens only when animated and pulsing are both on: dx goes from -0.015 at
                // progress 0 to +0.015 at 1, and is zero at 0.5. Zoom is 1 + 0.12 × progress,
                // which is 1.06 at mid-progress, the same as the static value.
                val dx = if (animated && pulsing) (progress.value - 0.5f) * 0.03f else 0f
                // Blur is chained on only when blurRadius exceeds 0.5, and the value is used as
                // dp. Smaller values leave the photo sharp.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    colorFilter = photoFilter,
                    modifier = photoModifier
                        .graphicsLayer {
                            // Scaling happens in the graphics layer, so the laid-out size stays
                            // fixed. translationX turns dx into pixels: 0.015 on a 1000 px wide
                            // layer is 15 px.
                            scaleX = zoom
                            scaleY = zoom
                            translationX = size.width * dx
                        }
                        .then(if (blurRadius > 0.5f) Modifier.blur(blurRadius.dp) else Modifier),
                )
                // 照片上的主题色渐变压制，保证前后景对比度
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0f to tintColor.copy(alpha = minOf(0.85f, tintAmount + 0.16f)),
                                0.30f to tintColor.copy(alpha = tintAmount),
                                0.70f to tintColor.copy(alpha = tintAmount),
                                1f to tintColor.copy(alpha = minOf(0.9f, tintAmount + 0.22f)),
                            ),
                        ),
                )
            }
        } else {
            // 图案：矢量画布纯绘制
            val style = BackgroundStyle.values().firstOrNull { it.name == key } ?: BackgroundStyle.NONE
            // Names are compared exactly against BackgroundStyle entries, and no match draws NONE.
            // The draw block receives the progress State itself, not its current value.
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = CanvasDrawBlock(style, dark, color, animated, progress),
            )
        }
    }
}
