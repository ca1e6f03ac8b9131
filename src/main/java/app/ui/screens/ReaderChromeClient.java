package app.ui.screens;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

/**
 * 阅读器内置 WebView 的 Chrome 客户端。
 * <p>
 * 监听 {@code onProgressChanged} / {@code onReceivedTitle} 两条回调，
 * 把加载进度与非空白的网页标题写入闭包中的 State。
 * </p>
 *
 * @param progressState 用于存放加载进度的 MutableState
 * @param titleState 用于存放网页 title 的 MutableState
 */
public final class ReaderChromeClient extends WebChromeClient {
    public final MutableState $progressState;

    public final MutableState $titleState;

    public ReaderChromeClient(final MutableState $progressState, final MutableState $titleState) {
        super();
        this.$progressState = $progressState;
        this.$titleState = $titleState;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        // Stored boxed as WebView reports it, normally 0 to 100, without clamping.
        final Integer value = newProgress;
        this.$progressState.setValue(value);
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        // Titles that are null or blank are dropped, leaving the previous title in place.
        if (title != null && !kotlin.text.StringsKt.isBlank(title)) {
            final MutableState $titleState = this.$titleState;
            $titleState.setValue(title);
        }
    }
}
