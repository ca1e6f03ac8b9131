package stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.data.social.Api
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (host's part only, not a stand-in): runs the app in Robolectric the way Android
 * would. The Application and the launcher Activity come from the project's manifest; the activity
 * is driven to resumed with the stand-ins in place (Keystore provider, the social server over local
 * TLS with the app's server address pointing at it). It prints the first screen's text and saves a
 * screenshot to target/start-screen.png. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        KeystoreStub.install()
        LocalTls.trustLocal()
        val server = SocialServer().start()
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            Api.setBase(app, server.base)
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launch.component!!.className) as Class<Activity>
            println("start: ${app.javaClass.name} + ${cls.name}, social server ${server.base}")
            val activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val roots = windowRoots().ifEmpty { listOf(activity.window.decorView) }
            println("---- first screen ----")
            roots.flatMap { textOf(it) }.filter { it.isNotBlank() }.forEach { println(it) }
            println("----------------------")
            val decor = activity.window.decorView
            val shot = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(shot)
            canvas.drawColor(Color.WHITE)
            for (root in roots) {
                val at = IntArray(2).also { root.getLocationOnScreen(it) }
                canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); root.draw(canvas); canvas.restore()
            }
            val out = File("target/start-screen.png").apply { parentFile.mkdirs() }
            out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${out.absolutePath} (${shot.width}x${shot.height})")
        } finally {
            server.stop()
        }
    }

    /** Every window's root view in the order the windows were added (activity first, then dialogs). */
    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> = runCatching {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val global = wmg.getMethod("getInstance").invoke(null)
        (wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).filter { it.isShown }
    }.getOrDefault(emptyList())

    private fun textOf(view: View): List<String> = when (view) {
        is ViewRootForTest -> semanticsText(view.semanticsOwner.unmergedRootSemanticsNode)
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticsText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            node.children.flatMap { semanticsText(it) }
}
