/*
 * Shows a full-screen viewer for the image whose URL is held in imageUrl, over a black backdrop
 * whose opacity follows a downward drag. Scale, pan offset and drag distance are remembered state
 * that pointerTransformLoop writes and the image's graphics layer reads on each frame. Clearing
 * imageUrl closes the viewer.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.Api

@Composable
internal fun ImagePreviewContent(imageUrl: MutableState<String>) {
    val scale = remember { androidx.compose.runtime.mutableStateOf(1f) }
    val offset = remember { androidx.compose.runtime.mutableStateOf(androidx.compose.ui.geometry.Offset.Zero) }
    val dragY = remember { androidx.compose.runtime.mutableStateOf(0f) } // 下滑关闭
    // Opacity falls linearly with the drag and is clamped. A dragY of 260 gives 1 − 260/520 = 0.5.
    // Any drag past 442 stays at 0.15, and an upward drag stays at 1.
    val bgAlpha = (1f - dragY.value / 520f).coerceIn(0.15f, 1f)

    androidx.compose.foundation.layout.Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = bgAlpha))
    ) {
        // The same bgAlpha fades the image along with the backdrop. dragY is added to the vertical
        // pan so the image follows the finger down.
        coil.compose.AsyncImage(
            model = Api.imgUrl(imageUrl.value),
            contentDescription = "查看图片",
            contentScale = androidx.compose.ui.layout.ContentScale.Fit,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(
                    scaleX = scale.value,
                    scaleY = scale.value,
                    translationX = offset.value.x,
                    translationY = offset.value.y + dragY.value,
                    alpha = bgAlpha
                )
                .pointerInput(Unit) {
                    // Zoom is clamped to 1–5. At base scale a downward drag fades the image and
                    // past 160px closes it; when zoomed the drag pans.
                    pointerTransformLoop(scale, dragY, offset, imageUrl)
                }
        )
        // Setting the URL to empty is the close action, and ChatMoreIcon supplies the button's
        // glyph.
        IconButton(
            onClick = { imageUrl.value = "" },
            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp)
        ) { ChatMoreIcon() }
        // This hint text is padded to sit above the navigation bar.
        Text(
            "下滑关闭 · 双指缩放",
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 10.sp,
            modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 20.dp)
        )
    }
}
