/*
 * Draws a full-width row of five equal columns, each stacking three ToolSkeletonBox placeholders
 * with spacers between them. Because it is a private extension on ColumnScope, it can only be
 * called inside a Column in this file.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.screens.ToolSkeletonBox

/**
 * 天气卡片中的五列骨架占位。
 */
@Composable
private fun ColumnScope.RatingBarContent() {
    // Four 20dp gaps separate the five columns, and the columns split the remaining width.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
        repeat(5) {
            // weight(1f) on every column gives each one a fifth of the width left after the gaps.
            // Each column centers its boxes horizontally.
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // The boxes are 22×9dp, 18×18dp and 20×9dp. With the 8dp and 6dp spacers, each
                // column is 9 + 8 + 18 + 6 + 9 = 50dp tall.
                ToolSkeletonBox(4.dp, Modifier.width(22.dp).height(9.dp))
                Spacer(Modifier.height(8.dp))
                ToolSkeletonBox(9.dp, Modifier.width(18.dp).height(18.dp))
                Spacer(Modifier.height(6.dp))
                ToolSkeletonBox(4.dp, Modifier.width(20.dp).height(9.dp))
            }
        }
    }
}
