/*
 * Renders circular avatar glyphs in Jetpack Compose. drawAvatarArt creates a Canvas of the
 * requested size, clips it to a circle, works out a scale factor and hands its DrawScope to
 * drawAvatarIcon. drawAvatarIcon picks one of twenty-three fixed line drawings by an integer type,
 * or a fallback for any other value. It draws that glyph in two translucent whites on a 100-by-100
 * unit grid, and every coordinate, radius and stroke width is multiplied by the same scale.
 * buildPath, createStroke and defaultStroke are the shared helpers that turn grid numbers into
 * scaled Paths and rounded Strokes, and no background is painted here.
 */
package app.ui.avatar

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Holds twelve entries, each a List of exactly two Colors with a full 0xFF alpha byte; the glyphs
 * below draw only in white and take no color from here.
 */
val avatarColorPairs = listOf(
    listOf(Color(0xFFFFD8A8), Color(0xFFEE9B4E)),
    listOf(Color(0xFFF7C6C7), Color(0xFFDE7F92)),
    listOf(Color(0xFFBFD8E8), Color(0xFF5F8DA9)),
    listOf(Color(0xFFC8E0C9), Color(0xFF5F8F6B)),
    listOf(Color(0xFFD8CCEC), Color(0xFF7D6AAC)),
    listOf(Color(0xFFE8D5B7), Color(0xFFA87E5C)),
    listOf(Color(0xFFB8D8D8), Color(0xFF43807F)),
    listOf(Color(0xFFF4D8A8), Color(0xFFBF853F)),
    listOf(Color(0xFFC9CBE8), Color(0xFF5D619C)),
    listOf(Color(0xFFF0CFC0), Color(0xFFAD6A5A)),
    listOf(Color(0xFFC3D9C8), Color(0xFF426E57)),
    listOf(Color(0xFFE3CDD8), Color(0xFF8F5F78))
)

/**
 * Primary ink for outlines and main strokes: white at 95% opacity, so a little of whatever lies
 * beneath still shows through.
 */
val brightWhite = Color.White.copy(alpha = 0.95f)
/**
 * Secondary ink at 52% opacity, used for inner details and background strokes so they read as
 * fainter than brightWhite.
 */
val dimWhite = Color.White.copy(alpha = 0.52f)

/**
 * The caller's modifier is applied first, then size and clip. Anything drawn outside the circle
 * inscribed in the 100-unit grid is therefore cut off.
 */
@Composable
fun drawAvatarArt(type: Int, size: Dp, modifier: Modifier = Modifier) {
    Canvas(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
    ) {
        // Maps the 100-unit grid onto the shorter side of the canvas in pixels; a 150 by 150 px
        // canvas gives scale 1.5, so grid point 50 lands at 75 px. If the canvas is not square,
        // the grid fills a square anchored at the top-left corner, because nothing here centers
        // it.
        val scale = min(this.size.width, this.size.height) / 100f
        // Passes the Canvas DrawScope explicitly, because drawAvatarIcon is a plain function and
        // not a DrawScope extension.
        drawAvatarIcon(this, type, scale)
    }
}

// Draws the glyph for [type] on a 100x100 grid scaled by [scale].
fun drawAvatarIcon(drawScope: DrawScope, type: Int, scale: Float) {
    // Local helpers that turn grid units into pixels. Both multiply by the same scale, so x and y
    // stretch equally and circles stay round; they are also used for sizes, not only positions.
    fun cx(value: Float): Float = value * scale
    fun cy(value: Float): Float = value * scale

    // Each branch paints its shapes in order, and later calls land on top of earlier ones. Shapes
    // meant as outlines pass a Stroke style, while calls with no style argument use DrawScope's
    // default fill. Any type outside 0 to 22, including negative values, falls to the else branch.
    when (type) {
        // A ring of radius 22 centered at (50,56) with two triangles mirrored about x = 50 (x
        // 31/69, 24/76, 45/55). Two dots at x 41 and 59 sit inside it, above a short vertical
        // stroke from y 62 to 66.
        0 -> {
            val face = Offset(cx(50f), cy(56f))
            drawScope.drawCircle(brightWhite, radius = 22f * scale, center = face, style = defaultStroke(scale))
            drawScope.drawPath(
                buildPath(scale, 31f, 42f, 24f, 22f, 45f, 34f),
                brightWhite,
                style = defaultStroke(scale)
            )
            drawScope.drawPath(
                buildPath(scale, 69f, 42f, 76f, 22f, 55f, 34f),
                brightWhite,
                style = defaultStroke(scale)
            )
            drawScope.drawCircle(brightWhite, 2.6f * scale, Offset(cx(41f), cy(54f)))
            drawScope.drawCircle(brightWhite, 2.6f * scale, Offset(cx(59f), cy(54f)))
            drawScope.drawLine(
                color = brightWhite,
                start = Offset(cx(50f), cy(62f)),
                end = Offset(cx(50f), cy(66f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
        }

        1 -> {
            drawScope.drawCircle(brightWhite, 21f * scale, Offset(cx(50f), cy(57f)), style = defaultStroke(scale))
            drawScope.drawPath(
                buildPath(scale, 32f, 44f, 27f, 24f, 46f, 32f),
                brightWhite,
                style = defaultStroke(scale)
            )
            drawScope.drawPath(
                buildPath(scale, 68f, 44f, 73f, 24f, 54f, 32f),
                brightWhite,
                style = defaultStroke(scale)
            )
            // The filled circle at 0.85 alpha spans y 54 to 74, wholly inside the ring's 36 to 78.
            // Of the three dots drawn after it, only the one at (50,61) falls on it; the two at x
            // 41 and 59 are about 13.4 units from its center, outside its radius of 10.
            drawScope.drawCircle(
                Color.White.copy(alpha = 0.85f),
                10f * scale,
                Offset(cx(50f), cy(64f))
            )
            drawScope.drawCircle(brightWhite, 2.4f * scale, Offset(cx(41f), cy(54f)))
            drawScope.drawCircle(brightWhite, 2.4f * scale, Offset(cx(59f), cy(54f)))
            drawScope.drawCircle(brightWhite, 2.6f * scale, Offset(cx(50f), cy(61f)))
        }

        // The oval's bounds start at (22,40) with size 50 by 34, so it spans x 22 to 72 and is
        // centered at (47,57). The triangle that follows starts at x 70, just inside its right
        // edge.
        2 -> {
            drawScope.drawOval(
                color = brightWhite,
                topLeft = Offset(cx(22f), cy(40f)),
                size = Size(cx(50f), cy(34f)),
                style = defaultStroke(scale)
            )
            drawScope.drawPath(
                buildPath(scale, 70f, 52f, 86f, 36f, 84f, 62f),
                brightWhite,
                style = defaultStroke(scale)
            )
            drawScope.drawCircle(brightWhite, 2.6f * scale, Offset(cx(36f), cy(52f)))
            // A vertical stroke at x 40 from y 30 up to 18. The next two lines branch from its
            // point at y 24 to x 46 and x 34, mirrored about x = 40.
            drawScope.drawLine(
                brightWhite,
                Offset(cx(40f), cy(30f)),
                Offset(cx(40f), cy(18f)),
                strokeWidth = 3.6f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(40f), cy(24f)),
                Offset(cx(46f), cy(19f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(40f), cy(24f)),
                Offset(cx(34f), cy(19f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
        }

        // The oval spans x 34 to 66 and y 44 to 80. The six lines after it form two branched
        // strokes mirrored about x = 50 (39/61, 30/70, 22/78, 24/76), each rising from the oval's
        // top to a joint at y 24 that forks in two.
        3 -> {
            drawScope.drawOval(
                color = brightWhite,
                topLeft = Offset(cx(34f), cy(44f)),
                size = Size(cx(32f), cy(36f)),
                style = defaultStroke(scale)
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(39f), cy(46f)),
                Offset(cx(30f), cy(24f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(30f), cy(24f)),
                Offset(cx(22f), cy(18f)),
                strokeWidth = 3.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(30f), cy(24f)),
                Offset(cx(24f), cy(32f)),
                strokeWidth = 3.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(61f), cy(46f)),
                Offset(cx(70f), cy(24f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(70f), cy(24f)),
                Offset(cx(78f), cy(18f)),
                strokeWidth = 3.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(70f), cy(24f)),
                Offset(cx(76f), cy(32f)),
                strokeWidth = 3.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawCircle(brightWhite, 2.4f * scale, Offset(cx(42f), cy(58f)))
            drawScope.drawCircle(brightWhite, 2.4f * scale, Offset(cx(58f), cy(58f)))
        }

        // Two stroked triangles share the base line y 76. The first runs from x 14 to 62 with apex
        // (40,34) at full width; the second runs from x 44 to 88 with apex (68,44), dim and
        // thinner at 3.4.
        4 -> {
            drawScope.drawPath(
                buildPath(scale, 14f, 76f, 40f, 34f, 62f, 76f),
                brightWhite,
                style = defaultStroke(scale)
            )
            drawScope.drawPath(
                buildPath(scale, 44f, 76f, 68f, 44f, 88f, 76f),
                dimWhite,
                style = createStroke(scale, 3.4f)
            )
            // These two lines run from (33,46) and (47,46) to the first triangle's apex. At y 46
            // that triangle's sides are at about x 32.6 and 46.3, so the lines nearly retrace them
            // and thicken its top.
            drawScope.drawLine(
                brightWhite,
                Offset(cx(33f), cy(46f)),
                Offset(cx(40f), cy(34f)),
                strokeWidth = 3.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(40f), cy(34f)),
                Offset(cx(47f), cy(46f)),
                strokeWidth = 3.4f * scale,
                cap = StrokeCap.Round
            )
            // Dim ground line at y 80 from x 20 to 84, below the shared base of both triangles.
            drawScope.drawLine(
                dimWhite,
                Offset(cx(20f), cy(80f)),
                Offset(cx(84f), cy(80f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
        }

        5 -> {
            drawScope.drawCircle(brightWhite, 24f * scale, Offset(cx(50f), cy(50f)), style = defaultStroke(scale))
            // The arc's bounds start at (50,26) with size 48, so its circle has center (74,50) and
            // radius 24. Compose measures angles clockwise from the positive x axis, and 300 plus
            // a sweep of 120 ends at 420, the same as 60. That gives the right-hand part of the
            // circle, from about (86,29) through (98,50) to (86,71).
            drawScope.drawArc(
                color = dimWhite,
                startAngle = 300f,
                sweepAngle = 120f,
                useCenter = false,
                topLeft = Offset(cx(50f), cy(26f)),
                size = Size(48f * scale, 48f * scale),
                style = createStroke(scale, 3.4f)
            )
            // Two filled dots with their own alphas, 0.9 and 0.7, between brightWhite and
            // dimWhite.
            drawScope.drawCircle(Color.White.copy(alpha = 0.9f), 2.4f * scale, Offset(cx(30f), cy(34f)))
            drawScope.drawCircle(Color.White.copy(alpha = 0.7f), 1.8f * scale, Offset(cx(72f), cy(64f)))
        }

        // Two vertical strokes, at x 38 (y 22 to 82) and x 58 (y 30 to 82), with dim ticks
        // crossing the left one and two filled quads.
        6 -> {
            drawScope.drawLine(
                brightWhite,
                Offset(cx(38f), cy(82f)),
                Offset(cx(38f), cy(22f)),
                strokeWidth = 4.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(58f), cy(82f)),
                Offset(cx(58f), cy(30f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                dimWhite,
                Offset(cx(34f), cy(54f)),
                Offset(cx(42f), cy(54f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                dimWhite,
                Offset(cx(34f), cy(36f)),
                Offset(cx(42f), cy(36f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
            // No style is given, so buildPath's closed four-point outline is filled. The first
            // quad joins the two strokes and runs from x 38 to 58.
            drawScope.drawPath(
                buildPath(scale, 38f, 44f, 54f, 36f, 58f, 44f, 44f, 50f),
                Color.White.copy(alpha = 0.8f)
            )
            drawScope.drawPath(
                buildPath(scale, 58f, 62f, 72f, 54f, 76f, 62f, 64f, 68f),
                Color.White.copy(alpha = 0.7f)
            )
        }

        7 -> {
            drawScope.drawLine(
                brightWhite,
                Offset(cx(50f), cy(84f)),
                Offset(cx(50f), cy(20f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            // y is the start height of each pair of branches and span is their horizontal reach.
            // The loop runs while y exceeds 26: y takes 70, 56, 42 and 28 with span 22, 19, 16 and
            // 13, so four pairs are drawn, and the next y, 14, ends it. Each pair goes left and up
            // to (50 − span, y − 6), then right and up from (50, y − 6) to (50 + span, y − 12).
            // The last right branch ends at y 16, above the stem's top at 20.
            var y = 70f
            var span = 22f
            while (y > 26f) {
                drawScope.drawLine(
                    dimWhite,
                    Offset(cx(50f), cy(y)),
                    Offset(cx(50f - span), cy(y - 6f)),
                    strokeWidth = 3.2f * scale,
                    cap = StrokeCap.Round
                )
                drawScope.drawLine(
                    dimWhite,
                    Offset(cx(50f), cy(y - 6f)),
                    Offset(cx(50f + span), cy(y - 12f)),
                    strokeWidth = 3.2f * scale,
                    cap = StrokeCap.Round
                )
                y -= 14f
                span -= 3f
            }
            // A four-point outline around the stem's tip, stroked at width 3; buildPath closes it
            // back to (50,20).
            drawScope.drawPath(
                buildPath(scale, 50f, 20f, 44f, 28f, 50f, 34f, 56f, 28f),
                brightWhite,
                style = createStroke(scale, 3f)
            )
        }

        // The oval spans x 26 to 74 and y 24 to 78, centered at (50,51). The two filled quads
        // inside mirror each other about x = 50 (34/66, 46/54, 44/56, 33/67).
        8 -> {
            drawScope.drawOval(
                color = brightWhite,
                topLeft = Offset(cx(26f), cy(24f)),
                size = Size(cx(48f), cy(54f)),
                style = defaultStroke(scale)
            )
            drawScope.drawPath(
                buildPath(scale, 34f, 46f, 46f, 42f, 44f, 54f, 33f, 52f),
                brightWhite
            )
            drawScope.drawPath(
                buildPath(scale, 66f, 46f, 54f, 42f, 56f, 54f, 67f, 52f),
                brightWhite
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(50f), cy(58f)),
                Offset(cx(50f), cy(68f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
        }

        // Concentric rings of radius 27 (bright, width 4) and 17 (dim, width 3) around the center.
        // The stroked triangle (50,36), (62,58), (38,58) lies inside the inner ring, with its
        // farthest vertex about 14.4 units out.
        9 -> {
            drawScope.drawCircle(brightWhite, 27f * scale, Offset(cx(50f), cy(50f)), style = defaultStroke(scale))
            drawScope.drawCircle(dimWhite, 17f * scale, Offset(cx(50f), cy(50f)), style = createStroke(scale, 3f))
            drawScope.drawPath(
                buildPath(scale, 50f, 36f, 62f, 58f, 38f, 58f),
                brightWhite,
                style = createStroke(scale, 3.4f)
            )
        }

        // A ring of radius 16; the rays below start at radius 27, leaving a gap between ring and
        // rays.
        10 -> {
            drawScope.drawCircle(brightWhite, 16f * scale, Offset(cx(50f), cy(50f)), style = defaultStroke(scale))
            for (index in 0 until 8) {
                // Eight rays, one every 45 degrees. Because y grows downward, index 2 (90 degrees)
                // gives cos 0 and sin 1, so that ray runs from (50,77) to (50,88), straight below
                // the center.
                val angle = Math.toRadians((index * 45).toDouble())
                val startX = 50f + cos(angle).toFloat() * 27f
                val startY = 50f + sin(angle).toFloat() * 27f
                val endX = 50f + cos(angle).toFloat() * 38f
                val endY = 50f + sin(angle).toFloat() * 38f
                drawScope.drawLine(
                    brightWhite,
                    Offset(cx(startX), cy(startY)),
                    Offset(cx(endX), cy(endY)),
                    strokeWidth = 3.6f * scale,
                    cap = StrokeCap.Round
                )
            }
        }

        // Three rings of radius 14, 18 and 13 at (38,48), (55,44) and (70,52), all stroked at 3.6,
        // over a base line at y 62 from x 32 to 72. Neighboring centers are about 17 units apart,
        // well under the sum of their radii, so the rings overlap.
        11 -> {
            drawScope.drawCircle(
                brightWhite,
                14f * scale,
                Offset(cx(38f), cy(48f)),
                style = createStroke(scale, 3.6f)
            )
            drawScope.drawCircle(
                brightWhite,
                18f * scale,
                Offset(cx(55f), cy(44f)),
                style = createStroke(scale, 3.6f)
            )
            drawScope.drawCircle(
                brightWhite,
                13f * scale,
                Offset(cx(70f), cy(52f)),
                style = createStroke(scale, 3.6f)
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(32f), cy(62f)),
                Offset(cx(72f), cy(62f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
        }

        // withTransform applies the rotation only inside its block, so the four ovals turn and the
        // three lines after it are drawn unrotated. A negative angle turns counterclockwise on
        // screen, around grid point (50,50).
        12 -> {
            drawScope.withTransform({
                rotate(degrees = -16f, pivot = Offset(cx(50f), cy(50f)))
            }) {
                // Inside the block the receiver is the DrawScope, so drawOval needs no drawScope
                // prefix. Before rotation, the two upper ovals touch at x 50 (22 + 28 = 50), and
                // the two dim lower ones span x 28 to 48 and 52 to 72.
                drawOval(
                    brightWhite,
                    topLeft = Offset(cx(22f), cy(26f)),
                    size = Size(cx(28f), cy(30f)),
                    style = createStroke(scale, 3.4f)
                )
                drawOval(
                    brightWhite,
                    topLeft = Offset(cx(50f), cy(26f)),
                    size = Size(cx(28f), cy(30f)),
                    style = createStroke(scale, 3.4f)
                )
                drawOval(
                    dimWhite,
                    topLeft = Offset(cx(28f), cy(54f)),
                    size = Size(cx(20f), cy(22f)),
                    style = createStroke(scale, 3f)
                )
                drawOval(
                    dimWhite,
                    topLeft = Offset(cx(52f), cy(54f)),
                    size = Size(cx(20f), cy(22f)),
                    style = createStroke(scale, 3f)
                )
            }
            // An unrotated vertical stroke at x 50 from y 28 to 70, with two short lines from its
            // top to (42,18) and (58,18), mirrored about x = 50.
            drawScope.drawLine(
                brightWhite,
                Offset(cx(50f), cy(28f)),
                Offset(cx(50f), cy(70f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(50f), cy(28f)),
                Offset(cx(42f), cy(18f)),
                strokeWidth = 2.6f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(50f), cy(28f)),
                Offset(cx(58f), cy(18f)),
                strokeWidth = 2.6f * scale,
                cap = StrokeCap.Round
            )
        }

        // The oval spans x 38 to 72 and y 40 to 70. Around it go a ring of radius 8 at (64,36), a
        // filled triangle with its tip at x 82, a dim stroked triangle on the left and a dot at
        // (66,34).
        13 -> {
            drawScope.drawOval(
                brightWhite,
                topLeft = Offset(cx(38f), cy(40f)),
                size = Size(cx(34f), cy(30f)),
                style = createStroke(scale, 3.6f)
            )
            drawScope.drawCircle(
                brightWhite,
                8f * scale,
                Offset(cx(64f), cy(36f)),
                style = createStroke(scale, 3.4f)
            )
            // No style is given, so this three-point outline is filled. Its base at x 71 lies just
            // inside the ring's right edge at x 72.
            drawScope.drawPath(buildPath(scale, 71f, 33f, 82f, 37f, 71f, 41f), brightWhite)
            drawScope.drawPath(
                buildPath(scale, 40f, 50f, 22f, 42f, 26f, 58f),
                dimWhite,
                style = createStroke(scale, 3f)
            )
            drawScope.drawCircle(brightWhite, 2f * scale, Offset(cx(66f), cy(34f)))
        }

        // The oval spans x 22 to 70 and y 38 to 68, centered at (46,53). The stroked triangle
        // after it starts at (68,53), just inside the oval's right edge.
        14 -> {
            drawScope.drawOval(
                brightWhite,
                topLeft = Offset(cx(22f), cy(38f)),
                size = Size(cx(48f), cy(30f)),
                style = defaultStroke(scale)
            )
            drawScope.drawPath(
                buildPath(scale, 68f, 53f, 84f, 38f, 84f, 66f),
                brightWhite,
                style = defaultStroke(scale)
            )
            drawScope.drawCircle(brightWhite, 2.4f * scale, Offset(cx(36f), cy(48f)))
            // Arc bounds of (44,50) with size 14 give a circle centered at (51,57) with radius 7.
            // From 250 to 350 degrees the dim arc runs from just left of that circle's top round
            // to just above its rightmost point.
            drawScope.drawArc(
                color = dimWhite,
                startAngle = 250f,
                sweepAngle = 100f,
                useCenter = false,
                topLeft = Offset(cx(44f), cy(50f)),
                size = Size(14f * scale, 14f * scale),
                style = createStroke(scale, 2.6f)
            )
        }

        // Arc bounds of (24,34) with size 52 give center (50,60) and radius 26. The range 200 to
        // 340 degrees lies above the center, because angles run clockwise with y growing downward.
        // useCenter = true adds the two radii back to (50,60), so the stroke outlines a wedge.
        15 -> {
            drawScope.drawArc(
                color = brightWhite,
                startAngle = 200f,
                sweepAngle = 140f,
                useCenter = true,
                topLeft = Offset(cx(24f), cy(34f)),
                size = Size(52f * scale, 52f * scale),
                style = defaultStroke(scale)
            )
            for (index in 0 until 5) {
                // Five spokes leave the arc's center at 200, 235, 270, 305 and 340 degrees. Each
                // is 26 long, the arc's radius, so each ends on the arc; index 2 ends at (50,34),
                // the top of the arc's bounds.
                val angle = Math.toRadians((200 + index * 35).toDouble())
                val endX = 50f + cos(angle).toFloat() * 26f
                val endY = 60f + sin(angle).toFloat() * 26f
                drawScope.drawLine(
                    dimWhite,
                    Offset(cx(50f), cy(60f)),
                    Offset(cx(endX), cy(endY)),
                    strokeWidth = 2.4f * scale,
                    cap = StrokeCap.Round
                )
            }
        }

        16 -> {
            // A closed outline of two cubic curves that mirror each other about x = 50 (controls
            // 20/80 at y 66 and 24/76 at y 26). It runs from the bottom point (50,78) up to the
            // top (50,20) and back.
            val shell = Path().apply {
                moveTo(cx(50f), cy(78f))
                cubicTo(cx(20f), cy(66f), cx(24f), cy(26f), cx(50f), cy(20f))
                cubicTo(cx(76f), cy(26f), cx(80f), cy(66f), cx(50f), cy(78f))
                close()
            }
            drawScope.drawPath(shell, brightWhite, style = defaultStroke(scale))
            // A dim center line from y 74 to 28, inside the outline's ends. Two dim strokes branch
            // from it, at y 48 to the left and at y 58 to the right.
            drawScope.drawLine(
                dimWhite,
                Offset(cx(50f), cy(74f)),
                Offset(cx(50f), cy(28f)),
                strokeWidth = 2.6f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                dimWhite,
                Offset(cx(50f), cy(48f)),
                Offset(cx(36f), cy(40f)),
                strokeWidth = 2.4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                dimWhite,
                Offset(cx(50f), cy(58f)),
                Offset(cx(64f), cy(50f)),
                strokeWidth = 2.4f * scale,
                cap = StrokeCap.Round
            )
        }

        17 -> {
            for (index in 0 until 5) {
                // Five ring centers, one every 72 degrees on a circle of radius 17, starting at
                // −90 degrees so the first lies straight above the center at (50,33). Neighbors
                // are about 20 units apart (34 × sin 36°), less than the 24 of two radii, so the
                // rings overlap.
                val angle = Math.toRadians((-90 + index * 72).toDouble())
                val centerX = 50f + cos(angle).toFloat() * 17f
                val centerY = 50f + sin(angle).toFloat() * 17f
                drawScope.drawCircle(
                    dimWhite,
                    12f * scale,
                    Offset(cx(centerX), cy(centerY)),
                    style = createStroke(scale, 3f)
                )
            }
            // The filled dot is drawn last, so it sits over the rings' inner edges, which come
            // within 5 units of the center.
            drawScope.drawCircle(brightWhite, 6f * scale, Offset(cx(50f), cy(50f)))
        }

        18 -> {
            val path = Path()
            // Ten vertices, one every 36 degrees starting at −90, alternate radius 28 on even and
            // 12 on odd indices, giving five outer and five inner points. Index 0 is (50,22);
            // index 1, at −54 degrees and radius 12, is about (57.1,40.3).
            for (index in 0 until 10) {
                val radius = if (index % 2 == 0) 28f else 12f
                val angle = Math.toRadians((-90 + index * 36).toDouble())
                val px = cx(50f + cos(angle).toFloat() * radius)
                val py = cy(50f + sin(angle).toFloat() * radius)
                // The first vertex starts the contour with moveTo; a lineTo here would instead
                // begin from the path's origin.
                if (index == 0) {
                    path.moveTo(px, py)
                } else {
                    path.lineTo(px, py)
                }
            }
            // close joins vertex 9 back to vertex 0, so that corner also gets the stroke's round
            // join.
            path.close()
            drawScope.drawPath(path, brightWhite, style = createStroke(scale, 3.6f))
        }

        19 -> {
            // Three open waves at y 42, 56 and 70, each made of two cubic curves from x 20 to 82.
            // They are never closed, so only their strokes show.
            for (row in 0 until 3) {
                val y = (42 + row * 14).toFloat()
                val wave = Path().apply {
                    moveTo(cx(20f), cy(y))
                    cubicTo(cx(34f), cy(y - 12f), cx(46f), cy(y + 12f), cx(58f), cy(y))
                    cubicTo(cx(68f), cy(y - 8f), cx(74f), cy(y + 4f), cx(82f), cy(y))
                }
                // Row 1, the middle wave at y 56, is drawn bright at width 4; rows 0 and 2 are dim
                // at width 3.
                drawScope.drawPath(
                    wave,
                    if (row == 1) brightWhite else dimWhite,
                    style = createStroke(scale, if (row == 1) 4f else 3f)
                )
            }
        }

        20 -> {
            // A closed outline of four cubic curves that starts and ends at (50,80). The last
            // curve already returns to the start, so close adds no visible segment.
            val flame = Path().apply {
                moveTo(cx(50f), cy(80f))
                cubicTo(cx(28f), cy(76f), cx(30f), cy(52f), cx(40f), cy(42f))
                cubicTo(cx(38f), cy(56f), cx(52f), cy(54f), cx(48f), cy(34f))
                cubicTo(cx(64f), cy(44f), cx(74f), cy(60f), cx(64f), cy(72f))
                cubicTo(cx(60f), cy(78f), cx(54f), cy(80f), cx(50f), cy(80f))
                close()
            }
            drawScope.drawPath(flame, brightWhite, style = createStroke(scale, 3.6f))
            // A filled dim triangle inside the outline, with apex (56,58) over a base at y 68 from
            // x 50 to 62.
            drawScope.drawPath(
                buildPath(scale, 50f, 68f, 56f, 58f, 62f, 68f),
                dimWhite
            )
        }

        21 -> {
            // A closed outline of four cubic curves from the top point (50,24). The first curve's
            // first control point and the last curve's second control point both equal (50,24), so
            // the sides meet at a point there. The lower half bulges out to x 28 and 72 and down
            // to y 82.
            val drop = Path().apply {
                moveTo(cx(50f), cy(24f))
                cubicTo(cx(50f), cy(24f), cx(72f), cy(50f), cx(72f), cy(62f))
                cubicTo(cx(72f), cy(74f), cx(62f), cy(82f), cx(50f), cy(82f))
                cubicTo(cx(38f), cy(82f), cx(28f), cy(74f), cx(28f), cy(62f))
                cubicTo(cx(28f), cy(50f), cx(50f), cy(24f), cx(50f), cy(24f))
                close()
            }
            drawScope.drawPath(drop, brightWhite, style = defaultStroke(scale))
            // A filled dot at 0.7 alpha inside the lower left of the outline.
            drawScope.drawCircle(
                Color.White.copy(alpha = 0.7f),
                3.4f * scale,
                Offset(cx(41f), cy(64f))
            )
        }

        // A stroked triangle with apex (50,20) and a base at y 42 from x 30 to 70. Below it stand
        // two walls at x 32 and 68 from y 44 to 80 and a floor at y 80 from x 30 to 70.
        22 -> {
            drawScope.drawPath(
                buildPath(scale, 50f, 20f, 70f, 42f, 30f, 42f),
                brightWhite,
                style = createStroke(scale, 3.6f)
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(32f), cy(44f)),
                Offset(cx(32f), cy(80f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(68f), cy(44f)),
                Offset(cx(68f), cy(80f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                brightWhite,
                Offset(cx(30f), cy(80f)),
                Offset(cx(70f), cy(80f)),
                strokeWidth = 4f * scale,
                cap = StrokeCap.Round
            )
            // Two dim strokes meet at (50,56): a vertical from y 56 down to the floor and a
            // horizontal from x 40 to 60.
            drawScope.drawLine(
                dimWhite,
                Offset(cx(50f), cy(56f)),
                Offset(cx(50f), cy(80f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
            drawScope.drawLine(
                dimWhite,
                Offset(cx(40f), cy(56f)),
                Offset(cx(60f), cy(56f)),
                strokeWidth = 3f * scale,
                cap = StrokeCap.Round
            )
        }

        else -> {
            // Fallback for any type not listed above: a ring of radius 15 at (50,40) over an open
            // arc. The arc's bounds of (24,56) with size 52 by 46 are not square, so the arc is
            // elliptical, centered at (50,79) with radii 26 and 23. From 200 to 340 degrees it
            // covers the upper part, peaking at y 56 and ending near y 71 on both sides.
            drawScope.drawCircle(brightWhite, 15f * scale, Offset(cx(50f), cy(40f)), style = defaultStroke(scale))
            drawScope.drawArc(
                color = brightWhite,
                startAngle = 200f,
                sweepAngle = 140f,
                useCenter = false,
                topLeft = Offset(cx(24f), cy(56f)),
                size = Size(52f * scale, 46f * scale),
                style = defaultStroke(scale)
            )
        }
    }
}

// Closed polygon through the scaled x/y pairs; fewer than two points gives an empty path.
fun buildPath(scale: Float, vararg points: Float): Path {
    // Reads the floats two at a time, with each pair starting at an even index, and never reads an
    // odd trailing value. For example, seven values give three points from indices 0 to 5; at
    // index 6 the test 6 + 1 < 7 fails.
    return Path().apply {
        // return@apply leaves only the apply block, so the caller still gets the new empty Path.
        if (points.size < 4) return@apply
        moveTo(points[0] * scale, points[1] * scale)
        var index = 2
        while (index + 1 < points.size) {
            lineTo(points[index] * scale, points[index + 1] * scale)
            index += 2
        }
        // close draws a segment from the last point back to the first, which is why the
        // three-point calls above render as triangles.
        close()
    }
}

/**
 * Converts a width in grid units to pixels with the same scale as the coordinates; width 3.4 at
 * scale 1.5 gives a 5.1 px stroke. Round caps and joins smooth the ends of open paths and the
 * corners of buildPath's polygons.
 */
fun createStroke(scale: Float, width: Float): Stroke {
    return Stroke(width = width * scale, cap = StrokeCap.Round, join = StrokeJoin.Round)
}

/**
 * The 4-unit outline width used wherever a shape does not call createStroke with its own width.
 */
fun defaultStroke(scale: Float): Stroke {
    return createStroke(scale, 4f)
}
