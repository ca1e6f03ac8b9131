package app.ui.avatar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws a gradient background picked from [avatarColorPairs], two soft circles, a dark overlay and the icon.
 */
internal class HourGradientDrawer(private val hour: Int) : (DrawScope) -> Unit { override fun invoke(ds: DrawScope) { val w=ds.size.width; val h=ds.size.height; val u=minOf(w,h)/100f; val hi=((hour / 24) % 12 + 12) % 12; val p=avatarColorPairs[hi]; ds.drawRect(brush=Brush.linearGradient(p,Offset.Zero,Offset(w,h))); ds.drawCircle(Color.White.copy(alpha=0.2f),w*0.44f,Offset(w*0.2f,h*0.14f)); ds.drawCircle(Color.White.copy(alpha=0.09f),w*0.28f,Offset(w*0.86f,h*0.92f)); ds.drawRect(Color.Black.copy(alpha=0.16f)); drawAvatarIcon(ds,((hour%24)+24)%24,u) } }
