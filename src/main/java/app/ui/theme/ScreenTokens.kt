package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 品牌强调色，即 accentPalettes 的首项「靛蓝」。 */
val WanxAccent = Color(0xFF3D5AFE)

/** 深色卡片上的次要文字与天蓝按钮色。 */
val GSub = Color(0xFF9AA0AA)
val GSky = Color(0xFF4FC3F7)

object FluidSpacing {
    val S = 8.dp
}

object FluidType {
    val Section = 15.sp
    val Body = 13.sp
    val Caption = 11.sp
    val Micro = 10.sp
}
