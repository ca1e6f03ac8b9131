/*
 * Supplies the transition used when the shown route changes, built from Compose enter and exit
 * animations, plus the integer offset functions those animations call. One class implements a
 * one-argument function, and the key fixed at construction picks which branch of invoke runs. The
 * companion holds one shared instance per key. The transition instance (key 9) compares the
 * initial and target routes and passes the offset instances into slide animations, so each offset
 * instance receives a full width or height in pixels and returns a signed pixel offset.
 */
package app.ui.actions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import app.nav.NavRegistry
import app.nav.Route
import kotlin.jvm.internal.Lambda

// One lambda class for several functions; key selects which one an instance is.
class NavTransitions(
    arity: Int,
    val key: Int,
) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    /**
     * Each branch casts p1 to the type its key expects, so an argument of the wrong type throws
     * ClassCastException. The offset branches accept any Number, truncate it with toInt, and
     * divide with integer division, which rounds toward zero.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        when (key) {
            0 -> {
                // Accepts a string and does nothing with it.
                p1 as String
                return Unit
            }
            1 -> {
                val fullWidth = (p1 as Number).toInt()
                // Incoming content starts a third of the width to the right: 1080 px gives 360.
                return fullWidth / 3
            }
            2 -> {
                val fullWidth = (p1 as Number).toInt()
                // Parsed as (-fullWidth) / 8, so 1080 gives -135, an exit an eighth of the width
                // to the left.
                return -fullWidth / 8
            }
            3 -> {
                val height = (p1 as Number).toInt()
                // A 2100 px height gives 30, so the content enters from 30 px below its resting
                // place.
                return height / 70
            }
            4 -> {
                val height = (p1 as Number).toInt()
                // -2100 / 90 truncates to -23, so this exit moves the content up by 23 px.
                return -height / 90
            }
            // Keys 5 and 8 compute the same value as key 1, and keys 6 and 7 compute the same
            // value as each other, yet each key is a separate instance.
            5 -> {
                val fullWidth = (p1 as Number).toInt()
                return fullWidth / 3
            }
            6 -> {
                val fullWidth = (p1 as Number).toInt()
                return -fullWidth / 9
            }
            7 -> {
                val fullWidth = (p1 as Number).toInt()
                return -fullWidth / 9
            }
            8 -> {
                val fullWidth = (p1 as Number).toInt()
                return fullWidth / 3
            }
            9 -> {
                // This is the only branch that returns a ContentTransform; the slide instances are
                // cast to (Int) -> Int, which works because the class implements Function1.
                val scope = p1 as AnimatedContentTransitionScope<Route>
                // Depth decides only when neither route is top-level: equal depth, a deeper
                // target, or otherwise a shallower one.
                val sameDepth = scope.targetState.depth == scope.initialState.depth
                // Deeper case at width 1080: the new screen enters from 360 px right, fading in
                // over 250 ms and scaling up from 0.986, while the old one exits 120 px left. The
                // shallower case enters from 120 px left and exits 360 px right.
                val deeper = scope.targetState.depth > scope.initialState.depth
                // If either route is top-level, depth is ignored and the forward pair is used,
                // entering 360 px from the right and exiting 135 px to the left at width 1080.
                return if (!NavRegistry.isTopLevelRoute(scope.targetState) && !NavRegistry.isTopLevelRoute(scope.initialState)) {
                    // Equal depth uses vertical motion, with a 230 ms enter fade on a cubic easing
                    // and a 140 ms exit fade.
                    if (sameDepth) {
                        (fadeIn(tween(230, easing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1.0f))) +
                            slideInVertically(initialOffsetY = SLIDE_IN_UP as (Int) -> Int)) togetherWith
                            (fadeOut(tween(140)) +
                                slideOutVertically(targetOffsetY = SLIDE_OUT_DOWN as (Int) -> Int))
                    } else if (deeper) {
                        (slideInHorizontally(initialOffsetX = SLIDE_IN_RIGHT as (Int) -> Int) +
                            fadeIn(tween(250, easing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1.0f))) +
                            scaleIn(tween(250), initialScale = 0.986f)) togetherWith
                            (slideOutHorizontally(targetOffsetX = SLIDE_OUT_RIGHT as (Int) -> Int) +
                                fadeOut(tween(150)))
                    } else {
                        (slideInHorizontally(initialOffsetX = SLIDE_IN_BACK as (Int) -> Int) +
                            fadeIn(tween(220))) togetherWith
                            (slideOutHorizontally(targetOffsetX = SLIDE_OUT_BACK as (Int) -> Int) +
                                fadeOut(tween(150)))
                    }
                } else {
                    (slideInHorizontally(initialOffsetX = SLIDE_IN_FORWARD as (Int) -> Int) +
                        fadeIn(tween(220))) togetherWith
                        (slideOutHorizontally(targetOffsetX = SLIDE_OUT_FORWARD as (Int) -> Int) +
                            fadeOut(tween(140)))
                }
            }
            // Halves the argument: 1080 gives 540. Any key without its own branch falls through to
            // the same computation.
            10 -> return (p1 as Number).toInt() / 2
            else -> return (p1 as Number).toInt() / 2
        }
    }

    /**
     * Every shared instance is built with arity 1, and the key 9 branch refers to the slide
     * instances by these names.
     */
    companion object {
        val TEXT_IDENTITY: NavTransitions = NavTransitions(1, 0)

        val SLIDE_IN_FORWARD: NavTransitions = NavTransitions(1, 1)

        val SLIDE_OUT_FORWARD: NavTransitions = NavTransitions(1, 2)

        val SLIDE_IN_UP: NavTransitions = NavTransitions(1, 3)

        val SLIDE_OUT_DOWN: NavTransitions = NavTransitions(1, 4)

        val SLIDE_IN_RIGHT: NavTransitions = NavTransitions(1, 5)

        val SLIDE_OUT_RIGHT: NavTransitions = NavTransitions(1, 6)

        val SLIDE_IN_BACK: NavTransitions = NavTransitions(1, 7)

        val SLIDE_OUT_BACK: NavTransitions = NavTransitions(1, 8)

        val FADE_SCALE: NavTransitions = NavTransitions(1, 9)

        val HALF_DIVIDER: NavTransitions = NavTransitions(1, 10)

        val EIGHTH_DIVIDER: NavTransitions = NavTransitions(1, 11)
    }
}
