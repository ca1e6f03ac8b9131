package com.dalvanix.wanxiang.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import com.dalvanix.wanxiang.data.AppStore

/** 短信接收：收信即解析，结果落入待确认暂存。 */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: return
        if (messages.isEmpty()) return
        val sender = messages[0].originatingAddress ?: ""
        // Parts of a multipart message are joined in order. The sender is taken from the first
        // part.
        val body = messages.joinToString("") { it.messageBody ?: "" }

        val store = AppStore.of(context)
        val s = store.data
        val trusted = listOf("10086", "10010", "10001", s.smsTarget).filter { it.isNotBlank() }
        // Matching uses contains, so a prefixed sender such as "+8610086" still matches.
        if (trusted.none { sender.contains(it) }) return     // 非受信号码则忽略

        val result = SmsParser.parse(body, "短信 · $sender", s.carrier)
        // 刚发过查询指令（3 分钟内）时，即使解析不出内容也落入暂存。
        val querying = System.currentTimeMillis() - s.lastQueryAt in 0L..180_000L
        if (!result.hasAnything && !querying) return

        store.setPending(result)
        notifyParsed(context, result)
    }
}
