/*
 * Depending on kind, returns either an EffectDisposer built from a DisposableEffectScope or the
 * held WebView.
 */
package app.ui.screens

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectScope
import app.compose.EffectDisposer

class WebViewEffectLambda(private val webView: WebView, private val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as DisposableEffectScope
                return EffectDisposer(scope, webView)
            }
            else -> {
                // The cast only checks the argument's type. The same held WebView is returned
                // every time.
                p1 as Context
                return webView
            }
        }
    }

}
