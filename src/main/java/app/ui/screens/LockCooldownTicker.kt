/*
 * Reads AppLock.cooldownLeft every 400 ms and publishes it as an Int, stopping once it reaches
 * zero or below.
 */
package app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState

import com.dalvanix.wanxiang.core.AppLock

import kotlinx.coroutines.delay

/** 倒计时：每 400ms 读一次剩余冷却时长写入 waitS，到 0 就结束。 */
suspend fun lockCooldownTicker(ctx: Context, waitS: MutableIntState) {
    while (true) {
        val r = AppLock.cooldownLeft(ctx)
        waitS.intValue = r.toInt()
        if (r <= 0) break
        delay(400)
    }
}
