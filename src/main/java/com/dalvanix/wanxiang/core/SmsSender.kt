package com.dalvanix.wanxiang.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import androidx.core.content.ContextCompat

/** 把查询指令发去运营商，回信由 SmsReceiver 收。 */
object SmsSender {
    fun hasReceive(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED

    fun hasSend(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED

    /** 发送指令短信，过长时分段发送；提交成功返回 true。 */
    fun send(ctx: Context, code: String, target: String): Boolean {
        // Returns false without sending when code or target is blank.
        if (code.isBlank() || target.isBlank()) return false
        return try {
            // API 31+ gets SmsManager from system services. Older versions use the deprecated
            // getDefault.
            val sm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ctx.getSystemService(SmsManager::class.java) else @Suppress("DEPRECATION") SmsManager.getDefault()
            if (sm == null) return false
            val parts = sm.divideMessage(code)
            if (parts.size > 1) sm.sendMultipartTextMessage(target, null, parts, null, null)
            else sm.sendTextMessage(target, null, code, null, null)
            // No sent or delivery intents are passed, so true means only that the message was
            // handed to SmsManager.
            true
        } catch (e: Exception) { false }
    }
}
