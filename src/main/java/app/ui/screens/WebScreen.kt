/*
 * Shows a web page inside a WebView embedded in Compose, with a toolbar above it for close, reload
 * and open-externally, plus a thin load-progress bar. One WebView is built and remembered, and its
 * client and chrome client are handed four remembered state holders. Because the layout reads
 * those holders, any write to them recomposes the toolbar and the bar. The back key first walks
 * the WebView's own history and calls onBack only when none is left, while the close button calls
 * onBack directly. The WebView is destroyed when the composable leaves composition.
 */
package app.ui.screens

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.core.WebSearch

/**
 * 站内阅读器 -- 用 WebView 打开外链, 顶部工具条提供返回 / 刷新 / 用浏览器打开。
 *
 * - JS 启用与否由 WebSearch.isJsRequired(url) 判定
 * - 不挂 addJavascriptInterface
 */
@Composable
fun WebScreen(initialUrl: String, onBack: () -> Unit) {
    val ctx = LocalContext.current
    // Starts at initialUrl and is passed to the WebViewClient; the toolbar reads it for the title
    // fallback, the host line and the external-open intent.
    val currentUrl = remember { mutableStateOf(initialUrl) }
    val title = remember { mutableStateOf("") }
    // Integer percentage; the bar below is drawn only while it is 1 to 99, so both 0 and 100 hide
    // it.
    val progress = remember { mutableStateOf(0) }
    val loading = remember { mutableStateOf(false) }

    // remember keeps a single WebView across recompositions so page state and history survive; the
    // JavaScript decision is made once from initialUrl and is not re-checked when the page
    // navigates elsewhere.
    val webViewRef = remember {
        WebView(ctx).apply {
            settings.javaScriptEnabled = WebSearch.isJsRequired(initialUrl)
            settings.domStorageEnabled = true
            // Turns off file system and content provider access from inside the WebView.
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            // 允许缩放
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            // Together with useWideViewPort, pages lay out at their viewport width and start
            // zoomed out to fit the screen, which pairs with the pinch zoom enabled above;
            // displayZoomControls false hides the on-screen zoom buttons.
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            // 去掉 UA 中的 wv 标识
            settings.userAgentString = settings.userAgentString.replace("; wv", "")
            // 不接受第三方 cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
            webViewClient = ReaderWebViewClient(currentUrl, title, loading)
            webChromeClient = ReaderChromeClient(progress, title)
            // 接管页面内的下载
            setDownloadListener(WebDownloadListener(this, ctx))
            // Called inside the remember block, so the initial load runs once rather than on every
            // recomposition.
            loadUrl(initialUrl)
        }
    }

    DisposableEffect(Unit) {
        // Releases the WebView when the screen leaves composition; the instance must not be used
        // after this.
        onDispose { webViewRef.destroy() }
    }

    BackHandler(enabled = true) {
        // Example: after following two links from the first page, two back presses return to it
        // and a third calls onBack.
        if (webViewRef.canGoBack()) webViewRef.goBack() else onBack()
    }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // 顶部工具条: 返回 / 标题(domain) / 刷新 / 用浏览器打开
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(32.dp).sizeIn(minWidth = 44.dp, minHeight = 44.dp)
                    .pressable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "关闭", modifier = Modifier.size(19.dp))
            }
            Spacer(Modifier.width(4.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    title.value.ifBlank { currentUrl.value },
                    fontSize = 11.5.sp,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    Uri.parse(currentUrl.value).host ?: currentUrl.value,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.width(8.dp))
            Box(
                Modifier.size(32.dp).sizeIn(minWidth = 44.dp, minHeight = 44.dp).pressable { webViewRef.reload() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Refresh, "刷新", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(17.dp))
            }
            Box(
                Modifier.size(32.dp).sizeIn(minWidth = 44.dp, minHeight = 44.dp).pressable {
                    // Opens whatever URL is current, not initialUrl; if no activity can handle the
                    // intent, the exception is swallowed and the tap does nothing.
                    try { ctx.startActivity(Intent(Intent.ACTION_VIEW, currentUrl.value.toUri())) }
                    catch (_: Exception) {}
                },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.AutoMirrored.Filled.OpenInNew, "用浏览器打开", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(17.dp))
            }
        }
        if (progress.value in 1..99) {
            Box(Modifier.fillMaxWidth().height(2.dp)) {
                // Width fraction is progress over 100, so progress 45 fills 0.45 of the row with
                // the primary color.
                Box(
                    Modifier.fillMaxWidth(progress.value / 100f).height(2.dp)
                        .background(MaterialTheme.colorScheme.primary),
                )
            }
        }
        // factory returns the remembered instance instead of creating one, so the hosted view is
        // the same WebView that the back handler and the buttons act on.
        AndroidView(
            factory = { webViewRef },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
