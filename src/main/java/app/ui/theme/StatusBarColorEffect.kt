/*
 * Makes the status and navigation bars transparent and sets their icon appearance, as a
 * no-argument action on the view's window. It does anything only when context is an Activity with
 * a window; otherwise nothing changes. Both bars share one appearance value, the negation of
 * lightStatusBars.
 */
package app.ui.theme

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

class StatusBarColorEffect(
    private val context: Context,
    private val view: View,
    private val lightStatusBars: Boolean,
) : () -> Unit {
    override fun invoke() {
        val activity = context as? Activity
        val window = activity?.window
        if (window != null) {
            // 状态栏透明
            window.statusBarColor = Color.Transparent.toArgb()
            // 导航栏同样透明
            window.navigationBarColor = Color.Transparent.toArgb()
            val controller = WindowCompat.getInsetsController(window, view)
            // 状态栏与导航栏图标明暗取 lightStatusBars 的反值
            val barIcons = !lightStatusBars
            controller.isAppearanceLightStatusBars = barIcons
            controller.isAppearanceLightNavigationBars = barIcons
            // The contrast-enforcement properties exist only from API 29 (Q). Turning them off
            // stops the system drawing its own scrim behind the transparent bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
                window.isStatusBarContrastEnforced = false
            }
        }

    }

}
