/*
 * Hosts the app's Compose UI and turns each launch intent into a route string kept in observable
 * state. onCreate sets up the social, notification-channel and messaging components and requests
 * the FCM token. It then picks the route, sets up edge-to-edge and cutout layout, attaches the app
 * lock and only then sets the content. onNewIntent recomputes the route for later intents, and
 * onStart refreshes the widget.
 */
package com.dalvanix.wanxiang

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.core.NotificationChannels
import com.dalvanix.wanxiang.core.TodayWidget
import com.dalvanix.wanxiang.core.WxMessagingService
import com.dalvanix.wanxiang.data.social.Social
import app.ui.actions.MainContent

class MainActivity : FragmentActivity() {
    /** 深链路由（由 onCreate/onNewIntent 写入，供 Compose 层读取）。 */
    @JvmField
    val deepRoute = mutableStateOf("")

    /** 取 Uri 的 host 加路径作为路由（如 conv/<id>），没有路径时就是 host；uri 为 null 时返回空串。 */
    private fun routeOfUri(uri: Uri?): String {
        // A Uri with host conv and path /42/ gives conv/42; with an empty or "/" path it gives
        // just conv.
        if (uri == null) return ""
        val last = uri.path.orEmpty().trim('/')
        return if (last.isBlank()) uri.host.orEmpty() else uri.host.orEmpty() + "/" + last
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Social.init(applicationContext)
        NotificationChannels.ensure(applicationContext)
        WxMessagingService.init(applicationContext)
        WxMessagingService.reportCachedTokenIfAny()
        // 获取 FCM 设备 token
        runCatching {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().token
                .addOnSuccessListener(::logFcmToken)
        }
        // 恢复实例时不再处理深链
        deepRoute.value = if (savedInstanceState != null) "" else {
            val n = intent?.getBooleanExtra("open_pending", false) == true
            if (n) "pending" else if (intent?.getBooleanExtra("open_todo", false) == true) "todo" else routeOfUri(intent?.data)
        }
        // 内容延伸到系统栏下方
        enableEdgeToEdge()
        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        AppLock.attach(this)
        setContent { MainContent(this).invoke() }
    }

    // addOnSuccessListener 的回调
    private fun logFcmToken(token: String) {
        android.util.Log.i("FCM_TOKEN", token)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see this one rather than the
        // launch intent.
        this.intent = intent
        deepRoute.value = if (intent.getBooleanExtra("open_pending", false)) "pending"
        else if (intent.getBooleanExtra("open_todo", false)) "todo" else routeOfUri(intent.data)
    }

    override fun onStart() {
        super.onStart()
        TodayWidget.refresh(this)
    }
}
