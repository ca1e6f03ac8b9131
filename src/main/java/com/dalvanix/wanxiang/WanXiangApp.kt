/*
 * Application class that supplies a default WorkManager configuration, installs CrashHandler as
 * the process-wide uncaught exception handler and keeps crash data under files/crash. isCrashLoop
 * and writeCrashLog share that directory: the first keeps a comma-separated "recent" file of crash
 * timestamps, and the second writes one log file per crash and prunes old logs.
 */
package com.dalvanix.wanxiang

import android.app.Application
import android.os.Build
import app.ui.actions.CrashHandler
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

class WanXiangApp : Application(), androidx.work.Configuration.Provider {

    /** WorkManager 按需初始化（待办提醒用）。 */
    override val workManagerConfiguration get() = androidx.work.Configuration.Builder().build()

    /** 崩溃日志目录，不存在时创建 */
    val crashDir: File get() = File(filesDir, "crash").apply { if (!exists()) mkdirs() }

    /** 5 秒内已有 2 次及以上崩溃记录即视为连崩；同时把本次时刻记入 recent（最多保留 6 条） */
    val isCrashLoop: Boolean
        get() {
            val loc = File(crashDir, "recent")
            val now = System.currentTimeMillis()
            // A missing file or unparsable entries give an empty list; entries 5000 ms or older
            // are dropped. For example, with "1000,3000" stored and now=5500, both entries remain,
            // the result is true and "1000,3000,5500" is written back.
            val times = loc.takeIf { it.exists() }?.readText().orEmpty().split(',')
                .mapNotNull { it.toLongOrNull() }.filter { now - it < 5_000 }
            val crashLoop = times.size >= 2
            loc.writeText((times + now).takeLast(6).joinToString(","))
            return crashLoop
        }

    override fun onCreate() {
        super.onCreate()
        // 全局未捕获异常交给 CrashHandler 处理
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
    }

    /** 写入崩溃日志，并清理 7 天前的旧日志 */
    fun writeCrashLog(thread: String, ex: Throwable) {
        val report = buildString {
            append("time=").append(System.currentTimeMillis()).append('\n')
            append("thread=").append(thread).append('\n')
            append("device=").append(Build.MODEL).append(" api=").append(Build.VERSION.SDK_INT).append('\n')
            append("ver=").append("4.8.0").append('\n')
            // 堆栈最多保留前 20000 个字符
            val swWriter = StringWriter()
            val printWriter = PrintWriter(swWriter)
            ex.printStackTrace(printWriter)
            printWriter.flush()
            append(swWriter.toString().take(20000))
        }
        val now = System.currentTimeMillis()
        // 604_800_000 ms is 7 days; only .log files are pruned, so the "recent" file is kept, and
        // a null listing skips pruning.
        crashDir.listFiles()
            ?.filter { it.name.endsWith(".log") && now - it.lastModified() > 604_800_000L }
            ?.forEach { old -> runCatching { old.delete() } }
        // The file name uses the millisecond timestamp taken just before pruning, not the time=
        // value inside the report.
        File(
            crashDir,
            "crash-$now.log"
        ).writeText(report)
    }
}
