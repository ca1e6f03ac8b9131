/*
 * Runs the uncaught-exception handler that WanXiangApp installs three times in a row and checks
 * what it leaves behind: the exit status, the restart activity it starts, the process kill and the
 * crash logs. Exit is refused through a temporary SecurityManager so the test survives each run.
 * The third run counts as a loop and starts no activity.
 */
package com.dalvanix.wanxiang.core

import android.content.Intent
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.WanXiangApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import java.security.Permission

/** The handler WanXiangApp installs logs an uncaught exception, relaunches unless crashing in a loop, then ends the process. */
@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    private val app = ApplicationProvider.getApplicationContext<WanXiangApp>()

    /** Runs the installed handler with System.exit refused (JDK 17 still allows a SecurityManager); returns the refused status. */
    @Suppress("DEPRECATION")
    private fun crash(message: String): String? {
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            // Throwing here stops the handler at its exit call and carries the status out in the
            // exception message.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        return try { handler.uncaughtException(Thread.currentThread(), IllegalStateException(message)); null }
        catch (e: SecurityException) { e.message } finally { System.setSecurityManager(null) }
    }

    @Test fun uncaughtExceptionIsLoggedAndRelaunchesUntilALoop() {
        val relaunched = (1..3).map {
            assertEquals("exit 10", crash("boom $it"))
            (shadowOf(app).nextStartedActivity?.flags ?: 0) and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        }
        assertEquals(listOf(true, true, false), relaunched)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val logs = app.crashDir.listFiles()!!.filter { it.name.endsWith(".log") }.joinToString { it.readText() }
        assertTrue(logs.contains("IllegalStateException: boom"))
    }
}
