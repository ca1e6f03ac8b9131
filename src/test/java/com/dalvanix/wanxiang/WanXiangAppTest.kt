/*
 * Checks two WanXiangApp helpers: writeCrashLog leaves a single crash-*.log file in crashDir that
 * names the thread and the exception, and isCrashLoop turns true on its third read in a row.
 */
package com.dalvanix.wanxiang

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WanXiangAppTest {
    private val app = ApplicationProvider.getApplicationContext<WanXiangApp>()

    @Test
    fun crashLogIsWrittenAndThirdCrashWithinFiveSecondsIsALoop() {
        app.writeCrashLog("main", IllegalStateException("boom"))
        val log = app.crashDir.listFiles()!!.single { it.name.startsWith("crash-") && it.name.endsWith(".log") }
        assertTrue(log.readText().contains("thread=main"))
        assertTrue(log.readText().contains("IllegalStateException: boom"))

        // Each read of isCrashLoop changes what the next read returns: the first two give false
        // and the third gives true.
        assertEquals(listOf(false, false, true), List(3) { app.isCrashLoop })
    }
}
