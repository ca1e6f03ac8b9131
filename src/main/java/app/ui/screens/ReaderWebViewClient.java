package app.ui.screens;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.core.WebSearch;

/**
 * 阅读器内置 WebView 的页面生命周期客户端。
 * <p>
 * 监听 {@code onPageFinished} 事件，把最终 URL、网页标题与能否回退写入闭包中的 State。同时在
 * {@link #shouldOverrideUrlLoading(WebView, android.webkit.WebResourceRequest)}
 * 中根据 {@link WebSearch#isJsRequired} 按目标 URL 开关 JavaScript。
 * </p>
 *
 * @param urlState 用于存放最终 URL 的 MutableState
 * @param titleState 用于存放网页 title 的 MutableState
 * @param canGoBackState 用于存放 WebView 是否可以回退的 MutableState
 * @see WebSearch#isJsRequired
 */
public final class ReaderWebViewClient extends WebViewClient {
    public final MutableState $urlState;

    public final MutableState $titleState;

    public final MutableState $canGoBackState;

    public ReaderWebViewClient(final MutableState $urlState, final MutableState $titleState, final MutableState $canGoBackState) {
        super();
        this.$urlState = $urlState;
        this.$titleState = $titleState;
        this.$canGoBackState = $canGoBackState;
    }

    @Override
    public final void onPageFinished(final WebView it, final String url) {
        super.onPageFinished(it, url);
        // A null URL leaves the previous URL state untouched.
        if (url != null) {
            this.$urlState.setValue(url);
        }
        final MutableState $titleState = this.$titleState;
        final String title = (it != null) ? it.getTitle() : null;
        // A missing view or title becomes an empty string, so the title state never holds null.
        $titleState.setValue((title != null) ? title : "");
        final MutableState $canGoBackState = this.$canGoBackState;
        // With no view the back flag is false.
        final Boolean value = it != null && it.canGoBack();
        $canGoBackState.setValue(value);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView it, final WebResourceRequest request) {
        // A missing request or URL is treated as the empty string before the JavaScript check.
        final Uri url = (request != null) ? request.getUrl() : null;
        String urlStr = (url != null) ? url.toString() : null;
        if (urlStr == null) {
            urlStr = "";
        }
        final WebSettings settings = (it != null) ? it.getSettings() : null;
        // JavaScript is switched per navigation, so the setting matches the latest target URL
        // until the next override call.
        if (settings != null) {
            settings.setJavaScriptEnabled(WebSearch.INSTANCE.isJsRequired(urlStr));
        }
        // 返回 false 表示继续让 WebView 自己加载。
        return false;
    }
}
