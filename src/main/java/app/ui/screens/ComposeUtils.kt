/*
 * Helpers that append fixed runs of moves, straight lines and closes to a Compose PathBuilder, for
 * building vector paths step by step. The newPath… functions create a fresh builder and start it
 * with moveTo. The others extend a builder the caller passes in. The …Nodes ones close the current
 * subpath and return the builder's node list. Calls must run in drawing order on one builder,
 * because each relative segment is measured from where the previous call left the pen. Two helpers
 * touch composition: one remembers a MutableState<Int>, and one pads a Modifier and opens a
 * replaceable group.
 */
package app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

/**
 * Moves to (x0, y0), then draws horizontally to the absolute x given as dx, then down by dy
 * relative; for example (2, 3), dx 10 and dy 4 leave the pen at (10, 7).
 */
fun moveHorizontalThenVerticalRel(
    pathBuilder: PathBuilder,
    x0: Float,
    y0: Float,
    dx: Float,
    dy: Float,
) {
    pathBuilder.moveTo(x0, y0)
    pathBuilder.horizontalLineTo(dx)
    pathBuilder.verticalLineToRelative(dy)
}

/**
 * Ends the current subpath with a vertical line to absolute y = x and closes it. It then starts a
 * new subpath at (y, x1) and draws to absolute x = y1; parameters are used in that order whatever
 * their names.
 */
fun closeThenMoveHorizontal(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
) {
    pathBuilder.verticalLineTo(x)
    pathBuilder.close()
    pathBuilder.moveTo(y, x1)
    pathBuilder.horizontalLineTo(y1)
}

/**
 * Both segments are relative, so (x, y) = (1, 1), x1 = 5 and y1 = -2 leave the pen at (6, -1).
 */
fun moveThenRelHorizontalVertical(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
) {
    pathBuilder.moveTo(x, y)
    pathBuilder.horizontalLineToRelative(x1)
    pathBuilder.verticalLineToRelative(y1)
}

/**
 * Same order as closeThenMoveHorizontal, but y1 is a relative step from the new start; a move to
 * (4, 0) with y1 = 3 ends at x = 7.
 */
fun closeThenMoveRelHorizontal(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
) {
    pathBuilder.verticalLineTo(x)
    pathBuilder.close()
    pathBuilder.moveTo(y, x1)
    pathBuilder.horizontalLineToRelative(y1)
}

/**
 * Creates an Int state holding value and passes it to composer.updateRememberedValue. When mask
 * bit 0x2 is clear, policy must be non-null, because the !! throws otherwise. For example
 * defaultsMask 3 gives 3 and 2 = 2, so structural equality is used and policy is ignored;
 * defaultsMask 1 gives 0, so policy is used.
 */
fun rememberMutableState(
    value: Int,
    policy: SnapshotMutationPolicy<Int>?,
    defaultsMask: Int,
    marker: Any?,
    composer: Composer,
): MutableState<Int> {
    // Mask bit 0x2 selects the default structural-equality policy.
    val state = mutableStateOf(
        value,
        if ((defaultsMask and 2) != 0) structuralEqualityPolicy() else policy!!,
    )
    composer.updateRememberedValue(state)
    return state
}

/**
 * Returns the padded Modifier after opening a replaceable group under key. The caller must close
 * that group with the matching endReplaceableGroup, or the composer's groups go out of balance.
 * Vertical comes first in the parameter list.
 */
fun paddingAndStartGroup(
    vertical: Float,
    modifier: Modifier,
    horizontal: Float,
    composer: Composer,
    key: Int,
): Modifier {
    val padded = modifier.padding(horizontal = horizontal.dp, vertical = vertical.dp)
    composer.startReplaceableGroup(key)
    return padded
}

/**
 * Fresh path starting at (x, y) with a horizontal step of dx, leftward if negative.
 */
fun newPathMoveRelHorizontal(x: Float, y: Float, dx: Float): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        horizontalLineToRelative(dx)
    }

/**
 * The second move starts a new subpath offset by (dx, dy), so nothing is drawn; (2, 2) then (3,
 * -1) leaves the pen at (5, 1).
 */
fun newPathMoveRelative(x: Float, y: Float, dx: Float, dy: Float): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        moveToRelative(dx, dy)
    }

/**
 * Two absolute segments to x1 and then y1, then a relative horizontal step given as dy; from (0,
 * 0) with x1 4, y1 6 and dy 2 the pen ends at (6, 6).
 */
fun newPathMoveHorizontalVerticalRel(
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
    dy: Float,
): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        horizontalLineTo(x1)
        verticalLineTo(y1)
        horizontalLineToRelative(dy)
    }

/**
 * Adds a relative horizontal step and closes the subpath back to its start. The returned nodes
 * include everything drawn on this builder before the call.
 */
fun closeHorizontalRelNodes(
    block: PathBuilder,
    dx: Float,
): List<PathNode> {
    block.horizontalLineToRelative(dx)
    block.close()
    return block.nodes
}

/**
 * Like closeHorizontalRelNodes, with an absolute vertical line to y before the close.
 */
fun closeHorizontalVerticalRelNodes(
    block: PathBuilder,
    dx: Float,
    y: Float,
): List<PathNode> {
    block.horizontalLineToRelative(dx)
    block.verticalLineTo(y)
    block.close()
    return block.nodes
}

/**
 * Two absolute lines and a close make a triangle whose third side returns to the subpath's start
 * point.
 */
fun closeTriangleNodes(
    block: PathBuilder,
    x1: Float,
    y1: Float,
    x2: Float,
    y2: Float,
): List<PathNode> {
    block.lineTo(x1, y1)
    block.lineTo(x2, y2)
    block.close()
    return block.nodes
}

/**
 * Closing first ends the earlier subpath, so the relative step is measured from (moveX, moveY).
 */
fun closeMoveRelHorizontal(
    pathBuilder: PathBuilder,
    moveX: Float,
    moveY: Float,
    dx: Float,
) {
    pathBuilder.close()
    pathBuilder.moveTo(moveX, moveY)
    pathBuilder.horizontalLineToRelative(dx)
}

/**
 * After the absolute line to (x, y), x1 is used as a relative vertical distance and y1 as a
 * relative horizontal one.
 */
fun lineVerticalHorizontalRel(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
) {
    pathBuilder.lineTo(x, y)
    pathBuilder.verticalLineToRelative(x1)
    pathBuilder.horizontalLineToRelative(y1)
}

/**
 * Fresh path starting at (x, y) with a vertical step of dy.
 */
fun newPathMoveVerticalRel(x: Float, y: Float, dy: Float): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        verticalLineToRelative(dy)
    }

fun newPathMoveLine(x: Float, y: Float, x1: Float, y1: Float): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        lineTo(x1, y1)
    }

/**
 * All three segments are relative; from (0, 0) with x1 = 2, y1 = 3 and dy = 1 the pen ends at (3,
 * 3).
 */
fun newPathMoveHorizontalsVertical(
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
    dy: Float,
): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        horizontalLineToRelative(x1)
        verticalLineToRelative(y1)
        horizontalLineToRelative(dy)
    }

/**
 * Absolute horizontal line to x, then close, then returns the accumulated nodes.
 */
fun closeHorizontalNodes(
    pathBuilder: PathBuilder,
    x: Float,
): List<PathNode> {
    pathBuilder.horizontalLineTo(x)
    pathBuilder.close()
    return pathBuilder.nodes
}

fun closeHorizontalVerticalNodes(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
): List<PathNode> {
    pathBuilder.horizontalLineTo(x)
    pathBuilder.verticalLineTo(y)
    pathBuilder.close()
    return pathBuilder.nodes
}

/**
 * Draws a step: to absolute x, then a relative y down and a relative x1 across.
 */
fun horizontalVerticalRelStep(pathBuilder: PathBuilder, x: Float, y: Float, x1: Float) {
    pathBuilder.horizontalLineTo(x)
    pathBuilder.verticalLineToRelative(y)
    pathBuilder.horizontalLineToRelative(x1)
}

/**
 * Four relative segments alternate horizontal and vertical, so the pen ends offset by (x + x1, y +
 * y1) from where it began.
 */
fun relStepFourSegments(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    x1: Float,
    y1: Float,
) {
    pathBuilder.horizontalLineToRelative(x)
    pathBuilder.verticalLineToRelative(y)
    pathBuilder.horizontalLineToRelative(x1)
    pathBuilder.verticalLineToRelative(y1)
}

/**
 * Here dx is an absolute x target, not an offset.
 */
fun newPathMoveHorizontal(x: Float, y: Float, dx: Float): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        horizontalLineTo(dx)
    }

fun newPathMoveLineRel(x: Float, y: Float, dx: Float, dy: Float): PathBuilder =
    PathBuilder().apply {
        moveTo(x, y)
        lineToRelative(dx, dy)
    }

/**
 * dy and dx are relative and y is absolute; the close runs back to the subpath's start.
 */
fun verticalRelHorizontalRelVertical(
    pathBuilder: PathBuilder,
    dy: Float,
    dx: Float,
    y: Float,
) {
    pathBuilder.verticalLineToRelative(dy)
    pathBuilder.horizontalLineToRelative(dx)
    pathBuilder.verticalLineTo(y)
    pathBuilder.close()
}

/**
 * verticalLineTo takes dy as an absolute y.
 */
fun closeMoveHorizontalVertical(
    pathBuilder: PathBuilder,
    moveX: Float,
    moveY: Float,
    dx: Float,
    dy: Float,
) {
    pathBuilder.close()
    pathBuilder.moveTo(moveX, moveY)
    pathBuilder.horizontalLineToRelative(dx)
    pathBuilder.verticalLineTo(dy)
}

/**
 * All three lines are absolute, so dy is an absolute y target.
 */
fun verticalHorizontalVerticalClose(
    pathBuilder: PathBuilder,
    y: Float,
    x: Float,
    dy: Float,
) {
    pathBuilder.verticalLineTo(y)
    pathBuilder.horizontalLineTo(x)
    pathBuilder.verticalLineTo(dy)
    pathBuilder.close()
}

/**
 * Relative vertical steps alternate with absolute horizontal targets x2 and x.
 */
fun verticalRelHorizontalVerticalRel(
    pathBuilder: PathBuilder,
    dy1: Float,
    x2: Float,
    dy2: Float,
    x: Float,
) {
    pathBuilder.verticalLineToRelative(dy1)
    pathBuilder.horizontalLineTo(x2)
    pathBuilder.verticalLineToRelative(dy2)
    pathBuilder.horizontalLineTo(x)
}

/**
 * Closes after the horizontal line, then opens a new subpath at (y, x1) without drawing from it.
 */
fun horizontalCloseMove(pathBuilder: PathBuilder, x: Float, y: Float, x1: Float) {
    pathBuilder.horizontalLineTo(x)
    pathBuilder.close()
    pathBuilder.moveTo(y, x1)
}

/**
 * Here the horizontals are relative and y2 is an absolute vertical target.
 */
fun verticalRelHorizontalRelVertical2(
    pathBuilder: PathBuilder,
    dy1: Float,
    x2: Float,
    y2: Float,
    x: Float,
) {
    pathBuilder.verticalLineToRelative(dy1)
    pathBuilder.horizontalLineToRelative(x2)
    pathBuilder.verticalLineTo(y2)
    pathBuilder.horizontalLineToRelative(x)
}

/**
 * The relative line starts from (x, y), because close ends the earlier subpath first.
 */
fun closeMoveLineRel(
    pathBuilder: PathBuilder,
    x: Float,
    y: Float,
    dx: Float,
    dy: Float,
) {
    pathBuilder.close()
    pathBuilder.moveTo(x, y)
    pathBuilder.lineToRelative(dx, dy)
}
