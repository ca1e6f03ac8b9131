/*
 * Sets a PIN through AppLock and checks verification. It then walks the failure counter through
 * its penalties in one continuous sequence, since each noteFailure call builds on the count left
 * by the ones before it. noteFailure returns the freeze it starts, in milliseconds, and
 * resetFailures clears both the count and any running cooldown.
 */
package com.dalvanix.wanxiang.core

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test fun pinVerifiesAndFailuresLockOut() {
        AppLock.setPin(ctx, "2580")
        assertTrue(AppLock.isSet(ctx))
        assertTrue(AppLock.verify(ctx, "2580"))
        assertFalse(AppLock.verify(ctx, "0852"))
        // The packed metadata must decode back to the same pair.
        assertEquals(4 to false, PinKdf.deobfuscateMeta(PinKdf.obfuscateMeta(4, false)))
        // Four misses are free; the fifth freezes for 30 s, the seventh for 60 s.
        repeat(4) { assertEquals(0L, AppLock.noteFailure(ctx)) }
        assertEquals(1, AppLock.remainingTriesBeforePenalty(ctx))
        assertEquals(30_000L, AppLock.noteFailure(ctx))
        // The cooldown counts down from the 30 s freeze, so the time left lies between 1 ms and
        // the full value.
        assertTrue(AppLock.cooldownLeft(ctx) in 1..30_000)
        // The sixth failure is not checked; only the seventh one's 60 s freeze is.
        AppLock.noteFailure(ctx)
        assertEquals(60_000L, AppLock.noteFailure(ctx))
        AppLock.resetFailures(ctx)
        assertEquals(0L, AppLock.cooldownLeft(ctx))
        assertEquals(5, AppLock.remainingTriesBeforePenalty(ctx))
    }
}
