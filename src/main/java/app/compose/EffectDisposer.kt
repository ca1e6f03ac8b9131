@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose

import android.app.Activity
import android.view.WindowManager
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.compose.runtime.DisposableEffectScope
import kotlin.jvm.internal.Ref

/** 组件效果处理程序 */
class EffectDisposer
/** 构造函数 */
(val target: Any,
 /** 类型 */
 val kind: Int): DisposableEffectResult {

	/** 用于释放 WebView 的构造函数 */
	constructor(scope: DisposableEffectScope, webView: WebView) : this(webView, 3)

	/** 在效果释放时 */
	override fun dispose() {
		// The kind decides how target is cast: 0 is a launcher holder, 1 a back callback, 2 an
		// activity reference, anything else a WebView.
		when (kind) {
			0 -> (target as ActivityResultLauncherHolder<*>).run {
				/** 注销已注册的启动器 */
				val launcher = this.launcher
				if (launcher != null) {
					launcher.unregister()
				} else {
					// Disposing before a launcher was assigned throws instead of silently doing
					// nothing.
					throw IllegalStateException("Launcher has not been initialized")
				}
			}

			1 -> (target as OnBackPressedCallback).run {
				/** 取消 */
				remove()
			}
			// A null element is skipped, so no window flag is touched.
			2 -> (target as Ref.ObjectRef<*>).element.run {
				/** 恢复允许截屏 */
				(this as Activity?)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
			}
			else -> (target as WebView).apply {
				/** 确保释放WebView资源 */
				runCatching {
					// Any failure in these three steps is swallowed, so disposal never throws
					// here.
					stopLoading()
					loadUrl("about:blank")
					destroy()
				}
			}
		}
	}
}
