/*
 * Draws one full-width tappable row for a lazy list: a rounded, tinted icon tile followed by a
 * fixed text label. The class holds only the click callback passed at construction. Calling the
 * instance inside a list item emits the row, and a tap anywhere on the row runs that callback.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Because of the operator invoke, an instance can be called like a composable function from a list
 * item, with the callback fixed when the instance is built.
 */
class FriendHeaderContent(private val onClick: () -> Unit) {
    // List item content: a clickable row with an image icon and the "朋友圈" label
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // clickable comes before padding, so the touch target also covers the 18dp horizontal and
        // 12dp vertical padding, not just the inner content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 18.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 46dp tile is clipped to 14dp corners before its background is drawn, so the
            // 10%-alpha primary fill follows the rounded shape.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription leaves the icon unlabelled, so accessibility services
                // announce the row by its text.
                Icon(
                    imageVector = Icons.Filled.Image,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            Spacer(Modifier.width(13.dp))
            Text(
                "朋友圈",
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
