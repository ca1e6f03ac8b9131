/*
 * Handles uncaught exceptions: it writes a crash log, relaunches the app's launch activity in a
 * new task unless the app reports a crash loop, and then kills the process.
 */
package app.ui.actions

import android.content.Intent
import android.os.Process
import com.dalvanix.wanxiang.WanXiangApp

internal class CrashHandler(private val app: WanXiangApp) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Each step is wrapped in runCatching, so a failing log write or relaunch still ends in
        // the process kill below.
        runCatching { app.writeCrashLog(t.name, e) }
        // 循环崩溃时不再重启（防重启循环把手机弄卡）
        val reLaunch = runCatching { !app.isCrashLoop }.getOrDefault(false)
        if (reLaunch) {
            runCatching {
                val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (launch != null) app.startActivity(launch)
            }
        }
        Process.killProcess(Process.myPid()); kotlin.system.exitProcess(10)
    }
}
